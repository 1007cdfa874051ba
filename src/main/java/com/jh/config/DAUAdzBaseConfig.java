/*
 * Holds the settings of one ad zone; DAULocalConfig.jsonBeanToConfig fills these fields and picks
 * a subclass by zone type.
 */
package com.jh.config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 
 * 广告的基本配置信息
 * 
 */

public class DAUAdzBaseConfig {
    /**
     * jsonBeanToConfig does not set this field; it writes the app id into DAUAdzManager instead.
     */
    public String appId = "";
    /** 广告位，通过appId生成，特征点 */
    public String adzCode = "";
    /** 所在ads.xml的id，唯一 */
    public String adzId = "";
    /** 广告类型 开屏，插屏，横幅，视频*/
    public int adzType = -1;
    /** 属于哪个平台 */
    public int adzUnionType = 0;
    /**
     * Filled from the zone's getJhId value.
     */
    public String adzUnionIdVals = "";
    /** 广告位版本 */
    public int adzRefreshVer = 0;
    /** 插屏广告的尺寸类型，0：按屏幕尺寸，1：横向一般，2：竖向全尺寸 */
    public int adSize = 0;
    /*** 是否接受 插屏广告放在底层的功能 头条： 0x20 支持跳一跳： 0x10 默认不支持*/
    public int acceptType = 0;
    /** 广告关闭倒数 */
    public double skipOutTime = 2.0;
    /** 请求广告超时时间 */
    public double reqOutTime = 8.0;

    /**
     * jsonBeanToConfig replaces this default with a plain ArrayList, ordered by platform priority.
     */
    public List<DAUAdPlatDistribConfig> adPlatDistribConfigs = Collections.synchronizedList(new ArrayList<DAUAdPlatDistribConfig>());

    @Override
    public String toString() {
        return String.format("adzCode=%s, adzId=%s, adzType=%s, adzUnionType=%s, adPlatDistribConfigs=%s", adzCode,
                adzId, adzType, adzUnionType, adPlatDistribConfigs.toString());
    }
}
