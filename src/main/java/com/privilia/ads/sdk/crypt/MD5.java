package com.privilia.ads.sdk.crypt;

import org.apache.commons.codec.digest.DigestUtils;

/** 字符串的 MD5 摘要（小写十六进制），由 commons-codec 完成。
 */
public final class MD5 {
    private MD5() {
    }

    public static String md5(String text) {
        return DigestUtils.md5Hex(text);
    }
}
