/*
 * HTTP methods; buildRequest produces requests only for GET and POST.
 */
package com.brilezo.network;

/**
 * 请求类型.
 */
public enum RequestType {

    GET,

    POST,

    HEAD,

    OPTIONS,

    PUT,

    DELETE,

    TEACE,

    CONNECT
}
