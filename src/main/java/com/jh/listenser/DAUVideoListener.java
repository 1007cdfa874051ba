package com.jh.listenser;

/**
 * The game's callbacks for the rewarded video zone.
 */
public interface DAUVideoListener {
    void onVideoAdFailedToLoad(String error);

    void onVideoAdLoaded();

    void onVideoStarted();

    void onVideoCompleted();

    void onVideoAdClosed();

    void onVideoRewarded(String itemName);
}
