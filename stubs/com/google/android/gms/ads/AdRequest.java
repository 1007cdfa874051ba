// Stand-in for the Google Mobile Ads SDK (Admob): an ad request. The stand-in's ads serve the same
// placeholder whatever the request's network extras say, so it keeps none.
package com.google.android.gms.ads;

import android.os.Bundle;

public class AdRequest {

    /** The SDK's error code for a request that cannot be served, such as one without an ad unit id. */
    public static final int ERROR_CODE_INVALID_REQUEST = 1;

    public static final class Builder {

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
