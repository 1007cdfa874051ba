// Stand-in for the Mintegral ad SDK's campaign: the ad that was loaded.
package com.mintegral.msdk.out;

public class Campaign {

    private final String id;

    public Campaign(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
