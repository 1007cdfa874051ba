package com.weltaria.common.utils;

import java.security.GeneralSecurityException;

/**
 * The maker's AES helper. Its only use here is to hide the maker's own keys and addresses from a
 * reader (AppsFlyCommon.getBase64Decode), so it is written as no cipher: each call fails, and the
 * callers' catch gives back "".
 */
public class AESCrypt {

    public static String encrypt(String source, String key, String iv) throws GeneralSecurityException {
        throw new GeneralSecurityException("the maker's hidden strings are not encrypted here");
    }

    public static byte[] decrypt(String source, String key, String iv) throws GeneralSecurityException {
        throw new GeneralSecurityException("the maker's hidden strings are not decrypted here");
    }
}
