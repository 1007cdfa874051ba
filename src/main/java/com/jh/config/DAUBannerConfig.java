package com.jh.config;

/**
 * 
 * 横幅广告配置信息子类
 * 
 */

public class DAUBannerConfig extends DAUAdzBaseConfig {
    /** 是否显示关闭按钮 1:显示 */
    public int closeBtn = 0;
    /** 横幅刷新时间(秒) */
    public double banRefreshTime = 0;
    /** 横幅关闭后再次显示的时间(秒) */
    public double banCloseTime = 0;
}
