package com.privilia.ads.sdk;

import android.content.Context;
import android.util.AttributeSet;

/**
 * An AdView that defaults to the BANNER size with carousel mode and animation turned on.
 */
public class BannerAdView extends AdView {

    /**
     * Creates a BannerAdView.
     *
     * @param context the application {@code Context}.
     */
    public BannerAdView(final Context context) {
        super(context);
    }

    /**
     * Creates a BannerAdView.
     *
     * @param context the application {@code Context}.
     * @param attrs   attrs
     */
    public BannerAdView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Creates a BannerAdView.
     *
     * @param context  the application {@code Context}.
     * @param attrs    attrs
     * @param defStyle defStyle
     */
    public BannerAdView(final Context context, final AttributeSet attrs,
                        final int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init(final Context context, final AttributeSet attrs) {
        super.init(context, attrs);
        // A size set through XML attributes during super.init is kept; BANNER applies only when
        // none was given.
        if (this.getAdSize() == null) {
            this.setAdSize(AdSize.BANNER);
        }
        this.setCarouselModeEnabled(true);
        this.setAnimationEnabled(true);
    }

    @Override
    public boolean isCarouselModeEnabled() {
        return super.isCarouselModeEnabled();
    }

    @Override
    public void setCarouselModeEnabled(boolean carouselModeEnabled) {
        super.setCarouselModeEnabled(carouselModeEnabled);
    }
}
