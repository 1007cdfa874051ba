// Stand-in for the Mintegral ad SDK's controller: the application context it was started in.
package com.mintegral.msdk.base.controller;

import android.content.Context;

public class a {

    private static final a instance = new a();

    private Context context;

    public static a d() {
        return instance;
    }

    public void a(Context context) {
        this.context = context.getApplicationContext();
    }

    public Context j() {
        return context;
    }
}
