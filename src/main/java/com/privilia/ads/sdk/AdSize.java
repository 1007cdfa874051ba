package com.privilia.ads.sdk;

/**
 * 广告尺寸（dp）。宽高比决定 AdView 如何调整 WebView 的大小；NATIVE 不固定尺寸，宽高比为 NaN。
 */
public final class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);
    public static final AdSize NATIVE = new AdSize(0, 0);
    public static final AdSize NATIVE_2TO1 = new AdSize(300, 150);
    public static final AdSize NATIVE_3TO2 = new AdSize(300, 200);
    public static final AdSize NATIVE_16TO9 = new AdSize(320, 180);
    public static final AdSize NATIVE_4TO3 = new AdSize(320, 240);
    public static final AdSize NATIVE_1TO1 = new AdSize(300, 300);
    public static final AdSize NATIVE_11TO4 = new AdSize(330, 120);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** 宽除以高；宽高为 0 时为 NaN。
     */
    public float getAspectRatio() {
        return (float) width / height;
    }

    public int getWidthInPixels() {
        return Math.round(width * SDK.getContext().getResources().getDisplayMetrics().density);
    }

    public int getHeightInPixels() {
        return Math.round(height * SDK.getContext().getResources().getDisplayMetrics().density);
    }
}
