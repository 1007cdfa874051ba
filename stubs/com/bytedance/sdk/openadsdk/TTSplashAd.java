// Stand-in for the Pangle (穿山甲) ad SDK's splash ad: a solid-colour view of the slot's image size
// with a skip button. Once on screen it reports onAdShow, then onAdTimeOver after the given time
// unless it was skipped.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class TTSplashAd {

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }

    private final FrameLayout view;
    private AdInteractionListener listener;
    private boolean ended;

    TTSplashAd(Context context, AdSlot slot, final int showMillis) {
        view = new FrameLayout(context);
        View ad = TTStandIn.view(context, slot.imgWidth, slot.imgHeight, 0xFF6A1B9A, "穿山甲 开屏");
        view.addView(ad);
        TextView skip = TTStandIn.view(context, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 0xFF212121, "跳过");
        view.addView(skip, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
        ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdClicked(view, TTStandIn.INTERACTION_TYPE);
                }
            }
        });
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ended && listener != null) {
                    ended = true;
                    listener.onAdSkip();
                }
            }
        });
        TTStandIn.onShown(view, new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdShow(view, TTStandIn.INTERACTION_TYPE);
                }
                TTStandIn.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!ended && listener != null) {
                            ended = true;
                            listener.onAdTimeOver();
                        }
                    }
                }, showMillis);
            }
        });
    }

    public View getSplashView() {
        return view;
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
    }
}
