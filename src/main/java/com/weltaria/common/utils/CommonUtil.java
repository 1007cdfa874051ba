package com.weltaria.common.utils;

import android.content.Context;

import java.util.Random;

public class CommonUtil {

    private static final Random RANDOM = new Random();

    public static int dip2px(Context ctx, float dip) {
        return (int) (dip * ctx.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** A random whole number from min to max, both included. */
    public static int getRandom(int min, int max) {
        return min + RANDOM.nextInt(max - min + 1);
    }

    /** An IMEI is 14 to 17 digits and not all zeros. */
    public static boolean checkIMEI(String imei) {
        return imei != null && imei.matches("\\d{14,17}") && !imei.matches("0+");
    }

    public static String getReverseString(String src) {
        return new StringBuilder(src).reverse().toString();
    }
}
