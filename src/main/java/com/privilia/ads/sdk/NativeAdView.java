/*
 * An AdView that falls back to AdSize.NATIVE when no size is set and turns carousel mode off; its
 * constructors pass straight to AdView.
 */
package com.privilia.ads.sdk;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 原生广告
 */
public class NativeAdView extends AdView {

    public NativeAdView(Context context) {
        super(context);
    }

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NativeAdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init(Context context, AttributeSet attrs) {
        super.init(context, attrs);

        // This check runs after the parent init, so a size already set is kept and only a null
        // size falls back.
        if (getAdSize() == null) { // 未设置广告尺寸
            setAdSize(AdSize.NATIVE);
        }

        // 不使用轮播
        setCarouselModeEnabled(false);
    }

    @Override
    public VideoController getVideoController() {
        return super.getVideoController();
    }
}
