package com.privilia.ads.sdk.http;

import java.net.URL;
import java.util.Map;

/** HTTP 请求：地址、方法、请求头与请求体。
 */
public final class HttpRequest {
    private final URL url;
    private final String method;
    private Map<String, String> headers;
    private byte[] data;

    public HttpRequest(URL url, String method, Map<String, String> headers, byte[] data) {
        this.url = url;
        this.method = method;
        this.headers = headers;
        this.data = data;
    }

    public URL getUrl() {
        return url;
    }

    public String getMethod() {
        return method;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }
}
