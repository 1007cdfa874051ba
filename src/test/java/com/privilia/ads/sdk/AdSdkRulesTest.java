package com.privilia.ads.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.privilia.ads.sdk.crypt.Curve25519;
import com.privilia.ads.sdk.crypt.Hex;
import com.privilia.ads.sdk.crypt.XXTEA;
import com.privilia.ads.sdk.http.CryptHandler;
import com.privilia.ads.sdk.http.HandlerManager;
import com.privilia.ads.sdk.http.HttpRequest;
import com.privilia.ads.sdk.http.HttpResponse;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;

@RunWith(RobolectricTestRunner.class)
public class AdSdkRulesTest {

    @Test
    public void adSizesKeepTheirAspectRatios() {
        assertEquals(6.4f, AdSize.BANNER.getAspectRatio(), 1e-6);
        assertTrue(Float.isNaN(AdSize.NATIVE.getAspectRatio()));
        assertEquals(2f, AdSize.NATIVE_2TO1.getAspectRatio(), 1e-6);
        assertEquals(1.5f, AdSize.NATIVE_3TO2.getAspectRatio(), 1e-6);
        assertEquals(16f / 9, AdSize.NATIVE_16TO9.getAspectRatio(), 1e-6);
        assertEquals(4f / 3, AdSize.NATIVE_4TO3.getAspectRatio(), 1e-6);
        assertEquals(1f, AdSize.NATIVE_1TO1.getAspectRatio(), 1e-6);
        assertEquals(11f / 4, AdSize.NATIVE_11TO4.getAspectRatio(), 1e-6);
        float density = SDK.getContext().getResources().getDisplayMetrics().density;
        assertEquals(Math.round(320 * density), AdSize.BANNER.getWidthInPixels());
        assertEquals(Math.round(50 * density), AdSize.BANNER.getHeightInPixels());
    }

    @Test
    public void responseTellsUrlFromSnippetAndRefusesAnAdWithoutCreative() throws JSONException {
        AdResponse url = new AdResponse("{\"html_url\":\"http://a.example/ad\",\"orientation\":0,\"action\":6}");
        assertTrue(url.isHtmlUrl());
        assertEquals("http://a.example/ad", url.getHtmlUrl());
        assertEquals(0, url.getOrientation());
        assertEquals(6, url.getAction());
        assertNull(url.getPreloads());
        assertNull(url.getJsPath());
        assertFalse(url.hasVideo());

        String json = "{\"html_snippet\":\"<b>ad</b>\",\"preloads\":[\"http://a.example/1.png\"],"
                + "\"banner_refresh_interval_after_seconds\":30,\"has_video\":true}";
        AdResponse snippet = new AdResponse(json);
        assertFalse(snippet.isHtmlUrl());
        assertEquals("<b>ad</b>", snippet.getHtmlSnippet());
        assertArrayEquals(new String[]{"http://a.example/1.png"}, snippet.getPreloads());
        assertEquals(30, snippet.getBannerRefreshIntervalAfterSeconds());
        assertTrue(snippet.hasVideo());
        assertEquals(-1, snippet.getOrientation());
        assertEquals(json, snippet.toString());

        try {
            new AdResponse("{}");
            throw new AssertionError("an ad without creative was accepted");
        } catch (JSONException expected) {
        }
    }

    @Test
    public void macrosTakeTheClicksValues() {
        assertEquals("http://t.example/c?w=320&h=50&dx=1&dy=2&ux=3&uy=4&t=-1",
                AdResponse.macroReplace("http://t.example/c?w=__WIDTH__&h=__HEIGHT__&dx=__DOWN_X__&dy=__DOWN_Y__"
                        + "&ux=__UP_X__&uy=__UP_Y__&t=__IMPRESSION_TIME__", 320, 50, 1, 2, 3, 4, -1));
    }

    @Test
    public void requestEncryptionRoundTrips() throws IOException {
        // RFC 7748, section 6.1: both sides reach the same shared secret
        Curve25519 curve = new Curve25519();
        int[] alice = Hex.hexStringToBytes("77076d0a7318a57d3c16c17251b26645df4c2f87ebc0992ab177fba51db92c2a");
        int[] bob = Hex.hexStringToBytes("5dab087e624a8a4b79e17f8b83800ee66f3bb1292618b6fd1c2f8b27ff88e0eb");
        Curve25519.Keys aliceKeys = curve.generateKeyPair(alice);
        Curve25519.Keys bobKeys = curve.generateKeyPair(bob);
        assertEquals("8520f0098930a754748b7ddcb43ef75a0dbf3a0d26381af4eba4a98eaa9b4e6a", Hex.bytesToHexString(aliceKeys.getPublicKey()));
        int[] shared = curve.sharedKey(aliceKeys.getPrivateKey(), bobKeys.getPublicKey());
        assertEquals("4a5d9d5ba4ce2de1728e3bf480350f25e07e21c947d19e3376f09b3c1e161742", Hex.bytesToHexString(shared));
        assertArrayEquals(shared, curve.sharedKey(bobKeys.getPrivateKey(), aliceKeys.getPublicKey()));

        // the XXTEA format that xxtea libraries share: 16-byte key, length word, little-endian
        assertEquals("QncB1C0rHQoZ1eRiPM4dsZtRi9pNrp7sqvX76cFXvrrIHXL6", Base64.getEncoder().encodeToString(
                XXTEA.encrypt("Hello World! 你好，中国！".getBytes(StandardCharsets.UTF_8), "1234567890".getBytes(StandardCharsets.UTF_8))));
        byte[] key = new byte[32];
        for (int i = 0; i < 32; i++) key[i] = (byte) shared[i];
        byte[] body = "{\"ad_unit_id\":\"unit\"}".getBytes(StandardCharsets.UTF_8);
        byte[] sealed = XXTEA.encrypt(body, key);
        assertArrayEquals(body, XXTEA.decrypt(sealed, key));
        key[0]++;
        assertNull(XXTEA.decrypt(sealed, key));

        // CryptHandler in a client's chain: the body leaves sealed with the client's public key in a
        // header, and a body sealed with the same shared key comes back opened
        HandlerManager chain = new HandlerManager(request -> {
            assertEquals(64, request.getHeaders().get("XY-Public-Key").length());
            assertFalse(Arrays.equals(body, request.getData()));
            return new HttpResponse(200, "OK", "application/json", request.getData());
        });
        chain.use(new CryptHandler());
        HttpResponse response = chain.getHandler().handle(new HttpRequest(null, "POST", null, body));
        assertArrayEquals(body, response.getData());
    }
}
