// Working replacement for xUtils 2 (not served): holds the HttpMethod names HttpUtils.send takes.
package com.lidroid.xutils.http.client;

public class HttpRequest {
    public enum HttpMethod {
        GET, POST
    }
}
