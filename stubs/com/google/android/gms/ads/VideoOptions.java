// Stand-in for the Google Mobile Ads SDK (Admob): the video options of a native request. The
// stand-in's placeholder ads play no video, so it keeps none.
package com.google.android.gms.ads;

public final class VideoOptions {

    public static final class Builder {

        public Builder setStartMuted(boolean startMuted) {
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
