package com.weltaria.common.utils;

import android.util.Base64;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * Digests for files and request signatures, and the encoding of request parameters.
 */
public class EncryptUtil {

    public static String getMD5String(String str) throws Exception {
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        return toHex(md5.digest(str.getBytes("UTF-8")));
    }

    public static String getFileMD5String(String fileName) throws Exception {
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        InputStream in = new FileInputStream(fileName);
        try {
            byte[] buffer = new byte[8192];
            int length;
            while ((length = in.read(buffer)) != -1) {
                md5.update(buffer, 0, length);
            }
        } finally {
            in.close();
        }
        return toHex(md5.digest());
    }

    /**
     * The parameters that a config request carries in one URL value: URL-safe Base64.
     */
    public static String DBT_EasyEncrypt(String str) {
        try {
            return Base64.encodeToString(str.getBytes("UTF-8"), Base64.URL_SAFE | Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02X", b & 0xff));
        }
        return sb.toString();
    }
}
