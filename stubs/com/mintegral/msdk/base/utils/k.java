// Stand-in for the Mintegral ad SDK's screen helper: the player hides the system bars.
package com.mintegral.msdk.base.utils;

import android.view.View;

public class k {

    public static void a(View decorView) {
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
