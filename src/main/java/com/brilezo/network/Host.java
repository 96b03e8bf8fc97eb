package com.brilezo.network;

/**
 * Http请求主机
 */
public enum Host {
    API, TOKEN;

    public static String getHost(Host host) {
        String url;
        switch (host) {
            case API:
                url = "http://apiv2.service.example/appApi/api";
                break;
            case TOKEN:
                url = "http://apiv2.service.example/appApi/token";
                break;
            default:
                throw new IllegalArgumentException("Host." + host + "不是期望的参数值, 请检查Host枚举类是否正确");
        }
        return url;
    }
}
