package com.jh.utils;

/**
 * The mediation hides the maker's server addresses in its sources and "decodes" them here. Those
 * servers are outside this build, so this is no decoder: it hands back what it gets, and requests
 * to such an address take their failure path (the local AdzConfig.json serves instead).
 */
public class EncodeUtil {

    public static String getBase64Decode(String str) {
        return str;
    }
}
