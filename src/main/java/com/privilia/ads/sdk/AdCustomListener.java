package com.privilia.ads.sdk;

/**
 * 广告页面通过 privilia.dispatch(event, param) 发出的某个自定义事件的回调。
 */
public interface AdCustomListener {
    void onEvent(String param);
}
