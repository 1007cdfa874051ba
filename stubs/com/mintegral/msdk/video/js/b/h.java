// Stand-in for the Mintegral ad SDK's loaded template: its id.
package com.mintegral.msdk.video.js.b;

public class h {

    private final int id;

    public h(int id) {
        this.id = id;
    }

    public int l() {
        return id;
    }
}
