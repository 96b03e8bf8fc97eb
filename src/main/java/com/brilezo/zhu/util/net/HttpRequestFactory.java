/*
 * Builds GET requests with xUtils: it checks connectivity first, copies the map into query
 * parameters, sends with 10-second timeouts and caching off, and forwards the response string or
 * error to the HttpListener.
 */
package com.brilezo.zhu.util.net;

import com.brilezo.AppContext;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.util.Map;

/**
 * 店铺管理的 xUtils GET 请求
 * 地址 = HtmlUitls 的 newUrl + path (path 以 "?" 结尾), 参数拼在其后
 */
public class HttpRequestFactory {

    public static HttpRequestFactory createHttpRequest() {
        return new HttpRequestFactory();
    }

    /**
     * @param path     请求地址(不包含域名), 以 "?" 结尾
     * @param params   请求参数
     * @param listener 回调
     * @param tag      调用方都传 ""
     */
    public void HttpGET(String path, Map<String, String> params, final HttpListener listener, String tag) {
        // Without a connection only onNoConn runs; no request is sent and neither onSuccess nor
        // onFailure is called.
        if (!((AppContext) AppContext.context).isNetworkConnected()) {
            listener.onNoConn();
            return;
        }
        RequestParams requestParams = new RequestParams("UTF-8");
        // params must be non-null; an empty map sends the URL with no added parameters.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            requestParams.addQueryStringParameter(entry.getKey(), entry.getValue());
        }
        // A new HttpUtils per call; 10000 ms is the connect timeout, matched by the socket timeout
        // on the next line.
        HttpUtils httpUtils = new HttpUtils(10000);
        httpUtils.configSoTimeout(10000);
        // Expiry 0 keeps GET results from being served out of the xUtils cache.
        httpUtils.configCurrentHttpCacheExpiry(0);
        httpUtils.send(HttpMethod.GET, AppContext.getHtmlUitls().getNewUrl() + path, requestParams, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                listener.onSuccess(responseInfo.result);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                listener.onFailure(error, msg);
            }
        });
    }
}
