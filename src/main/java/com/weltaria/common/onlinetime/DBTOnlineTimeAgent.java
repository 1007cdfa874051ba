package com.weltaria.common.onlinetime;

import android.os.Handler;
import android.os.Looper;

import com.weltaria.common.UserApp;
import com.weltaria.common.utils.TypeUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Counts the user's play time: while a screen of the app is in front, it adds SAVE_SECONDS to the
 * "liveTime" preference (seconds) every SAVE_SECONDS and tells the callbacks.
 */
public class DBTOnlineTimeAgent implements Runnable {
    public static final int SAVE_SECONDS = 60;

    private static DBTOnlineTimeAgent instance;

    private final List<DBTOnlineTimeCallback> callbacks = new CopyOnWriteArrayList<DBTOnlineTimeCallback>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean counting = false;

    public static synchronized DBTOnlineTimeAgent instance() {
        if (instance == null) {
            instance = new DBTOnlineTimeAgent();
        }
        return instance;
    }

    public void addTimeCallbck(DBTOnlineTimeCallback callback) {
        callbacks.add(callback);
    }

    /** A screen came to the front: the count goes on. */
    public void onResume() {
        if (!counting) {
            counting = true;
            handler.postDelayed(this, SAVE_SECONDS * 1000);
        }
    }

    /** No screen is in front: the part of a period not yet saved is dropped. */
    public void onPause() {
        counting = false;
        handler.removeCallbacks(this);
    }

    @Override
    public void run() {
        long liveTime = TypeUtil.ObjectToLong(UserApp.curApp().getSharePrefParamValue("liveTime", "0")) + SAVE_SECONDS;
        UserApp.curApp().setSharePrefParamValue("liveTime", String.valueOf(liveTime));
        for (DBTOnlineTimeCallback callback : callbacks) {
            callback.onLiveTimeSave(liveTime, SAVE_SECONDS);
        }
        handler.postDelayed(this, SAVE_SECONDS * 1000);
    }
}
