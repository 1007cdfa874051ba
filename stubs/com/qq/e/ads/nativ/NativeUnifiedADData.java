// Stand-in for the GDT (Tencent) ad SDK, which is not served here: one unified native ad. Its texts
// name the placement it came from; its image and icon are solid-colour PNGs that the loopback
// image server of the Pangle stand-in (TTImage) serves. Bound to a container, its clickable
// views report clicks, and the container's showing reports the exposure.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.TTImage;
import com.qq.e.ads.nativ.widget.NativeAdContainer;

import java.util.List;

public class NativeUnifiedADData {

    static final int IMAGE_COLOR = 0x3c8cd2;

    private final String title;
    private final String desc;
    private NativeADEventListener listener;

    NativeUnifiedADData(String title, String desc) {
        this.title = title;
        this.desc = desc;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getImgUrl() {
        return new TTImage(640, 360, IMAGE_COLOR).getImageUrl();
    }

    public String getIconUrl() {
        return new TTImage(100, 100, IMAGE_COLOR).getImageUrl();
    }

    public void setNativeAdEventListener(NativeADEventListener listener) {
        this.listener = listener;
    }

    public void bindAdToView(Context ctx, NativeAdContainer container, FrameLayout.LayoutParams logoParams, List<View> clickableViews) {
        for (View view : clickableViews) {
            view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onADClicked();
                    }
                }
            });
        }
        // runs once the container is on screen (at once when it is already)
        container.post(new Runnable() {
            public void run() {
                if (listener != null) {
                    listener.onADExposed();
                }
            }
        });
    }

    public void resume() {
    }

    public void destroy() {
        listener = null;
    }
}
