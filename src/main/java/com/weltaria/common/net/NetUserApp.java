package com.weltaria.common.net;

import android.app.AlertDialog;
import android.content.Context;

import com.weltaria.common.UserApp;

import java.util.HashMap;
import java.util.Map;

/**
 * The Application of an app that signs in to the maker's server: the G-params, values that one
 * screen leaves in memory for another (the login info, whether to refresh on resume).
 */
public class NetUserApp extends UserApp {

    private final Map<String, Object> gParams = new HashMap<String, Object>();

    public static NetUserApp curApp() {
        return (NetUserApp) UserApp.curApp();
    }

    public Object getGParamObject(String key) {
        return gParams.get(key);
    }

    public void setGParamValue(String key, Object value) {
        gParams.put(key, value);
    }

    public static void showMessage(Context ctx, String title, String msg) {
        new AlertDialog.Builder(ctx).setTitle(title).setMessage(msg).setPositiveButton("确定", null).show();
    }
}
