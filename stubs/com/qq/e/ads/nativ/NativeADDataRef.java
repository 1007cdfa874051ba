// Stand-in for the GDT (Tencent) ad SDK, which is not served here: one native ad's data. Its texts
// name the placement it came from; its image and icon are solid-colour PNGs that the loopback
// image server of the Pangle stand-in (TTImage) serves.
package com.qq.e.ads.nativ;

import android.view.View;

import com.bytedance.sdk.openadsdk.TTImage;

public class NativeADDataRef {

    static final int IMAGE_COLOR = 0x3c8cd2;

    private final String title;
    private final String desc;

    NativeADDataRef(String title, String desc) {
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

    public int getAdPatternType() {
        return 1;
    }

    public void onExposured(View view) {
    }

    public void onClicked(View view) {
    }
}
