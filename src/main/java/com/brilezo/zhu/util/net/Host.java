/*
 * Maps each Host constant to a base URL read at call time, so changing the system property affects
 * later calls.
 */
package com.brilezo.zhu.util.net;

/**
 * Http请求主机
 * 服务器地址取系统属性 brilezo.server (默认 http://127.0.0.1:8765)
 */
public enum Host {
    SIMPLE;

    public static String getHost(Host host) {
        String url;
        switch (host) {
            case SIMPLE:
                url = System.getProperty("brilezo.server", "http://127.0.0.1:8765");
                break;
            default:
                // Reached only if a constant is added without a matching case here.
                throw new IllegalArgumentException("Host." + host + "不是期望的参数值, 请检查Host枚举类是否正确");
        }
        return url;
    }
}
