package com.privilia.ads.sdk;

/**
 * 没有单独注册回调的自定义事件都交给它。
 */
public interface AdDefaultCustomListener {
    void onEvent(String event, String param);
}
