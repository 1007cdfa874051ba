package com.jalbedor.sdk;

/** An information ad; its item is what an InfoCallBack receives. */
public class InfoAd {

    public static class InfoItem {
    }
}
