// Part of the stand-in for the Pangle (穿山甲) ad SDK: what its ads share, the hand-off to the main
// looper, the solid-colour placeholder views and the report once a view is on screen.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

final class TTStandIn {

    /** The interaction type that the stand-in's ads report: they open a landing page. */
    static final int INTERACTION_TYPE = 3;

    static void post(Runnable runnable) {
        postDelayed(runnable, 0);
    }

    static void postDelayed(Runnable runnable, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMillis);
    }

    /** A solid-colour view of the given size in px, with white words on it. */
    static TextView view(Context context, int width, int height, int color, String text) {
        TextView view = new TextView(context);
        view.setBackgroundColor(color);
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        view.setText(text);
        view.setLayoutParams(new ViewGroup.LayoutParams(width, height));
        return view;
    }

    /** Runs the report once, when the view is first attached to a window. */
    static void onShown(View view, final Runnable report) {
        if (view.isAttachedToWindow()) {
            post(report);
            return;
        }
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                report.run();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }
}
