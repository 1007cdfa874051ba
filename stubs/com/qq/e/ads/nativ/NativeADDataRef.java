// Stand-in for the GDT (Tencent) ad SDK, which is not served here: one native ad's data. Its texts
// name the placement it came from; it carries no images.
package com.qq.e.ads.nativ;

import android.view.View;

public class NativeADDataRef {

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
        return "";
    }

    public String getIconUrl() {
        return "";
    }

    public int getAdPatternType() {
        return 1;
    }

    public void onExposured(View view) {
    }

    public void onClicked(View view) {
    }
}
