// Stand-in for the Mintegral ad SDK's end card container, which can't be had here: after the video
// it shows a plain end card whose body reports a click and whose "关闭" button (or back) closes.
package com.mintegral.msdk.video.module;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.mintegral.msdk.base.entity.CampaignEx;
import com.mintegral.msdk.video.module.a.a.f;

public class MintegralContainerView extends FrameLayout {

    private f notifyListener = new f();
    private boolean endcardShowing;

    public MintegralContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(View.GONE);
    }

    public void setCampaign(CampaignEx campaign) {
    }

    public void setUnitID(String unitId) {
    }

    public void setCloseDelayTime(int seconds) {
    }

    public void setPlayCloseBtnTm(int seconds) {
    }

    public void setVideoInteractiveType(int type) {
    }

    public void setEndscreenType(int type) {
    }

    public void setVideoSkipTime(int seconds) {
    }

    public void setShowingTransparent(boolean transparent) {
    }

    public void setMintegralClickMiniCardViewTransparent() {
    }

    public void setNotifyListener(f listener) {
        this.notifyListener = listener;
    }

    public void preLoadData() {
    }

    public void defaultShow() {
    }

    public void readyStatus(int templateId) {
    }

    /** A playable ad is its own end card. */
    public void showPlayableView() {
        showEndcard();
    }

    public void showEndcard() {
        if (endcardShowing) {
            return;
        }
        endcardShowing = true;
        removeAllViews();
        View card = new View(getContext());
        card.setBackgroundColor(Color.rgb(46, 125, 50));
        card.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                notifyListener.a(f.ENDCARD_CLICK, null);
            }
        });
        addView(card, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        Button close = new Button(getContext());
        close.setText("关闭");
        close.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                notifyListener.a(f.CLOSE, null);
            }
        });
        addView(close, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        setVisibility(View.VISIBLE);
        notifyListener.a(f.ENDCARD_SHOW, null);
    }

    public boolean canBackPress() {
        return endcardShowing;
    }

    public void onMiniEndcardBackPress() {
        onEndcardBackPress();
    }

    public void onPlayableBackPress() {
        onEndcardBackPress();
    }

    public void onEndcardBackPress() {
        notifyListener.a(f.CLOSE, null);
    }

    public void release() {
        removeAllViews();
    }
}
