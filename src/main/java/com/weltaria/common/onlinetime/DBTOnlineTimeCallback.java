package com.weltaria.common.onlinetime;

/** Told each time DBTOnlineTimeAgent saves the user's play time. */
public interface DBTOnlineTimeCallback {
    /**
     * @param liveTime  the play time saved so far, in seconds
     * @param timeInSec the seconds between two saves
     */
    void onLiveTimeSave(Long liveTime, int timeInSec);
}
