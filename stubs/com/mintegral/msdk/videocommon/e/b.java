// Stand-in for the Mintegral ad SDK's settings store: every unit has the default setting.
package com.mintegral.msdk.videocommon.e;

import android.content.Context;

public class b {

    private static final b instance = new b();
    private static final a appSetting = new a();

    public static b a() {
        return instance;
    }

    public static c a(Context ctx, String unitId) {
        return null;
    }

    public static a b() {
        return appSetting;
    }

    public static void c() {
    }

    public static c d() {
        return new c();
    }
}
