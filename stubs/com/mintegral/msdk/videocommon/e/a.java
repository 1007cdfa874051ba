// Stand-in for the Mintegral ad SDK's app-wide video setting: the buffer timeout in seconds.
package com.mintegral.msdk.videocommon.e;

public class a {

    public long i() {
        return 5;
    }
}
