/*
 * Wraps one OkHttp request together with its HttpCall handler, an optional Activity registration
 * with CallManager and an optional blocking dialog. A Builder collects the request settings.
 * enqueue(HttpCall) registers with the manager, asks onStart whether to send, builds the Call
 * through HttpCall.buildRequest and queues it with the shared callback. Proxies can be chained as
 * children through asChild: failures and unsuccessful responses from a child are forwarded to its
 * parent's callback until they reach the top proxy, which alone leaves the manager and reports to
 * HttpCall. Cancel, network-failure and error reports are posted to the UI handler, while
 * successful responses reach HttpCall.onResponse on OkHttp's callback thread.
 */
package com.brilezo.network;

import android.app.Activity;
import android.os.Handler;

import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.Map;

/**
 * 网络请求代理类
 */
public class CallProxy {
    /* 请求类型 */
    private RequestType requestType;
    /* 请求主机*/
    private Host host;
    /* 请求路由，即接口方法名称 */
    private String route;
    /* 服务器应用 */
    private String method;
    /* 页面UI同步控制 */
    private Activity activity;
    private boolean sync = false;
    /* 显示UI信息 */
    private String tip;
    /* 请求参数 */
    private Map<String, Object> params;
    /* 文件列表 */
    private Map<String, String[]> fileList;
    /* call */
    private Call call;
    /* 上级代理 */
    private CallProxy parent;
    /* 回调 */
    private HttpCall httpCall;
    /* 子网络请求 */
    private CallProxy child;
    /* 请求层级 */
    private int level = 0;
    /* 最大请求层级 */
    private static final int LEVEL = 5;
    /* 请求是否已经取消 */
    private boolean isCancel = false;
    /* okhttp网络请求执行器 */
    private OkHttpClient client;
    /* okhttp回调 */
    private final Callback callback = new Callback() {
        // 请求失败
        @Override
        public void onFailure(final Request request, final IOException e) {
            // 判断请求是否已经取消，判断层级关系
            if (isCancel) {
                // A child hands the failure to its parent's callback, so only the top proxy
                // unregisters and reports.
                if (parent != null) {
                    parent.callback.onFailure(request, e);
                } else {
                    if (activity != null) {
                        manager.exitManage(CallProxy.this, sync, activity);
                    }
                    // onCancel is posted to the UI thread. cancel() sets isCancel before
                    // cancelling the call, so this branch runs instead of onNetDisabled.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            httpCall.onCancel();
                        }
                    });
                }
            } else {
                if (parent != null) {
                    parent.callback.onFailure(request, e);
                } else {
                    if (activity != null) {
                        manager.exitManage(CallProxy.this, sync, activity);
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            httpCall.onNetDisabled(request, e);
                        }
                    });
                }
            }
        }

        // 请求返回
        @Override
        public void onResponse(final Response response) throws IOException {
            // 判断是否成功，判断层级关系
            if (response != null && response.isSuccessful()) {
                // A top proxy leaves the manager only when httpCall.onResponse returns true;
                // returning false keeps it registered and any blocking dialog open.
                if (parent == null) {
                    if (httpCall.onResponse(response, CallProxy.this)) {
                        if (activity != null) {
                            manager.exitManage(CallProxy.this, sync, activity);
                        }
                    }
                } else {
                    // For a child, the return value is ignored, so a child never calls exitManage
                    // on success.
                    httpCall.onResponse(response, CallProxy.this);
                }
            } else {
                // A null or non-2xx response climbs to the top proxy, which then unregisters and
                // posts onFailure with that response, possibly null.
                if (parent != null) {
                    parent.callback.onResponse(response);
                } else {
                    if (activity != null) {
                        manager.exitManage(CallProxy.this, sync, activity);
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            httpCall.onFailure(response);
                        }
                    });
                }
            }
        }
    };
    /* ui handler */
    private Handler handler;
    /* network request call callProxy manager */
    private CallManager manager;

    /**
     * builder private constructor
     * @param builder
     */
    private CallProxy(Builder builder) {
        this.requestType = builder.requestType;
        this.host = builder.host;
        this.route = builder.route;
        this.method = builder.method;
        this.activity = builder.activity;
        this.sync = builder.sync;
        this.tip = builder.tip;
        this.params = builder.params;
        this.fileList = builder.fileList;
        // The client, UI handler and manager come from the OkHttpUtil singleton, so every proxy
        // reports to the same CallManager.
        this.client = OkHttpUtil.getInstance().getClient();
        this.handler = OkHttpUtil.getInstance().getUIHandler();
        this.manager = OkHttpUtil.getInstance().getManager();
    }

    protected CallProxy getParent() {
        return parent;
    }

    protected Callback getCallback() {
        return callback;
    }

    /**
     * Not a copy: it cancels any live call, builds a fresh Call from the stored settings on this
     * same object and returns this. httpCall must already be set, or buildRequest throws
     * NullPointerException.
     */
    @Override
    protected CallProxy clone() {
        // 先取消老的call
        if (call != null && !call.isCanceled()) {
            call.cancel();
        }
        // 生成新的call
        call = OkHttpUtil.getInstance().getClient().newCall(httpCall.buildRequest(requestType, host, route, method, params, fileList));
        return this;
    }

    /**
     * 父层调用方用该方法进行请求发送操作
     *
     * @param httpCall 回调
     */
    public CallProxy enqueue(HttpCall httpCall) {
        this.httpCall = httpCall;
        // 加入管理
        if (activity != null) {
            // Registration and any blocking dialog happen before the onStart hook, and nothing in
            // this method undoes them when onStart returns false.
            manager.joinManage(this, sync, activity, tip);
        }
        // 请求钩子
        if (httpCall.onStart(this)) {
            // An existing Call, such as one prepared by clone(), is reused instead of being
            // rebuilt.
            if (call == null) {
                call = client.newCall(httpCall.buildRequest(requestType, host, route, method, params, fileList));
            }
            call.enqueue(callback);
        }
        return this;
    }

    /**
     * 子层调用该方法进行请求发送操作
     */
    protected CallProxy enqueue() {
        // Requires httpCall from an earlier enqueue(HttpCall) and a Call already built, as clone()
        // does. It does not register with the manager again.
        if (httpCall == null) {
            throw new NullPointerException("httpCall can not be null, please call enqueue(HttpCall)");
        } else {
            if (httpCall.onStart(this)) {
                call.enqueue(callback);
            }
        }
        return this;
    }

    /**
     * 标记为子请求
     *
     * @param parent 父请求
     * @throws OverLevelException
     */
    protected void asChild(CallProxy parent) throws OverLevelException {
        parent.child = this;
        this.parent = parent;
        addTopLevel(parent);
        // Every asChild adds one to the top proxy's level, however deep the chain. Starting at 0,
        // the sixth child makes it 6, which exceeds LEVEL 5.
        if (getTopCallProxy(parent).level > LEVEL) {
            try {
                // A null response fails the success test, so it is forwarded to the top proxy,
                // which unregisters and posts onFailure(null) before the exception is thrown. The
                // parent and child links set above remain in place.
                parent.callback.onResponse(null);
            } catch (IOException e) {
                e.printStackTrace();
            }
            throw new OverLevelException(
                    "Max level is " + LEVEL + ", current level is " + getTopCallProxy(parent).level + "...");
        }
    }

    private CallProxy getTopCallProxy(CallProxy callProxy) {
        // Recurses up the parent links to the proxy that has no parent.
        if (callProxy.getParent() != null) {
            return getTopCallProxy(callProxy.getParent());
        } else {
            return callProxy;
        }
    }

    private void addTopLevel(CallProxy parent) {
        CallProxy topCall = getTopCallProxy(parent);
        topCall.level++;
    }

    /**
     * 取消请求
     */
    public void cancel() {
        // The flag is set before cancelling so the resulting OkHttp failure is reported as
        // onCancel. The cancel then cascades down the child chain.
        isCancel = true;
        if (call != null && !call.isCanceled()) {
            call.cancel();
        }
        if (child != null) {
            child.cancel();
        }
    }

    /**
     * Only the RequestType is required; build() defaults host to API.
     */
    public static class Builder {
        private RequestType requestType;
        private Host host;
        private String route;
        private String method;
        private boolean sync = false;
        private Activity activity;
        private String tip;
        private Map<String, Object> params;
        private Map<String, String[]> fileList;

        public Builder(RequestType requestType) {
            this.requestType = requestType;
        }

        public Builder host(Host host) {
            this.host = host;
            return this;
        }

        public Builder route(String route) {
            this.route = route;
            return this;
        }

        public Builder method(String method) {
            this.method = method;
            return this;
        }

        public Builder manageRequest(Activity activity) {
            this.activity = activity;
            return this;
        }

        /**
         * Asks for a blocking dialog with this tip; build() rejects it unless manageRequest
         * supplied an Activity.
         */
        public Builder syncUI(String tip) {
            this.sync = true;
            this.tip = tip;
            return this;
        }

        public Builder params(Map<String, Object> params) {
            this.params = params;
            return this;
        }

        public Builder fileList(Map<String, String[]> fileList) {
            this.fileList = fileList;
            return this;
        }

        public CallProxy build() {
            if (sync && activity == null) {
                throw new NullPointerException("Activity can't be null, syncUI must call method manageRequest.");
            } else if (host == null) {
                host = Host.API;
            }
            return new CallProxy(this);
        }
    }
}
