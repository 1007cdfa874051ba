/*
 * Mirrors every call to Android's Log and, when the remote level allows, also posts the message as
 * JSON to the SDK logging endpoint. The static initializer sets up a shared HttpClient with a
 * CryptHandler and user agent. It builds a map of app, device and screen fields and posts it to
 * the configuration endpoint. The reply sets the remote level and the bundle list given to
 * AppInfo. Until that reply arrives, or when it names no known level, level stays 0 and nothing is
 * sent remotely. The v, d, i, w, e and a families differ only in the local Log method and the
 * priority passed to log.
 */
package com.privilia.ads.sdk;

import android.net.Uri;
import android.util.Log;

import com.privilia.ads.sdk.http.CryptHandler;
import com.privilia.ads.sdk.http.HttpClient;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 远程日志上报
 */
final class Logging {

    /**
     * These keys and level names are shared by the configuration reply and the log payload.
     */
    static final String LEVEL = "level";
    static final String DEBUG = "DEBUG";
    static final String INFO = "INFO";
    static final String WARN = "WARN";
    static final String ERROR = "ERROR";

    private static final HttpClient client = new HttpClient();
    /**
     * Common fields attached to every remote log entry, filled once in the static initializer.
     */
    private static final Map<String, String> extra = new HashMap<>();
    /**
     * Indexed by Android Log priority, so DEBUG 3, INFO 4, WARN 5 and ERROR 6 map to their names;
     * the callers here never use the lower indexes.
     */
    private static final String[] levels = new String[]{"", "", "", "DEBUG", "INFO", "WARN", "ERROR"};
    /**
     * 0 means silent; otherwise it holds one of the Log priorities above. It is volatile because
     * the asynchronous configuration callback writes it while loggers read it.
     */
    private static volatile int level = 0;

