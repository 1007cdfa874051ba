/*
 * Defines SDK-wide constants (ad type enum, SDK version, report server domain, IP and port) and
 * reportSever, which sends a string to that server through NetUtil.
 */
package com.lorlatra.adsjh.sdk;

import com.weltaria.common.net.NetUtil;

public class DAUConstant {
    public static enum ADS_TYPE {
        BANNER,
        INTERSTITIAL,
        SPLASH,
        FEED,
        VIDEO
    }

    public static final double SDK_VER = 2.2;


    public static final String Reprot_Server_Domain = "adsup.report.example";
    public static final String Reprot_Server_Ip = "203.0.113.10";
    public static final int Reprot_Server_Port = 7001;

    /**
     * Fire-and-forget: starts a new thread for each call and returns at once, with no result
     * passed back.
     */
    public static void reportSever(final String param) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {

                NetUtil.sendDataByDbtClient(param,   Reprot_Server_Domain, Reprot_Server_Ip, Reprot_Server_Port);
            }
        });

        thread.start();
    }

}
