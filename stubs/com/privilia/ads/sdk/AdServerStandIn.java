package com.privilia.ads.sdk;

import com.sun.net.httpserver.HttpExchange;
import com.weltaria.adsapi.LoopbackServerStandIn;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the Privilia ad server (api.adserver.example), which is outside. A loopback HTTP
 * server that the app reaches as its proxy (http.proxyHost/http.proxyPort), so the SDK keeps its
 * address. POST /sdk/ad answers from the request's own JSON: an ad unit gets one plain placeholder
 * creative of the requested pixel size (a solid block with its size as text and a close button),
 * with the SDK script, impression, click and video trackers pointing back here; a request without
 * an ad unit id gets 400. /sdk/ad.js is the script that makes the close button dispatch "close";
 * every other address (trackers, landing page) gets a plain 200.
 */
public class AdServerStandIn extends LoopbackServerStandIn {
    private static final String ROOT = "http://api.adserver.example";
    private static final String SCRIPT = "document.addEventListener('click',function(e){"
            + "if(e.target.id==='close')privilia.dispatch('close','');});";

    public AdServerStandIn() throws IOException {
    }

    @Override
    protected void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath();
        int code = 200;
        String type = "text/plain";
        byte[] body = new byte[0];
        try {
            if (path.equals("/sdk/ad")) {
                JSONObject ad = ad(new JSONObject(read(exchange.getRequestBody())));
                if (ad == null) {
                    code = 400;
                } else {
                    body = ad.toString().getBytes(StandardCharsets.UTF_8);
                    type = "application/json";
                }
            } else if (path.equals("/sdk/ad.js")) {
                body = SCRIPT.getBytes(StandardCharsets.UTF_8);
                type = "application/javascript";
            }
        } catch (JSONException e) {
            code = 400;
        }
        reply(exchange, code, type, body);
    }

    private static JSONObject ad(JSONObject request) throws JSONException {
        String unit = request.optString("ad_unit_id");
        if (unit.isEmpty()) return null;
        double ratio = request.getJSONObject("screen").optDouble("px_ratio", 1);
        long width = Math.round(request.getInt("width") / ratio);
        long height = Math.round(request.getInt("height") / ratio);
        String html = "<html><body style=\"margin:0\"><a href=\"" + ROOT + "/landing?unit=" + unit + "\" style=\"display:block;"
                + "width:" + width + "px;height:" + height + "px;background:#1565C0;color:#FFFFFF;text-align:center\">AD "
                + width + "x" + height + "</a><button id=\"close\">X</button></body></html>";
        String track = ROOT + "/track?unit=" + unit + "&event=";
        return new JSONObject()
                .put("html_snippet", html)
                .put("js_path", ROOT + "/sdk/ad.js")
                .put("action", 1)
                .put("impression_trackers", new JSONArray().put(track + "impression&w=__WIDTH__&h=__HEIGHT__"))
                .put("click_trackers", new JSONArray().put(track + "click&x=__DOWN_X__&y=__DOWN_Y__"))
                .put("video_play_begin_trackers", new JSONArray().put(track + "video_begin"))
                .put("video_play_ended_trackers", new JSONArray().put(track + "video_ended&t=__CURRENT_TIME__"))
                .put("video_play_break_trackers", new JSONArray().put(track + "video_break&t=__CURRENT_TIME__"));
    }
}
