package com.privilia.ads.sdk.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** 异步 HTTP 客户端：请求经过 use() 注册的处理器链，最后由 HttpURLConnection 发出，回调在后台线程执行。
 */
public final class HttpClient {
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    private final Map<String, String> headers = new HashMap<>();

    private final HandlerManager handlerManager = new HandlerManager(HttpClient::send);

    public void use(HttpHandler handler) {
        handlerManager.use(handler);
    }

    public void setHeader(String name, String value) {
        headers.put(name, value);
    }

    public void getAsync(URL url, HttpCallback callback) {
        execute(url, "GET", null, callback);
    }

    public void postAsync(String url, String body, HttpCallback callback) {
        try {
            execute(new URL(url), "POST", body.getBytes(StandardCharsets.UTF_8), callback);
        } catch (IOException e) {
            callback.action(null, e);
        }
    }

    private void execute(URL url, String method, byte[] data, HttpCallback callback) {
        HttpRequest request = new HttpRequest(url, method, new HashMap<>(headers), data);
        executor.execute(() -> {
            HttpResponse response;
            try {
                response = handlerManager.getHandler().handle(request);
            } catch (Exception e) {
                callback.action(null, e);
                return;
            }
            callback.action(response, null);
        });
    }

    /** 处理链的最后一环：发出请求，非 2xx 状态作为异常交给回调。
     */
    private static HttpResponse send(HttpRequest request) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) request.getUrl().openConnection();
        try {
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod(request.getMethod());
            if (request.getHeaders() != null) {
                for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (request.getData() != null) {
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(request.getData());
                }
            }
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + " " + connection.getResponseMessage());
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
            }
            return new HttpResponse(code, connection.getResponseMessage(), connection.getContentType(), body.toByteArray());
        } finally {
            connection.disconnect();
        }
    }
}
