package com.privilia.ads.sdk.http;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/** HTTP 响应：状态码、状态信息、内容类型与响应体。
 */
public final class HttpResponse {
    private final int code;
    private final String message;
    private final String contentType;
    private byte[] data;

    public HttpResponse(int code, String message, String contentType, byte[] data) {
        this.code = code;
        this.message = message;
        this.contentType = contentType;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getContentType() {
        return contentType;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    /** 响应体按 UTF-8 解析为 JSON 对象。
     */
    public JSONObject getJSONObject() throws JSONException {
        if (data == null) throw new JSONException("empty response");
        return new JSONObject(new String(data, StandardCharsets.UTF_8));
    }
}
