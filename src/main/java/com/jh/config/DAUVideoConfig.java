package com.jh.config;

/**
 * 
 * 视频广告配置信息子类
 * 
 */

public class DAUVideoConfig extends DAUAdzBaseConfig {
    /** 是否显示关闭按钮 1:显示 */
    public int closeBtn = 0;
}
