// Stand-in for the Youdao ad SDK's video ad: the placement it was loaded for.
package com.youdao.sdk.video;

public class VideoAd {

    final String placementId;

    VideoAd(String placementId) {
        this.placementId = placementId;
    }
}
