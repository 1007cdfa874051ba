// Stand-in for the Pangle (穿山甲) ad SDK's native ad: words and a solid-colour image (TTImage) of the
// slot's image size for the app to lay out. The views that the app registers report the show and
// the clicks.
package com.bytedance.sdk.openadsdk;

import android.view.View;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.List;

public class TTNativeAd {

    public interface AdInteractionListener {
        void onAdClicked(View view, TTNativeAd ad);

        void onAdCreativeClick(View view, TTNativeAd ad);

        void onAdShow(TTNativeAd ad);
    }

    /** The image mode that the stand-in's ads report: one large image. */
    private static final int IMAGE_MODE_LARGE = 3;
    private static final int IMAGE_COLOR = 0xE65100;

    private final String codeId;
    private final int number;
    private final TTImage image;
    private final TTImage icon;

    TTNativeAd(AdSlot slot, int index) {
        codeId = slot.codeId;
        number = index + 1;
        image = new TTImage(slot.imgWidth, slot.imgHeight, IMAGE_COLOR);
        icon = new TTImage(slot.imgHeight, slot.imgHeight, IMAGE_COLOR);
    }

    public String getTitle() {
        return "穿山甲广告 " + number;
    }

    public String getDescription() {
        return "广告位 " + codeId;
    }

    public String getSource() {
        return "穿山甲";
    }

    public List<TTImage> getImageList() {
        return Collections.singletonList(image);
    }

    public TTImage getIcon() {
        return icon;
    }

    public int getImageMode() {
        return IMAGE_MODE_LARGE;
    }

    public int getInteractionType() {
        return TTStandIn.INTERACTION_TYPE;
    }

    public void registerViewForInteraction(ViewGroup container, View clickView, AdInteractionListener listener) {
        registerViewForInteraction(container, Collections.singletonList(clickView), null, listener);
    }

    /** A click on a click view reports onAdClicked, one on a creative view onAdCreativeClick. */
    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews,
                                           final AdInteractionListener listener) {
        if (clickViews != null) {
            for (View view : clickViews) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onAdClicked(v, TTNativeAd.this);
                    }
                });
            }
        }
        if (creativeViews != null) {
            for (View view : creativeViews) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onAdCreativeClick(v, TTNativeAd.this);
                    }
                });
            }
        }
        TTStandIn.onShown(container, new Runnable() {
            @Override
            public void run() {
                listener.onAdShow(TTNativeAd.this);
            }
        });
    }
}
