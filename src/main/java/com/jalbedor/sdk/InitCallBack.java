package com.jalbedor.sdk;

/** The answer of the SDK's app verification. */
public interface InitCallBack {

    void success();

    void fail();
}
