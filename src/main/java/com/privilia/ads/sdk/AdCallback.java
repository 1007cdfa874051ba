package com.privilia.ads.sdk;

/**
 * 广告请求的结果回调，在主线程执行：成功时 exception 为 null。
 */
public interface AdCallback {
    void action(AdResponse response, Exception exception);
}
