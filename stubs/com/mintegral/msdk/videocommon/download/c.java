// Stand-in for the Mintegral ad SDK's store of download tasks, by ad type (94 rewarded, 287
// interstitial video) and unit id.
package com.mintegral.msdk.videocommon.download;

import java.util.HashMap;
import java.util.Map;

public class c {

    private static final c instance = new c();

    private final Map<String, a> tasks = new HashMap<>();

    public static c getInstance() {
        return instance;
    }

    public void a(int type, String unitId, a task) {
        tasks.put(type + "_" + unitId, task);
    }

    /** The unit's task that no player has taken yet, or null. */
    public a a(int type, String unitId, boolean isBid) {
        a task = tasks.get(type + "_" + unitId);
        return task == null || task.used ? null : task;
    }

    public void a(boolean playing) {
    }
}
