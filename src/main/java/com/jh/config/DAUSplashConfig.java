package com.jh.config;

/**
 * 
 * 开屏广告配置信息子类
 * 
 */

public class DAUSplashConfig extends DAUAdzBaseConfig {
    /** 是否显示跳过按钮 1:显示 */
    public int skipBtn = 0;
    /** 开屏最长展示时间(秒) */
    public double showMaxTime = 0;
}
