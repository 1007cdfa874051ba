/*
 * Holds the host app's label, package name and version name, read once in a static initializer
 * from the SDK context. It also holds a list of package names filtered down to those installed on
 * the device. setBundles replaces that list, and getBundles returns the stored array itself.
 */
package com.privilia.ads.sdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import org.json.JSONArray;

final class AppInfo {

    private static String name;
    private static String bundle;
    private static String version;
    private static JSONArray bundles = new JSONArray();

    static {
        Context context = SDK.getContext();
        try {
            PackageManager pm = context.getPackageManager();
            bundle = context.getPackageName();
            // getBundle was set on the previous line, so the lookup uses the app's own package.
            PackageInfo pi = pm.getPackageInfo(AppInfo.getBundle(), 0);
            name = pm.getApplicationLabel(context.getApplicationInfo()).toString();
            // A missing versionName becomes an empty string; if NameNotFoundException is thrown,
            // name and version stay null.
            version = (pi.versionName == null ? "" : pi.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    static boolean isInstalled(String packageName) {
        try {
            // Any failure, including NameNotFoundException for an absent package, counts as not
            // installed.
            return SDK.getContext().getPackageManager().getPackageInfo(packageName, 0) != null;
        } catch (Exception ignored) {
        }
        return false;
    }

    static String getName() {
        return name;
    }

    static String getBundle() {
        return bundle;
    }

    static String getVersion() {
        return version;
    }

    static JSONArray getBundles() {
        return bundles;
    }

    static void setBundles(JSONArray bundles) {
        AppInfo.bundles = new JSONArray();
        for (int i = 0, length = bundles.length(); i < length; i++) {
            String bundle = bundles.optString(i);
            // Each entry is checked on its own, so duplicate installed names are all kept.
            if (AppInfo.isInstalled(bundle)) {
                AppInfo.bundles.put(bundle);
            }
        }
    }

}
