// Stand-in for the DianLe (点乐) video SDK's play listener (see DianViewVideo).
package com.dianjoy.video;

public interface DianViewVideoPlayListener {
    void onVideoPlaySuccess();

    void onVideoPlaySkip();

    void onVideoPlayFail();

    void onVideoPlayAwardFail();

    void onVideoPlayAwardSuccess();

    void onVideoPlayClose();
}
