// Stand-in for the Mintegral ad SDK's resource lookup by name and type (0 where there is none).
package com.mintegral.msdk.base.utils;

import android.content.Context;

public class o {

    public static int a(Context ctx, String name, String type) {
        return ctx.getResources().getIdentifier(name, type, ctx.getPackageName());
    }
}
