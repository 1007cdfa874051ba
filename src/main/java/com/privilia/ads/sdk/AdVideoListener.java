/*
 * Listens for video playback events such as start, pause, time and volume changes; every callback
 * has an empty default body, so implementers override only the events they need.
 */
package com.privilia.ads.sdk;

public interface AdVideoListener {
  default void onVideoError() {}

  default void onVideoStart() {}

  default void onVideoEnd() {}

  default void onVideoPause() {}

  default void onVideoPlay() {}

  default void onVideoTimeUpdate(double currentTime, double duration) {}

  default void onVideoVolumeChange(double volume, boolean muted) {}

  default void onVideoLoad(VideoController.Metadata metadata) {}

  default void onVideoBreak() {}
}
