package com.jalbedor.sdk;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

/**
 * The SDK's ad requests: the server addresses come from the URL list (stored, or fetched once);
 * a request is the encrypted request body, its answer an ad in JSON. prepareInterstitialAd fetches
 * a pop-up ad and its picture ahead of PopAd's show.
 */
public class Ad {

    static final String TASK_BANNER = "banner";
    static final String TASK_POPAD = "popad";

    /** The pop-up ad that prepareInterstitialAd fetched, until a PopAd shows it. */
    static PopAdObject preparedPopAd;

    public static void prepareInterstitialAd(final Activity activity, final String publisherId, final String locationID) {
        Util.updatePublisherID(activity, publisherId);
        new Thread() {
            public void run() {
                URLListContent urls = getURLs(activity);
                JSONObject ad = urls == null ? null : requestAd(activity, urls.popadurl, publisherId, locationID, TASK_POPAD);
                if (ad == null) {
                    return;
                }
                PopAdObject pop = new PopAdObject();
                pop.pvid = ad.optString("pvid");
                pop.page = ad.optString("page");
                pop.link = ad.optString("link");
                pop.clickReportUrl = ad.optString("clickreport");
                pop.displayReportUrl = ad.optString("displayreport");
                pop.width = ad.optInt("width");
                pop.height = ad.optInt("height");
                pop.publisherId = publisherId;
                pop.picSrcOriginal = ad.optString("pic");
                pop.picLocalPath = Util.downloadImageByUrlForAd(activity, pop.picSrcOriginal);
                if (pop.picLocalPath != null) {
                    preparedPopAd = pop;
                }
            }
        }.start();
    }

    /** The stored URL list, else the one that the config server gives now (null without one). */
    static URLListContent getURLs(Context context) {
        URLListContent urls = URLUtils.getURLList(context, System.currentTimeMillis(), false);
        return urls != null ? urls : URLUtils.syncUrlListForUrl(context);
    }

    /** The ad that the server at url gives for this publisher and location, or null. */
    static JSONObject requestAd(Context context, String url, String publisherId, String locationID, String task) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String body = Util.getRequestBody(context, 0, 0, publisherId, locationID, false, UUID.randomUUID().toString(), task);
        String answer = LogUtils.sendRequestJsonForAd(context, url, body);
        try {
            JSONObject json = new JSONObject(answer);
            return "0".equals(json.optString("ResponseCode")) ? json.getJSONObject("ad") : null;
        } catch (JSONException e) {
            Log.e("request " + task + ": " + e);
            return null;
        }
    }

    /** Sends a display or click report, off the main thread. */
    static void report(final String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        new Thread() {
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(5000);
                    conn.setReadTimeout(5000);
                    conn.getResponseCode();
                    conn.disconnect();
                } catch (IOException e) {
                    Log.e("report " + url + ": " + e);
                }
            }
        }.start();
    }
}
