/*
 * Maps each Host constant to a full endpoint URL built from the brilezo.server system property,
 * with a fixed default base.
 */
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
                url = System.getProperty("brilezo.server", "http://127.0.0.1:8765") + "/appApi/api";
                break;
            case TOKEN:
                url = System.getProperty("brilezo.server", "http://127.0.0.1:8765") + "/appApi/token";
                break;
            // Unreachable for the two constants; a null host throws NullPointerException at the
            // switch instead.
            default:
                throw new IllegalArgumentException("Host." + host + "不是期望的参数值, 请检查Host枚举类是否正确");
        }
        return url;
    }
}
