package com.telnenor.mobile.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.newxp.network.SDKEntity;
import com.telnenor.config.MMUConfigCenter;
import com.telnenor.mobile.sdk.config.WelcomeProperties;
import com.weltaria.adsapi.ApiAdServerRule;

import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.concurrent.Callable;

/** A screen with the MMU host's layout on it, as the app puts it there, and the host's part. */
public class MMUScreen {

    public final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    public final MMULayout host;

    /** A banner or interstitial host, or with welcome the welcome screen's host. */
    public MMUScreen(boolean welcome) {
        host = new MMULayout(welcome ? new WelcomeProperties(activity) : new MMUConfigCenter(activity));
        activity.addContentView(host, new ViewGroup.LayoutParams(-1, -1));
    }

    public static SDKEntity.Ration ration(String netset) {
        SDKEntity.Ration ration = new SDKEntity.Ration();
        ration.netset = netset;
        return ration;
    }

    /** Runs the main looper until the host has recorded just these results, in this order. */
    public void waitFor(final String... reports) throws Exception {
        ApiAdServerRule.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return host.getReports().size() >= reports.length;
            }
        });
        if (!host.getReports().equals(Arrays.asList(reports))) {
            throw new AssertionError("reported " + host.getReports());
        }
    }

    /** A finger's tap on the middle of the view, through the window as a user gives it. */
    public void tap(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        View window = view.getRootView();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
