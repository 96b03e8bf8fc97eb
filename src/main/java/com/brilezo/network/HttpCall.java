package com.brilezo.network;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.util.Map;

/**
 * 网络请求Call
 */
public interface HttpCall<T> {

    /**
     * 构建请求
     *
     * @return Request
     */
    Request buildRequest(RequestType requestType, Host host, String route, String method, Map<String, Object> params, Map<String, String[]> fileList);

    /**
     * 网络请求成功
     *
     * @param response 响应
     * @param callProxy     代理
     * @return 返回true时，顶层请求退出网络请求管理
     */
    boolean onResponse(Response response, CallProxy callProxy);

    /**
     * 网络请求已取消
     */
    void onCancel();

    /**
     * 网络请求成功结束
     */
    void onSuccess(T response);

    /**
     * 网络请求开始
     *
     * @param callProxy 当前代理
     * @return 若返回true，请求继续；若false，请求不发送。
     */
    boolean onStart(CallProxy callProxy);

    /**
     * 网络不可用
     */
    void onNetDisabled(Request request, Exception e);

    /**
     * 网络请求异常
     */
    void onFailure(Response response);
}
