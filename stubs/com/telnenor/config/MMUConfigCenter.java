// Stand-in for the MMU ad mediation SDK, which is not in the tree: the host's settings that its
// adapters read, here the activity that shows the ads.
package com.telnenor.config;

import android.app.Activity;

public class MMUConfigCenter {

    private final Activity activity;

    public MMUConfigCenter(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }
}
