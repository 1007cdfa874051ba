/*
 * Reads the default display's metrics once, in the static initializer on first use, and serves
 * them from static fields. Width and height are pixels, dpi is densityDpi, and pxRatio is density,
 * for example 2.75 on a 440-dpi screen.
 */
package com.privilia.ads.sdk;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

final class ScreenInfo {

    static {
        WindowManager wm = (WindowManager) SDK.getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics out = new DisplayMetrics();
        Display display = wm.getDefaultDisplay();
        // From API 17, real metrics include the system bar areas; older devices report only the
        // app-usable area.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealMetrics(out);
        } else {
            display.getMetrics(out);
        }
        width = out.widthPixels;
        height = out.heightPixels;
        dpi = out.densityDpi;
        pxRatio = out.density;
    }

    static int getWidth() {
        return width;
    }

    static int getHeight() {
        return height;
    }

    static int getDPI() {
        return ScreenInfo.dpi;
    }

    static float getPxRatio() {
        return ScreenInfo.pxRatio;
    }

    private static int width;
    private static int height;
    private static int dpi;
    private static float pxRatio;
}
