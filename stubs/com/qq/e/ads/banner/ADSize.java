// Stand-in for the GDT (Tencent) ad SDK, which is not served here: the banner sizes (in dp).
package com.qq.e.ads.banner;

public enum ADSize {
    BANNER(320, 50);

    public final int width;
    public final int height;

    ADSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
