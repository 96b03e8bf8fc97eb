/*
 * Receives a request's outcome on the main thread. The type arguments set how the reply and its
 * result are parsed before onSuccess, while onFailure and onNetDisabled handle HTTP and I/O
 * failures.
 */
package com.brilezo.zhu.util.net;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

/**
 * 回调
 * @param <T> 服务器返回信息对应的类
 * @param <E> T类中的result的类
 */
public abstract class ResponseCallback<T extends ResponseInterceptor, E> {

    // 网络不稳定时,调用此方法
    public void onNetDisabled(Request request, Exception e) {
        System.out.println("请求失败, 网络连接失败或网络超时");
        System.out.println("请求URL:" + request.urlString());
        e.printStackTrace();
    }

    // 成功回调
    public abstract void onSuccess(E result);

    // HTTP请求不成功时调用
    public void onFailure(Response response) {
        System.out.println("请求失败------------------");
        System.out.println("错误HTTP状态码:" + response.code());
        System.out.println("错误请求URL:" + response.request().urlString());
    }
}
