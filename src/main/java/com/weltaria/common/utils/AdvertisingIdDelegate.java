/*
 * Callback interface that receives an advertising id and its limit-ad-tracking flag.
 */
package com.weltaria.common.utils;

public interface AdvertisingIdDelegate {
    void complate(String GAId, boolean limitAdTracking);
}
