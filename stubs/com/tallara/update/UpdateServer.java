package com.tallara.update;

import com.sun.net.httpserver.HttpExchange;
import com.weltaria.adsapi.ApiAdServerStandIn;
import com.weltaria.adsapi.LoopbackServerStandIn;

import java.io.IOException;
import java.security.MessageDigest;
import java.util.Map;

/**
 * Stand-in for the update servers, which are outside: the maker's (UpdateConfig's update
 * description) and Umeng's (UmengUpdateAgent's check). A small HTTP server on 127.0.0.1 that
 * holds one release, latestVercode, of every package; callers reach it through the JVM's
 * http.proxyHost/http.proxyPort, so the addresses in the code stay as they are. It answers from
 * each request's own parameters: a path ending in ".apk" gets the release file of ?pkg=&vercode=,
 * one ending in ".png" an image of the size ?w=&h= asks for, any other the update description of
 * ?pkg=&vercode= as JSON: update 1 with the release's version, addresses and MD5 when vercode is
 * below latestVercode, else update 0.
 */
public class UpdateServer extends LoopbackServerStandIn {

    public static final int SHOW_DAYS = 3;
    public static final int SHOW_COUNT = 2;

    private final int latestVercode;

    public UpdateServer(int latestVercode) throws IOException {
        this.latestVercode = latestVercode;
    }

    /** The file that stands for a package's release apk. */
    public static byte[] apk(String pkg, int vercode) {
        return ("stand-in apk of " + pkg + " version " + vercode).getBytes();
    }

    @Override
    protected void answer(HttpExchange exchange) throws IOException {
        Map<String, String> q = ApiAdServerStandIn.params(exchange.getRequestURI().getRawQuery());
        String path = exchange.getRequestURI().getPath();
        String pkg = q.get("pkg");
        byte[] body;
        if (path.endsWith(".apk")) {
            body = apk(pkg, Integer.parseInt(q.get("vercode")));
        } else if (path.endsWith(".png")) {
            body = ApiAdServerStandIn.png(Integer.parseInt(q.get("w")), Integer.parseInt(q.get("h")), 0);
        } else {
            int vercode = Integer.parseInt(q.get("vercode"));
            String base = host(exchange) + "/update/" + pkg;
            StringBuilder json = new StringBuilder("{\"code\":0,\"update\":" + (vercode < latestVercode ? 1 : 0));
            if (vercode < latestVercode) {
                json.append(",\"vercode\":").append(latestVercode)
                        .append(",\"update_log\":\"version ").append(latestVercode).append('"')
                        .append(",\"apk_url\":\"").append(base).append(".apk?pkg=").append(pkg).append("&vercode=").append(latestVercode).append('"')
                        .append(",\"file_md5\":\"").append(md5(apk(pkg, latestVercode))).append('"')
                        .append(",\"dialog_url\":\"").append(base).append("_dialog.png?w=300&h=400\"")
                        .append(",\"dialog_close_url\":\"").append(base).append("_close.png?w=48&h=48\"")
                        .append(",\"delay_show_close_button\":1,\"show_days\":").append(SHOW_DAYS)
                        .append(",\"show_count\":").append(SHOW_COUNT);
            }
            body = json.append('}').toString().getBytes("UTF-8");
        }
        reply(exchange, 200, null, body);
    }

    static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02X", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
