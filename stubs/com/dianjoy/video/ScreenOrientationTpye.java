// Stand-in for the DianLe (点乐) video SDK's screen orientation (see DianViewVideo).
package com.dianjoy.video;

public enum ScreenOrientationTpye {
    LANDSCAPE,
    PORTRAIT
}
