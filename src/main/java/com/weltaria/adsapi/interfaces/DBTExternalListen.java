package com.weltaria.adsapi.interfaces;

/**
 * 广告监听接口
 * <p>
 * 提供开发者扩展监听接口
 */
public abstract class DBTExternalListen {
}
