// Stand-in for the Pangle (穿山甲) ad SDK's banner ad: a solid-colour view of the slot's image size.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;

public class TTBannerAd {

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);
    }

    private final View view;
    private AdInteractionListener listener;

    TTBannerAd(Context context, AdSlot slot) {
        view = TTStandIn.view(context, slot.imgWidth, slot.imgHeight, 0xFF1565C0, "穿山甲 Banner");
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdClicked(v, TTStandIn.INTERACTION_TYPE);
                }
            }
        });
        TTStandIn.onShown(view, new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdShow(view, TTStandIn.INTERACTION_TYPE);
                }
            }
        });
    }

    public View getBannerView() {
        return view;
    }

    public void setBannerInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
    }
}
