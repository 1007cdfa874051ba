package com.privilia.ads.sdk.http;

import java.io.IOException;

/** 请求处理中间件：可改写请求，交给下一个处理器，再改写响应。
 */
public interface HttpHandler {
    HttpResponse handle(HttpRequest request, NextHttpHandler next) throws IOException;
}
