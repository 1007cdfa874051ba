package com.weltaria.common.ct;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.weltaria.common.UserApp;
import com.weltaria.common.act.LoginActivity;
import com.weltaria.common.act.ShowWebView;

public class CtUrlHelper {

    /** The parsers of the app's own URLs. */
    static final CtUrlParser[] URL_PARSERS = {new LoginActivity.LoginUrlParser()};

    /**
     * Opens url: an app URL with the screen of its parser, a web page in the in-app browser under the
     * given title, any other with the app that shows it.
     */
    public static void gotoURL(Context ctx, String title, String url) {
        for (CtUrlParser parser : URL_PARSERS) {
            if (parser.gotoUrl(ctx, url)) {
                return;
            }
        }
        if (url.trim().startsWith("http")) {
            ShowWebView.start(ctx, title, url.trim());
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url.trim()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            UserApp.LogE("CtUrlHelper", "no app opens " + url);
        }
    }

    /**
     * The value of the URL's parameter name, or null. A value in [[ ]] may hold a whole URL with its
     * own parameters, as in app://login/?returnurl=[[act://cv/?cvId=1234]].
     */
    public static String getUrlParamValue(String url, String name) {
        int i = url.indexOf('?');
        while (i >= 0) {
            int eq = url.indexOf('=', i);
            if (eq < 0) {
                return null;
            }
            String value;
            int next;
            if (url.startsWith("[[", eq + 1)) {
                int close = url.indexOf("]]", eq);
                value = close < 0 ? url.substring(eq + 3) : url.substring(eq + 3, close);
                next = close < 0 ? -1 : url.indexOf('&', close);
            } else {
                next = url.indexOf('&', eq);
                value = Uri.decode(next < 0 ? url.substring(eq + 1) : url.substring(eq + 1, next));
            }
            if (url.substring(i + 1, eq).equals(name)) {
                return value;
            }
            i = next;
        }
        return null;
    }

    private static final String RES_SCHEME = "res://";

    /** The id of the resource that a "res://type//name" URL names, or -1. */
    public static int getAndroidResourceIdOfURL(String url) {
        if (url == null || !url.startsWith(RES_SCHEME)) {
            return -1;
        }
        String[] parts = url.substring(RES_SCHEME.length()).split("/+");
        if (parts.length != 2 || TextUtils.isEmpty(parts[0])) {
            return -1;
        }
        int id = getIdByName(parts[0], parts[1]);
        return id == 0 ? -1 : id;
    }

    /** The id of the app's resource of the given type and name, or 0. */
    public static int getIdByName(String type, String name) {
        UserApp app = UserApp.curApp();
        return app.getResources().getIdentifier(name, type, app.getPackageName());
    }
}
