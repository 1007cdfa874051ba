package com.jalbedor.sdk;

/** What a video ad reports while it plays. */
public interface VideoEventListener {

    void onReady();

    void onPlayStop();

    void onPlayStart();

    void onPlayEnd();

    void onImpression();

    void onError(String error);

    void onClosed();

    void onClick();
}
