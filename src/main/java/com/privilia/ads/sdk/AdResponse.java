package com.privilia.ads.sdk;

import android.content.pm.ActivityInfo;

import com.privilia.ads.sdk.http.HttpClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * 广告服务器返回的一条广告：创意（html_url 或 html_snippet）、注入脚本、预加载资源、打开方式与各类监测地址。
 * 监测地址里的宏（如 __WIDTH__、__DOWN_X__）在上报时替换为实际值。
 */
final class AdResponse {
    private static final HttpClient client = new HttpClient();

    private final String json;
    private final JSONObject data;

    AdResponse(String json) throws JSONException {
        this.json = json;
        this.data = new JSONObject(json);
        if (!isHtmlUrl() && getHtmlSnippet() == null) {
            throw new JSONException("no creative");
        }
    }

    boolean isHtmlUrl() {
        return !data.optString("html_url").isEmpty();
    }

    String getHtmlUrl() {
        return data.optString("html_url");
    }

    String getHtmlSnippet() {
        return data.isNull("html_snippet") ? null : data.optString("html_snippet");
    }

    String getJsPath() {
        return data.isNull("js_path") ? null : data.optString("js_path");
    }

    /** 需预先缓存的资源地址，没有时为 null。
     */
    String[] getPreloads() {
        return strings("preloads");
    }

    /** 横幅轮播间隔（秒），0 表示不轮播。
     */
    int getBannerRefreshIntervalAfterSeconds() {
        return data.optInt("banner_refresh_interval_after_seconds", 0);
    }

    /** 全屏广告的屏幕方向，取值同 ActivityInfo.SCREEN_ORIENTATION_*。
     */
    int getOrientation() {
        return data.optInt("orientation", ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    boolean hasVideo() {
        return data.optBoolean("has_video", false);
    }

    /** 点击后的动作类型。
     */
    int getAction() {
        return data.optInt("action", 0);
    }

    void trackReport(String key) {
        report(key);
    }

    void videoTrackReport(String key, VideoController.Metadata metadata) {
        report(key,
                "__CURRENT_TIME__", metadata == null ? "-1" : Double.toString(metadata.getCurrentTime()),
                "__DURATION__", metadata == null ? "-1" : Double.toString(metadata.getDuration()));
    }

    void impressionTrackReport(int width, int height, int left, int right, int top, int bottom,
                               int offsetX, int offsetY, boolean visible, boolean shown, boolean focused) {
        report("impression_trackers",
                "__WIDTH__", Integer.toString(width), "__HEIGHT__", Integer.toString(height),
                "__VISIBLE_LEFT__", Integer.toString(left), "__VISIBLE_RIGHT__", Integer.toString(right),
                "__VISIBLE_TOP__", Integer.toString(top), "__VISIBLE_BOTTOM__", Integer.toString(bottom),
                "__OFFSET_X__", Integer.toString(offsetX), "__OFFSET_Y__", Integer.toString(offsetY),
                "__VISIBLE__", visible ? "1" : "0", "__SHOWN__", shown ? "1" : "0", "__FOCUSED__", focused ? "1" : "0");
    }

    void clickTrackReport(int width, int height, int downX, int downY, int upX, int upY, long impressionTime) {
        String[] urls = strings("click_trackers");
        if (urls == null) return;
        for (String url : urls) {
            get(macroReplace(url, width, height, downX, downY, upX, upY, impressionTime));
        }
    }

    /** 替换点击相关的宏；impressionTime 为展现上报后经过的毫秒数，未上报为 -1。
     */
    static String macroReplace(String url, int width, int height, int downX, int downY, int upX, int upY, long impressionTime) {
        return replace(url,
                "__WIDTH__", Integer.toString(width), "__HEIGHT__", Integer.toString(height),
                "__DOWN_X__", Integer.toString(downX), "__DOWN_Y__", Integer.toString(downY),
                "__UP_X__", Integer.toString(upX), "__UP_Y__", Integer.toString(upY),
                "__IMPRESSION_TIME__", Long.toString(impressionTime));
    }

    private static String replace(String url, String... macros) {
        for (int i = 0; i < macros.length; i += 2) {
            url = url.replace(macros[i], macros[i + 1]);
        }
        return url;
    }

    private void report(String key, String... macros) {
        String[] urls = strings(key);
        if (urls == null) return;
        for (String url : urls) {
            get(replace(url, macros));
        }
    }

    private static void get(String url) {
        try {
            client.getAsync(new URL(url), (response, e) -> {
                if (e != null) e.printStackTrace();
            });
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    private String[] strings(String key) {
        JSONArray array = data.optJSONArray(key);
        if (array == null) return null;
        String[] result = new String[array.length()];
        for (int i = 0; i < result.length; i++) {
            result[i] = array.optString(i);
        }
        return result;
    }

    /** 原始 JSON，交给全屏广告界面重新解析。
     */
    @Override
    public String toString() {
        return json;
    }
}
