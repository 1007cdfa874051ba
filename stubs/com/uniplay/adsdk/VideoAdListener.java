// Stand-in for the Uniplay ad SDK: the rewarded video events that the adapter implements.
package com.uniplay.adsdk;

public interface VideoAdListener {

    void onVideoAdReady();

    void onVideoAdFailed(String error);

    void onVideoAdStart();

    void onVideoAdProgress(int progress, int total);

    void onVideoAdComplete();

    void onVideoAdClose();
}
