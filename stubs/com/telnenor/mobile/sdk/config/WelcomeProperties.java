// Stand-in for the MMU ad mediation SDK, which is not in the tree: the settings of a welcome
// (splash) screen; a host that holds them shows a splash.
package com.telnenor.mobile.sdk.config;

import android.app.Activity;

import com.telnenor.config.MMUConfigCenter;

public class WelcomeProperties extends MMUConfigCenter {

    public WelcomeProperties(Activity activity) {
        super(activity);
    }
}
