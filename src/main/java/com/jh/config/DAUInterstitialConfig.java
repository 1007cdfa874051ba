/*
 * Interstitial zone configuration; adds no fields to the base class.
 */
package com.jh.config;

/**
 * 
 * 插屏广告配置信息子类
 * 
 */

public class DAUInterstitialConfig extends DAUAdzBaseConfig {
    public DAUInterstitialConfig() {
        super();
    }
}
