// Stand-in for the Kuaiyou (AdView) ad SDK's rewarded video listener.
package com.kuaiyou.loader.loaderInterface;

public interface AdViewVideoListener {

    void onVideoClosed();

    void onVideoReady();

    void onVideoStartPlayed();

    void onVideoFinished();

    void onReceivedVideo(String video);

    void onPlayedError(String error);

    void onFailedReceivedVideo(String error);
}
