// Stand-in for the maker's Firebase Analytics manager; Firebase is an outside service, so an event
// goes to the log with its values.
package com.weltaria.common.managers;

import android.os.Bundle;
import android.util.Log;

import java.util.Map;

public class FirebaseManager {
    public static final String TAG = "FirebaseManager";

    public void onEventDuration(String key, Map<String, Object> values) {
        Log.d(TAG, key + " " + values);
    }

    public void onEventDuration(String key, Bundle values) {
        Log.d(TAG, key + " " + values);
    }
}
