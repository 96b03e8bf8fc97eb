/*
 * Base callback with one required method and two defaults: failures are logged, and a missing
 * connection shows a toast built from the network_error string.
 */
package com.brilezo.zhu.util.net;

import com.brilezo.AppContext;
import com.brilezo.R;
import com.brilezo.util.LogUtil;
import com.lidroid.xutils.exception.HttpException;

/**
 * HttpRequestFactory 的回调, 都在主线程调用
 * onSuccess 收到服务器返回的原始字符串, 由调用方自己解析
 */
public abstract class HttpListener {

    public abstract void onSuccess(String result);

    // HTTP请求失败
    public void onFailure(HttpException e, String msg) {
        LogUtil.e("请求失败: " + msg, e);
    }

    // 没有网络
    public void onNoConn() {
        AppContext.toast(AppContext.context.getString(R.string.network_error));
    }
}
