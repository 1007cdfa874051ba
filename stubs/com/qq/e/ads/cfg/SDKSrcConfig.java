// Stand-in for the GDT (Tencent) ad SDK, which is not served here: the name of the mediation that calls it.
package com.qq.e.ads.cfg;

public class SDKSrcConfig {

    private static String sdkSrc = "";

    public static void setSdkSrc(String src) {
        sdkSrc = src;
    }
}
