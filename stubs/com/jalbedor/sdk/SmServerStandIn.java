package com.jalbedor.sdk;

import com.sun.net.httpserver.HttpExchange;
import com.weltaria.adsapi.ApiAdServerStandIn;
import com.weltaria.adsapi.LoopbackServerStandIn;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URLDecoder;
import java.util.Map;

import javax.crypto.Cipher;

/**
 * Stand-in for the SM ad SDK's servers and its app-verify (licence) server, which are outside. A
 * loopback HTTP server that the app reaches as its proxy (http.proxyHost/http.proxyPort), so the
 * code keeps its addresses. The config address gives a URL list whose ad addresses are on the
 * asked host; an ad request (its DES-encrypted body) gets an ad of its task's size for its
 * publisher and location, or no ad without them; pictures are solid PNGs of their size. The
 * licence server always refuses: it drops the connection. Everything else (reports) gets a 200.
 */
public class SmServerStandIn extends LoopbackServerStandIn {

    static final int[] BANNER_SIZE = {640, 100};
    static final int[] POPAD_SIZE = {600, 500};

    public SmServerStandIn() throws IOException {
    }

    @Override
    protected void answer(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String host = host(exchange);
        String path = uri.getPath();
        byte[] body;
        String type = "application/json";
        try {
            if (path.endsWith("/app_verify")) {
                exchange.close();
                return;
            } else if (path.endsWith("/config")) {
                body = urlList(host).toString().getBytes("UTF-8");
            } else if (path.endsWith("/banner") || path.endsWith("/popad")) {
                body = ad(host, path.endsWith("/banner") ? BANNER_SIZE : POPAD_SIZE, request(exchange.getRequestBody()))
                        .toString().getBytes("UTF-8");
            } else if (path.endsWith("/img.png")) {
                Map<String, String> params = ApiAdServerStandIn.params(uri.getRawQuery());
                body = ApiAdServerStandIn.png(Integer.parseInt(params.get("w")), Integer.parseInt(params.get("h")),
                        Integer.parseInt(params.get("c"), 16));
                type = "image/png";
            } else {
                body = "ok".getBytes("UTF-8");
                type = "text/plain";
            }
        } catch (Exception e) {
            reply(exchange, 400, null, String.valueOf(e).getBytes("UTF-8"));
            return;
        }
        reply(exchange, 200, type, body);
    }

    private static JSONObject urlList(String host) throws JSONException {
        JSONObject detail = new JSONObject()
                .put("burl", host + "/banner").put("purl", host + "/push").put("rurl", host + "/report")
                .put("hsburl", host + "/hsbanner").put("iurl", host + "/info").put("logurl", host + "/log")
                .put("syncafter", 3600000).put("popadurl", host + "/popad").put("djs", host + "/djs")
                .put("feedbackurl", host + "/feedback");
        return new JSONObject().put("ResponseCode", "0").put("detail", detail);
    }

    /** The request's JSON: the form field requestJson, hex of the DES-encrypted text. */
    private static JSONObject request(InputStream in) throws Exception {
        String form = read(in);
        String hex = URLDecoder.decode(form.substring(form.indexOf('=') + 1), "UTF-8");
        byte[] data = new byte[hex.length() / 2];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        Cipher cipher = Cipher.getInstance("DES");
        cipher.init(Cipher.DECRYPT_MODE, Util.getKey(Util.KEY));
        return new JSONObject(new String(cipher.doFinal(data), "UTF-8"));
    }

    private static JSONObject ad(String host, int[] size, JSONObject request) throws JSONException {
        String appKey = request.optString("appKey");
        String location = request.optString("locationID");
        if (appKey.length() == 0 || location.length() == 0) {
            return new JSONObject().put("ResponseCode", "1");
        }
        String pvid = request.optString("pvid");
        JSONObject ad = new JSONObject()
                .put("pvid", pvid).put("width", size[0]).put("height", size[1])
                .put("pic", host + "/img.png?w=" + size[0] + "&h=" + size[1] + "&c=" + (size == BANNER_SIZE ? "2e7d32" : "6a1b9a"))
                .put("link", host + "/landing?publisher=" + appKey + "&location=" + location)
                .put("clickreport", host + "/click?pvid=" + pvid)
                .put("displayreport", host + "/show?pvid=" + pvid);
        return new JSONObject().put("ResponseCode", "0").put("ad", ad);
    }
}
