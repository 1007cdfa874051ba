package com.weltaria.common.utils;

/** Lenient conversions of loosely typed values (preferences, JSON, maps). */
public class TypeUtil {

    public static String ObjectToString(Object obj) {
        return obj == null ? "" : obj.toString();
    }

    public static int ObjectToInt(Object obj) {
        return ObjectToIntDef(obj, 0);
    }

    public static int ObjectToIntDef(Object obj, int def) {
        try {
            return Integer.parseInt(ObjectToString(obj).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static long ObjectToLong(Object obj) {
        return ObjectToLongDef(obj, 0);
    }

    public static long ObjectToLongDef(Object obj, long def) {
        try {
            return Long.parseLong(ObjectToString(obj).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static boolean ObjectToBoolean(Object obj) {
        return Boolean.parseBoolean(ObjectToString(obj).trim());
    }
}
