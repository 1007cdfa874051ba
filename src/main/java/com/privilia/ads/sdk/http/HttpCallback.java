package com.privilia.ads.sdk.http;

/** HTTP 响应回调。
 */
public interface HttpCallback {
    /** 在 HTTP 请求发生异常或得到响应结果后调用此方法。
     * @param response 请求得到的响应结果
     * @param exception 请求过程中的异常
     */
    void action(HttpResponse response, Exception exception);
}
