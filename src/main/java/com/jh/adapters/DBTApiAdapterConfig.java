package com.jh.adapters;

import com.weltaria.ads.afp.custom.AdapterConfig;

import java.lang.reflect.Field;

/**
 * The maker's API platforms: {platform id, API adapter id} pairs. The pairs are AdapterConfig's,
 * looked up by their platform id, plus 521, the in-house platform that a zone falls back to after
 * its total timeout.
 */
public class DBTApiAdapterConfig {

    public static final int[] DBT_API = {521, 0};

    /**
     * The pair whose platform id is adPlatId, or null when adPlatId is no API platform.
     */
    public static int[] getDbtApiIds(int adPlatId) {
        if (DBT_API[0] == adPlatId) {
            return DBT_API;
        }
        for (Field field : AdapterConfig.class.getFields()) {
            try {
                int[] ids = (int[]) field.get(null);
                if (ids[0] == adPlatId) {
                    return ids;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * The pair of an API platform that serves video in an interstitial zone. No such platform is
     * configured, so this is null for every id.
     */
    public static int[] getDbtVideoIntersApiIds(int adPlatId) {
        return null;
    }
}
