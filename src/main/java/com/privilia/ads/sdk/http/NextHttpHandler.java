package com.privilia.ads.sdk.http;

import java.io.IOException;

/** 处理链中的下一环，最后一环发出请求。
 */
public interface NextHttpHandler {
    HttpResponse handle(HttpRequest request) throws IOException;
}
