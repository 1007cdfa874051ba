package com.weltaria.common.net;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Stand-in for the maker's report client, which sends the mediation's platform reports to the
 * maker's report server. That server is outside, so nothing is sent: the report is logged and the
 * answer says that it stayed here.
 */
public class NetUtil {

    public static String sendDataByDbtClient(String data, String domain, String ip, int port) {
        Log.d("NetUtil", "report not sent: " + data);
        return "not sent";
    }

    /** A request parameter's value in URL form (UTF-8); null is the empty value. */
    public static String urlEncode(String value) {
        try {
            return value == null ? "" : URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
