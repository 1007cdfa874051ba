// Stand-in for the maker's statistics service, whose server is outside: an event goes to the log.
package com.weltaria.common.statistic;

import android.util.Log;

public class DBTStatisticsAgent {
    public static final String TAG = "DBTStatisticsAgent";

    public static void onEvent(String eventId, String label) {
        Log.d(TAG, eventId + ": " + label);
    }
}
