// Stand-in for the Mintegral ad SDK's unit setting (the settings server is outside): the plain
// defaults of a rewarded unit.
package com.mintegral.msdk.videocommon.e;

public class c {

    /** Orientation: 0 any. */
    public int a() {
        return 0;
    }

    /** Close type. */
    public int g() {
        return 0;
    }

    /** Seconds before the video may be skipped: -1 never. */
    public int e() {
        return -1;
    }

    /** Close alert: 0 none. */
    public int l() {
        return 0;
    }

    public int M() {
        return 0;
    }

    /** Close button delay of the end card, in seconds. */
    public int n() {
        return 0;
    }

    public int k() {
        return 0;
    }

    public int i() {
        return 0;
    }

    public int p() {
        return 0;
    }
}
