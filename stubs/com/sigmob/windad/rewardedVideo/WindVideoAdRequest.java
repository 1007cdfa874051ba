// Stand-in for the Sigmob ad SDK's video request: the placement it asks for.
package com.sigmob.windad.rewardedVideo;

import java.util.Map;

public class WindVideoAdRequest {

    private final String placementId;

    public WindVideoAdRequest(String placementId, String userId, Map<String, Object> options) {
        this.placementId = placementId;
    }

    public WindVideoAdRequest(String placementId, String userId, boolean rewarded, Map<String, Object> options) {
        this(placementId, userId, options);
    }

    public String getPlacementId() {
        return placementId;
    }
}
