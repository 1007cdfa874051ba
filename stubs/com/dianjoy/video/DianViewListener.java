// Stand-in for the DianLe (点乐) video SDK's init listener (see DianViewVideo).
package com.dianjoy.video;

public interface DianViewListener {
    void onComplete(Object result);

    void onVideoError(Object result);
}
