/*
 * Holds one ad platform's settings inside an ad zone; DAULocalConfig fills each field from a
 * parsed IdsInfo entry. adIdVals is a comma-separated id string that adapters split, for example
 * into an app id followed by a placement id.
 */
package com.jh.config;

public class DAUAdPlatDistribConfig {
    /** 平台id*/
    public int platId = 0;
    /** 信息id： ids */
    public String adIdVals = "";
    /** 优先级 */
    public int priority = 0;

    public double percent = 0;
    /** 两个广告平台请求的时间间隔  */
    public double reqInter = 0;
    /** 横幅刷新时间间隔 */
    public double banShowTime = 0;
    public String timesLimit= "0,0,0,0";
    /*** 横幅插屏广告点击关闭按钮位置  0:左上 ， 1 ： 右上*/
    public int clsbtnPosition = 0;
    /*** 横幅插屏广告点击关闭按钮大小 宽*/
    public String clsbtnSize = "0,0";
    /** 是否确保广告展示(插屏) 0:否， 1： 是*/
    public int ensure = 0;
    /**(激励视频)广告请求最大失败次数,本地使用，0不管控 */
    public double maxReqFailTimes = 0;
    /**重点时间段最大广告请求失败次数,本地使用，0不管控 */
    public double retryTimes = 0;

    public DAUAdPlatDistribConfig() {
        super();
    }

    @Override
    public String toString() {
        return String.format("platId=%s, adIdVals=%s, percent=%s, priority=%s", platId, adIdVals, percent, priority);
    }
}
