package com.jalbedor.sdk;

/** The answer of an information ad request. */
public interface InfoCallBack {

    void success(InfoAd.InfoItem item);

    void fail();
}
