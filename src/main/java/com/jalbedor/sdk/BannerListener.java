package com.jalbedor.sdk;

/** What a banner (AdView) reports. */
public interface BannerListener {

    /** An ad is shown; json is the ad as the server gave it. */
    void bannerShown(String json);

    void noAdFound();

    void bannerClosed();

    void adpageClosed();

    void bannerClicked();
}
