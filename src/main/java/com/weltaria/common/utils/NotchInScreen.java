package com.weltaria.common.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.WindowInsets;

/**
 * Whether the screen has a notch (a display cutout), so that a banner at the top can keep below it.
 */
public class NotchInScreen {

    public boolean hasNotchInScreen = false;

    private NotchInScreen(Context ctx) {
        if (Build.VERSION.SDK_INT >= 28 && ctx instanceof Activity) {
            View decor = ((Activity) ctx).getWindow().getDecorView();
            WindowInsets insets = decor.getRootWindowInsets();
            hasNotchInScreen = insets != null && insets.getDisplayCutout() != null;
        }
    }

    public static NotchInScreen getInstance(Context ctx) {
        return new NotchInScreen(ctx);
    }
}
