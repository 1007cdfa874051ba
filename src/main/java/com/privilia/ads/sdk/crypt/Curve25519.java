package com.privilia.ads.sdk.crypt;

import org.bouncycastle.math.ec.rfc7748.X25519;

import java.security.SecureRandom;

/** Curve25519 (X25519, RFC 7748) 密钥交换，字节以 0..255 的 int 表示；曲线运算由 Bouncy Castle 完成。
 */
public final class Curve25519 {

    public static final class Keys {
        private final int[] privateKey;
        private final int[] publicKey;

        Keys(int[] privateKey, int[] publicKey) {
            this.privateKey = privateKey;
            this.publicKey = publicKey;
        }

        public int[] getPrivateKey() {
            return privateKey;
        }

        public int[] getPublicKey() {
            return publicKey;
        }
    }

    private final SecureRandom random = new SecureRandom();

    public int[] randomBytes(int length) {
        byte[] bytes = new byte[length];
        random.nextBytes(bytes);
        return toInts(bytes);
    }

    /** 由 32 字节种子生成密钥对：种子按 RFC 7748 钳位后作私钥，公钥为私钥乘基点。
     */
    public Keys generateKeyPair(int[] seed) {
        byte[] privateKey = toBytes(seed);
        privateKey[0] &= (byte) 248;
        privateKey[31] &= 127;
        privateKey[31] |= 64;
        byte[] publicKey = new byte[X25519.POINT_SIZE];
        X25519.scalarMultBase(privateKey, 0, publicKey, 0);
        return new Keys(toInts(privateKey), toInts(publicKey));
    }

    /** 己方私钥与对方公钥算出的共享密钥，双方结果相同。
     */
    public int[] sharedKey(int[] privateKey, int[] publicKey) {
        byte[] shared = new byte[X25519.POINT_SIZE];
        X25519.scalarMult(toBytes(privateKey), 0, toBytes(publicKey), 0, shared, 0);
        return toInts(shared);
    }

    private static byte[] toBytes(int[] ints) {
        byte[] bytes = new byte[ints.length];
        for (int i = 0; i < ints.length; i++) {
            bytes[i] = (byte) ints[i];
        }
        return bytes;
    }

    private static int[] toInts(byte[] bytes) {
        int[] ints = new int[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            ints[i] = bytes[i] & 0xff;
        }
        return ints;
    }
}
