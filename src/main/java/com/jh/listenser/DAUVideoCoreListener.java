package com.jh.listenser;

import com.jh.adapters.DAUVideoAdapter;

/**
 * What a rewarded video adapter reports to its controller.
 */
public interface DAUVideoCoreListener {
    void onVideoAdFailedToLoad(DAUVideoAdapter adapter, String error);

    void onVideoAdLoaded(DAUVideoAdapter adapter);

    void onVideoStarted(DAUVideoAdapter adapter);

    void onVideoCompleted(DAUVideoAdapter adapter);

    void onVideoAdClosed(DAUVideoAdapter adapter);

    void onVideoRewarded(DAUVideoAdapter adapter, String itemName);
}
