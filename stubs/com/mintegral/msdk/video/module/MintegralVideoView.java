// Stand-in for the Mintegral ad SDK's video player view, which can't be had here: a plain
// placeholder that "plays" the video through on the main looper (started, reward reached,
// complete) and then hides, telling its notify listener each step.
package com.mintegral.msdk.video.module;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.mintegral.msdk.base.entity.CampaignEx;
import com.mintegral.msdk.video.module.a.a.f;

public class MintegralVideoView extends FrameLayout {

    private f notifyListener = new f();
    private boolean played;

    public MintegralVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(33, 33, 33));
    }

    public void setSoundState(int state) {
    }

    public void setCampaign(CampaignEx campaign) {
    }

    public void setPlayURL(String url) {
    }

    public void setVideoSkipTime(int seconds) {
    }

    public void setCloseAlert(int alert) {
    }

    public void setBufferTimeout(int seconds) {
    }

    public void setShowingTransparent(boolean transparent) {
    }

    public void setNotifyListener(f listener) {
        this.notifyListener = listener;
    }

    public void preLoadData() {
    }

    public void defaultShow() {
        setVisibility(View.VISIBLE);
        notifyListener.a(f.VIDEO_START, null);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                played = true;
                notifyListener.a(f.VIDEO_REWARD_REACHED, null);
                setVisibility(View.GONE);
                notifyListener.a(f.VIDEO_COMPLETE, null);
            }
        });
    }

    public void notifyVideoClose() {
        notifyListener.a(f.CLOSE, null);
    }

    public boolean isMiniCardShowing() {
        return false;
    }

    public void onBackPress() {
    }

    public void videoOperate(int operation) {
    }

    public String getCurrentProgress() {
        return "{\"progress\":\"" + (played ? "1.0" : "0.0") + "\"}";
    }
}
