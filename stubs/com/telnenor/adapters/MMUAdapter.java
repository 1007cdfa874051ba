// Stand-in for the MMU ad mediation SDK, which is not in the tree: what its adapters share. The
// host constructs an adapter with itself and the network's config entry and calls handle(); a
// request that gives no result within TIMEOUT_MS times out (requestTimeOut). Each result goes to
// the host through report().
package com.telnenor.adapters;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.taobao.newxp.network.SDKEntity;
import com.telnenor.config.MMUConfigCenter;
import com.telnenor.config.MMUConfigInterface;

import java.lang.ref.WeakReference;

public abstract class MMUAdapter {

    public static final long TIMEOUT_MS = 15000;

    protected final WeakReference<MMUConfigInterface> mMUConfigInterfaceReference;
    protected MMUConfigCenter configCenter;
    protected boolean isTimeOut;

    private final SDKEntity.Ration ration;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable timeOut = new Runnable() {
        public void run() {
            isTimeOut = true;
            requestTimeOut();
        }
    };

    public MMUAdapter(MMUConfigInterface configInterface, SDKEntity.Ration ration) {
        mMUConfigInterfaceReference = new WeakReference<MMUConfigInterface>(configInterface);
        this.ration = ration;
    }

    public SDKEntity.Ration getRation() {
        return ration;
    }

    /** Starts the request; the host's settings are read here (none when the host is gone). */
    public void handle() {
        configCenter = mMUConfigInterfaceReference.get().getMMUConfigCenter();
        isTimeOut = false;
    }

    protected void startTimer() {
        handler.removeCallbacks(timeOut);
        handler.postDelayed(timeOut, TIMEOUT_MS);
    }

    public void shoutdownTimer() {
        handler.removeCallbacks(timeOut);
    }

    public abstract void requestTimeOut();

    public void finish() {
    }

    /** The config entry that a click on this adapter's ad counts for. */
    public SDKEntity.Ration click() {
        return ration;
    }

    public void clearCache() {
        shoutdownTimer();
    }

    protected void report(String result) {
        MMUConfigInterface host = mMUConfigInterfaceReference.get();
        if (host != null) {
            host.report(this, result);
        }
    }

    // What the custom adapters (com.telnenor.config.custom) read.

    protected Activity getMMUActivity() {
        return configCenter == null ? null : configCenter.getActivity();
    }

    protected String getAPPID() {
        return ration.netset;
    }
}
