/*
 * Encrypts request bodies and decrypts response bodies with a key agreed through Curve25519. Each
 * instance makes a random key pair once and derives a 32-byte shared key from its private key and
 * the fixed peer public key. It sends its own public key in the XY-Public-Key header so the server
 * can derive the same key. handle encrypts outgoing data, passes the request to the next handler,
 * then decrypts the response data.
 */
package com.privilia.ads.sdk.http;

import com.privilia.ads.sdk.crypt.Curve25519;
import com.privilia.ads.sdk.crypt.Hex;
import com.privilia.ads.sdk.crypt.XXTEA;

import java.io.IOException;
import java.util.HashMap;

public final class CryptHandler implements HttpHandler {
    private static final int[] publicKey = Hex.hexStringToBytes("d4756a6d0833a9e23ff5104234feb164da3915bc891b900a733e265c72878242");

    private String pubKey;

    private byte[] secretKey;

    public CryptHandler()
    {
        secretKey = new byte[32];
        Curve25519 curve25519 = new Curve25519();
        Curve25519.Keys keys = curve25519.generateKeyPair(curve25519.randomBytes(32));
        pubKey = Hex.bytesToHexString(keys.getPublicKey());
        // The shared key comes back as ints; each one is narrowed to a byte, which keeps its low 8
        // bits.
        int[] secretKeys = curve25519.sharedKey(keys.getPrivateKey(), publicKey);

        for (int i = 0; i < 32; i++) {
            secretKey[i] = (byte)secretKeys[i];
        }
    }

    @Override
    public HttpResponse handle(HttpRequest request, NextHttpHandler next) throws IOException {
        if (request.getHeaders() == null) {
            request.setHeaders(
                new HashMap<String, String>() {
                    {
                        put("XY-Public-Key", pubKey);
                    }
                }
            );
        } else {
            request.getHeaders().put("XY-Public-Key", pubKey);
        }

        if (request.getData() != null) {
            request.setData(XXTEA.encrypt(request.getData(), secretKey));
        }

        HttpResponse response = next.handle(request);

        if (response.getData() != null) {
            response.setData(XXTEA.decrypt(response.getData(), secretKey));
        }

        return response;
    }
}
