package com.jh.config;

/**
 * 
 * 原生广告配置信息子类
 * 
 */

public class DAUNativeConfig extends DAUAdzBaseConfig {
}