    static {
        // 配置设置
        client.use(new CryptHandler());
        client.setHeader("User-Agent", DeviceInfo.getUserAgent());
        final Uri root = Uri.parse("https://api.adserver.example");
        final Uri configuration = root.buildUpon()
                .appendEncodedPath("sdk/configuration")
                .build();

        // 上报数据
        extra.put("app_name", AppInfo.getName());
        extra.put("app_bundle", AppInfo.getBundle());
        extra.put("app_version", AppInfo.getVersion());
        extra.put("sdk_version", "1.4.2");
        extra.put("imei", DeviceInfo.getImei());
        extra.put("imsi", DeviceInfo.getImsi());
        extra.put("plmn", DeviceInfo.getPlmn());
        extra.put("android_id", DeviceInfo.getAndroidId());
        extra.put("model", DeviceInfo.getModel());
        extra.put("make", DeviceInfo.getMake());
        extra.put("brand", DeviceInfo.getBrand());
        extra.put("language", DeviceInfo.getLanguage());
        extra.put("connection_type", DeviceInfo.getConnectionType());
        extra.put("mac", DeviceInfo.getMac());
        extra.put("os", DeviceInfo.getOS());
        extra.put("os_version", DeviceInfo.getOSVersion());
        extra.put("screen_width", Integer.toString(ScreenInfo.getWidth()));
        extra.put("screen_height", Integer.toString(ScreenInfo.getHeight()));
        extra.put("screen_dpi", Integer.toString(ScreenInfo.getDPI()));
        extra.put("screen_px_ratio", Float.toString(ScreenInfo.getPxRatio()));

        // 远程配置设置日志级别
        client.postAsync(configuration.toString(), new JSONObject(extra).toString(), (response, error) -> {
            if (error == null) {
                try {
                    // A reply without logging.level throws JSONException, which is printed and
                    // leaves the level and the bundle list unchanged.
                    String name = response.getJSONObject().getJSONObject("logging").getString(Logging.LEVEL);
                    if (name.equalsIgnoreCase(Logging.DEBUG)) {
                        level = Log.DEBUG;
                    } else if (name.equalsIgnoreCase(Logging.INFO)) {
                        level = Log.INFO;
                    } else if (name.equalsIgnoreCase(Logging.WARN)) {
                        level = Log.WARN;
                    } else if (name.equalsIgnoreCase(Logging.ERROR)) {
                        level = Log.ERROR;
                    } else {
                        // Any other name, such as VERBOSE, silences remote logging.
                        level = 0;
                    }
                    // This runs only after a level name was read, so a missing
                    // bundles_needed_to_check array throws after level has already changed.
                    AppInfo.setBundles(response.getJSONObject().getJSONArray("bundles_needed_to_check"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sends a JSON object holding the level name, the message and an extra object. extra carries
     * the common fields plus datetime, tag, exception details and the caller's entries, and caller
     * keys overwrite common keys of the same name.
     */
    private static void log(int priority, String tag, String message, Throwable throwable, Map<String, Object> extraHash) {
        // 日志级别为静默模式时，不发送日志
        if (level == 0) {
            return;
        }

        // Priorities below the remote level are dropped. With level WARN (5), DEBUG (3) and INFO
        // (4) calls stay local, while WARN and ERROR (6) calls are sent.
        if (priority < Logging.level) { // 级别不够，不上报
            return;
        }

        try {
            // new JSONObject(extra) copies the map, so per-call entries never reach the shared
            // extra map.
            JSONObject data = new JSONObject(extra)
                    .put("datetime", new Date())
                    .put("tag", tag);
            if (throwable != null) {
                data.put("exception", throwable.getMessage());
                data.put("stack", Log.getStackTraceString(throwable));
            }
            if (extraHash != null) {
                for (Map.Entry<String, Object> entry : extraHash.entrySet()) {
                    data.put(entry.getKey(), entry.getValue());
                }
            }
            JSONObject json = new JSONObject()
                    .put(LEVEL, levels[priority])
                    .put("message", message)
                    .put("extra", data);
            Uri root = Uri.parse("https://api.adserver.example");
            Uri configuration = root.buildUpon()
                    .appendEncodedPath("sdk/logging")
                    .build();
            // The send is asynchronous: its outcome is only written to the local log, and the
            // caller has already returned.
            client.postAsync(configuration.toString(), json.toString(), (response, error) -> {
                if (error != null) {
                    Log.e("Logging", error.getLocalizedMessage(), error);
                } else {
                    Log.v("Logging", response.getCode() + ":" + response.getMessage());
                }
            });
        } catch (JSONException e) {
            // A value JSONObject rejects, such as a NaN double in extraHash, ends here and drops
            // the remote entry; the local log line is already written.
            e.printStackTrace();
        }
    }

    // VERBOSE
    static int v(String tag, String message) {
        // Each wrapper writes to Log first and returns its result, the number of bytes written.
        // Verbose messages are sent with DEBUG priority, so they pass the same remote filter as d.
        final int result = Log.v(tag, message);
        log(Log.DEBUG, tag, message, null, null);
        return result;
    }

    static int v(String tag, String message, Map<String, Object> extra) {
        final int result = Log.v(tag, message);
        log(Log.DEBUG, tag, message, null, extra);
        return result;
    }

    static int v(String tag, String message, Throwable throwable) {
        final int result = Log.v(tag, message, throwable);
        log(Log.DEBUG, tag, message, throwable, null);
        return result;
    }

    static int v(String tag, String message, Throwable throwable, Map<String, Object> extra) {
        final int result = Log.v(tag, message, throwable);
        log(Log.DEBUG, tag, message, throwable, extra);
        return result;
    }

    // DEBUG
    static int d(String tag, String message) {
        final int result = Log.d(tag, message);
        log(Log.DEBUG, tag, message, null, null);
        return result;
    }

    static int d(String tag, String message, Map<String, Object> extra) {
        final int result = Log.d(tag, message);
        log(Log.DEBUG, tag, message, null, extra);
        return result;
    }

    static int d(String tag, String message, Throwable throwable) {
        final int result = Log.d(tag, message, throwable);
        log(Log.DEBUG, tag, message, throwable, null);
        return result;
    }

    static int d(String tag, String message, Throwable throwable, Map<String, Object> extra) {
        final int result = Log.d(tag, message);
        log(Log.DEBUG, tag, message, throwable, extra);
        return result;
    }

    // INFO
    static int i(String tag, String message) {
        final int result = Log.i(tag, message);
        log(Log.INFO, tag, message, null, null);
        return result;
    }

    static int i(String tag, String message, Map<String, Object> extra) {
        final int result = Log.i(tag, message);
        log(Log.INFO, tag, message, null, extra);
        return result;
    }

    static int i(String tag, String message, Throwable throwable) {
        final int result = Log.i(tag, message, throwable);
        log(Log.INFO, tag, message, throwable, null);
        return result;
    }

    static int i(String tag, String message, Throwable throwable, Map<String, Object> extra) {
        final int result = Log.i(tag, message);
        log(Log.INFO, tag, message, throwable, extra);
        return result;
    }

    // WARN
    static int w(String tag, String message) {
        final int result = Log.w(tag, message);
        log(Log.WARN, tag, message, null, null);
        return result;
    }

    static int w(String tag, String message, Map<String, Object> extra) {
        final int result = Log.w(tag, message);
        log(Log.WARN, tag, message, null, extra);
        return result;
    }

    static int w(String tag, String message, Throwable throwable) {
        final int result = Log.w(tag, message, throwable);
        log(Log.WARN, tag, message, throwable, null);
        return result;
    }

    static int w(String tag, String message, Throwable throwable, Map<String, Object> extra) {
        final int result = Log.w(tag, message);
        log(Log.WARN, tag, message, throwable, extra);
        return result;
    }

    /**
     * With no message, the throwable's localized message becomes the remote message; if that is
     * null, JSONObject leaves the message key out.
     */
    static int w(String tag, Throwable throwable) {
        final int result = Log.w(tag, throwable);
        log(Log.WARN, tag, throwable.getLocalizedMessage(), throwable, null);
        return result;
    }

    static int w(String tag, Throwable throwable, Map<String, Object> extra) {
        final int result = Log.w(tag, throwable);
        log(Log.WARN, tag, throwable.getLocalizedMessage(), throwable, extra);
        return result;
    }

    // ERROR
    static int e(String tag, String message) {
        final int result = Log.e(tag, message);
        log(Log.ERROR, tag, message, null, null);
        return result;
    }

    static int e(String tag, String message, Map<String, Object> extra) {
        final int result = Log.e(tag, message);
        log(Log.ERROR, tag, message, null, extra);
        return result;
    }

    static int e(String tag, String message, Throwable throwable) {
        final int result = Log.e(tag, message, throwable);
        log(Log.ERROR, tag, message, throwable, null);
        return result;
    }

    static int e(String tag, String message, Throwable throwable, Map<String, Object> extra) {
        final int result = Log.e(tag, message);
        log(Log.ERROR, tag, message, throwable, extra);
        return result;
    }

    static int e(String tag, Throwable throwable) {
        final int result = Log.e(tag, throwable.getLocalizedMessage(), throwable);
        log(Log.ERROR, tag, throwable.getLocalizedMessage(), throwable, null);
        return result;
    }

    static int e(String tag, Throwable throwable, Map<String, Object> extra) {
        final int result = Log.e(tag, throwable.getLocalizedMessage(), throwable);
        log(Log.ERROR, tag, throwable.getLocalizedMessage(), throwable, extra);
        return result;
    }

    // ASSERT
    static int a(String tag, String message) {
        // Assert calls log locally through Log.wtf and are sent with ERROR priority, the highest
        // level the remote filter knows.
        final int result = Log.wtf(tag, message);
        log(Log.ERROR, tag, message, null, null);
        return result;
    }

    static int a(String tag, String message, Map<String, Object> extra) {
        final int result = Log.wtf(tag, message);
        log(Log.ERROR, tag, message, null, extra);
        return result;
    }

    static int a(String tag, String message, Throwable throwable) {
        final int result = Log.wtf(tag, message, throwable);
        log(Log.ERROR, tag, message, throwable, null);
        return result;
    }

    static int a(String tag, String message, Throwable throwable, Map<String, Object> extra) {
        final int result = Log.wtf(tag, message);
        log(Log.ERROR, tag, message, throwable, extra);
        return result;
    }

    static int a(String tag, Throwable throwable) {
        final int result = Log.wtf(tag, throwable);
        log(Log.ERROR, tag, throwable.getLocalizedMessage(), throwable, null);
        return result;
    }

    static int a(String tag, Throwable throwable, Map<String, Object> extra) {
        final int result = Log.wtf(tag, throwable);
        log(Log.ERROR, tag, throwable.getLocalizedMessage(), throwable, extra);
        return result;
    }
}
