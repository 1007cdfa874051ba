package com.privilia.ads.sdk.crypt;

import org.apache.commons.codec.DecoderException;

/** 十六进制编解码，字节以 0..255 的 int 表示（与 Curve25519 的密钥格式一致），由 commons-codec 完成。
 */
public final class Hex {
    private Hex() {
    }

    public static int[] hexStringToBytes(String hex) {
        try {
            byte[] bytes = org.apache.commons.codec.binary.Hex.decodeHex(hex);
            int[] result = new int[bytes.length];
            for (int i = 0; i < bytes.length; i++) {
                result[i] = bytes[i] & 0xff;
            }
            return result;
        } catch (DecoderException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static String bytesToHexString(int[] bytes) {
        byte[] data = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            data[i] = (byte) bytes[i];
        }
        return org.apache.commons.codec.binary.Hex.encodeHexString(data);
    }
}
