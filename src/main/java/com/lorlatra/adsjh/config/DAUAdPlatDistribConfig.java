/*
 * A plain mutable holder for one ad platform's distribution settings. The constructor sets every
 * field to a zero or empty default, and the list-style strings default to comma-separated zeros.
 */
package com.lorlatra.adsjh.config;

public class DAUAdPlatDistribConfig {

    // 平台ID
    public int platId;

    // 平台ID参数(格式以","隔开,例：aaa,bbb,ccc)
    public String adIdVals;

    // 优先级
    public int priority;

    // 填充概率
    public double percent;

    // 请求间隔时间
    public double reqInter;

    public double banShowTime;

    public String timesLimit;

    public int clsbtnPosition;
    public String clsbtnSize;

    public DAUAdPlatDistribConfig() {
        platId = 0;
        adIdVals = "";
        priority = 0;
        percent = 0;
        reqInter = 0;
        banShowTime = 0;
        timesLimit = "0,0,0,0";
        clsbtnPosition = 0;
        clsbtnSize = "0,0";
    }
}
