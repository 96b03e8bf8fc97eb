/*
 * Sends GET and multipart POST requests through one shared OkHttp client and delivers the results
 * to a ResponseCallback on the main thread. httpRequest routes each call to httpGET or httpPOST.
 * The JSON reply is parsed into the callback's first type argument, and the result it holds is
 * parsed into the second. A request tied to an Activity is kept in a list keyed by that activity's
 * hashCode, so cancelAll can stop it. A sync request also shows a blocking dialog; showDialog
 * raises a per-activity count, and every completion or cancel path lowers it through
 * dismissDialog.
 */
package com.brilezo.zhu.util.net;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.brilezo.R;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.logging.HttpLoggingInterceptor;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.FileNameMap;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 此封装, 在请求成功时, 会先调用ResponseInterceptor的before方法, 如果方法返回true
 * 则会再调用ResponseCallback的onSuccess方法。如果before返回false 就不会调用onSuccess方法
 *
 * 工具类
 * 1. 支持请求取消
 * 2. 支持全局同步请求(带自带提示Dialog)
 * 3. 支持自定义请求URL
 * 4. 支持请求结果之前拦截 (列如请求成功,但具体业务失败), 使用ResponseInterceptor进行处理
 */
public class OkHttpUtil {

    /**
     * Holder idiom: the instance is built the first time getInstance touches this class, and JVM
     * class initialisation makes sure only one is ever created.
     */
    private static class SingletonHolder {
        private static final OkHttpUtil instance = new OkHttpUtil();
    }

    /**
     * Every request shares this client, so the timeouts and logging set in the constructor apply
     * to all calls.
     */
    private final OkHttpClient client;
    /**
     * Completion work runs on OkHttp's background threads and is posted through this main-looper
     * handler, so ResponseCallback methods and dialog dismissals from those paths run on the UI
     * thread.
     */
    private final Handler handler;
    /**
     * Used only to serialise parameter values; responses are parsed with fastjson instead.
     */
    private final Gson gson;
    /** 统计被拒用的Dialog */
    private final  SparseArray<DialogCounter> counter;
    /** 当前正在进行的请求 */
    private final SparseArray<List<CallProxy>> callProxyArray;


    private OkHttpUtil() {
        client = new OkHttpClient();
        client.setConnectTimeout(15, TimeUnit.SECONDS);
        client.setWriteTimeout(10, TimeUnit.SECONDS);
        client.setReadTimeout(30, TimeUnit.SECONDS);
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        // BODY level logs full request and response bodies, including form fields and uploaded
        // file parts.
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        client.interceptors().add(loggingInterceptor);
        handler = new Handler(Looper.getMainLooper());
        gson = new Gson();
        // Holds an entry for an activity only while at least one of its sync requests is counted
        // against the dialog.
        counter = new SparseArray<>();
        // Every access to this array is synchronized on it, because entries are added on the
        // caller's thread and removed from OkHttp callback threads.
        callProxyArray = new SparseArray<>();
    }

    /**
     * 获取OkHttpUtil实例
     */
    public static OkHttpUtil getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * 取消指定activity中正在进行的所有请求
     * @param activity 拥有正在进行请求的Activity
     */
    public void cancelAll(Activity activity) {
        // The activity must not be null, since its hashCode is the key.
        synchronized (callProxyArray) {
            List<CallProxy> callProxyList = callProxyArray.get(activity.hashCode());
            if (callProxyList != null) {
                // 遍历副本, cancel()会从原列表中移除自身
                for (CallProxy callProxy : new ArrayList<>(callProxyList)) {
                    callProxy.cancel();
                }
            }
            // Drops the list even when it is already empty, so the next request for this activity
            // starts a fresh one.
            callProxyArray.remove(activity.hashCode());
        }
        // Sync proxies have already counted the dialog down inside cancel(); removing what is left
        // means a later sync request for this activity builds a new dialog.
        counter.remove(activity.hashCode());
    }

    /**
     * 从记录中移除请求
     */
    private void untrack(int hashCode, CallProxy callProxy) {
        // Does nothing if the list is gone, for example after cancelAll, or if the proxy was
        // already removed, so calling it twice for one request does no harm.
        synchronized (callProxyArray) {
            List<CallProxy> callProxyList = callProxyArray.get(hashCode);
            if (callProxyList != null) {
                callProxyList.remove(callProxy);
            }
        }
    }


    /**
     * 异步GET请求
     * @param host 对应的服务器
     * @param route 请求地址(不包含域名)
     * @param activity 当前请求的activity
     * @param params 请求参数
     * @param responseCallback 回调
     * @return 当前CallProxy, 可用用来指定取消请求
     */
    public <T extends ResponseInterceptor, E> CallProxy GETRequest(Host host, String route, Activity activity,
                                      Map<String, Object> params, ResponseCallback<T, E> responseCallback) {
        return httpRequest(RequestType.GET, host, route, activity, false, null, params, null, responseCallback);
    }

    /**
     * 同步GET请求
     * @param host 对应的服务器
     * @param route 请求地址(不包含域名)
     * @param activity 当前请求的activity
     * @param tip 提示内容
     * @param params 请求参数
     * @param responseCallback 回调
     * @return 当前CallProxy, 可用用来指定取消请求
     */
    public <T extends ResponseInterceptor, E> CallProxy GETRequestSync(Host host, String route, Activity activity, String tip,
                                          Map<String, Object> params, ResponseCallback<T, E> responseCallback) {
        // The activity must not be null here, because showDialog throws on null for sync requests.
        return httpRequest(RequestType.GET, host, route, activity, true, tip, params, null, responseCallback);
    }

   /**
     * 异步POST, 支持上传文件
     * @param host 对应的服务器
     * @param route 请求地址(不包含域名)
     * @param activity 当前请求的activity
     * @param params 请求参数
     * @param fileList 文件列表(Key:请求参数名称 value:文件绝对地址)
     * @param responseCallback 回调
     * @return 当前CallProxy, 可用用来指定取消请求
     */
    public <T extends ResponseInterceptor, E> CallProxy POSTRequest(Host host, String route, Activity activity,
                                       Map<String, Object> params, Map<String, String> fileList, ResponseCallback<T, E> responseCallback) {
        return httpRequest(RequestType.POST, host, route, activity, false, null, params, fileList, responseCallback);
    }

    /**
     * 同步POST, 支持上传文件
     * @param host 对应的服务器
     * @param route 请求地址(不包含域名)
     * @param activity 当前请求的activity
     * @param tip 提示内容
     * @param params 请求参数
     * @param fileList 文件列表(Key:请求参数名称 value:文件绝对地址)
     * @param responseCallback 回调
     * @return 当前CallProxy, 可用用来指定取消请求
     */
    public <T extends ResponseInterceptor, E> CallProxy POSTRequestSync(Host host, String route, Activity activity, String tip, Map<String, Object> params,
                                           Map<String, String> fileList, ResponseCallback<T, E> responseCallback) {
        // Same rule as the sync GET: a null activity makes showDialog throw before anything is
        // sent.
        return httpRequest(RequestType.POST, host, route, activity, true, tip, params, fileList, responseCallback);
    }

    /**
     * 发起HTTP请求入口(GET, POST)
     * @param requestType 请求类型
     * @param host 对应的服务器
     * @param route 请求地址(不包含域名)
     * @param activity 当前请求的activity
     * @param sync 是否同步请求
     * @param tip 提示内容
     * @param params 请求参数
     * @param responseCallback 回调
     * @return 当前CallProxy, 可用用来指定取消请求
     */
    private <T extends ResponseInterceptor, E> CallProxy httpRequest(RequestType requestType, Host host, String route, Activity activity,
                                      boolean sync, String tip, Map<String, Object> params, Map<String, String> fileList, ResponseCallback<T, E> responseCallback) {
        CallProxy callProxy = null;
        // Only GET and POST have a branch; any other RequestType returns null.
        switch (requestType) {
            case GET:
                callProxy = httpGET(host, route, activity, sync, tip, params, responseCallback);
                break;
            case POST:
                callProxy = httpPOST(host, route, activity, sync, tip, params, fileList, responseCallback);
                break;
            default:
                break;
        }
        return callProxy;
    }

    /**
     * 发起GET请求
     * @param host 对应的服务器
     * @param route 请求地址(不包含域名)
     * @param activity 当前请求的activity
     * @param sync 是否同步请求
     * @param tip 提示内容
     * @param params 请求参数
     * @param responseCallback 回调
     * @return 当前CallProxy, 可用用来指定取消请求
     */
    private <T extends ResponseInterceptor, E> CallProxy httpGET(Host host, String route, Activity activity, boolean sync,
                                                         String tip, Map<String, Object> params, ResponseCallback<T, E> responseCallback) {
        StringBuilder url = new StringBuilder();
        // Host base and route are joined with no separator, so any slash between them must come
        // from one of the two strings. Keys are appended without encoding.
        url.append(Host.getHost(host))
                .append(route);
        // Values are written as JSON, in map iteration order. For example {page: 1, q: "a"} gives
        // ?page=1&q=%22a%22, with the quotes kept and percent-encoded.
        if (params != null && params.size() != 0) {
            url.append("?");
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                url.append(entry.getKey())
                        .append("=")
                        .append(Uri.encode(gson.toJson(entry.getValue())))
                        .append("&");
            }
            // Removes the trailing '&' left by the loop; this runs only when at least one
            // parameter was added.
            url.deleteCharAt(url.length() - 1);
        }


        // 创建请求
        Request request = new Request.Builder()
                .url(url.toString())
                .build();

        // 创建Call
        Call call = client.newCall(request);
        // 创建请求代理, 用来取消请求
        final CallProxy callProxy = new CallProxy(call);
        // The dialog is shown before the call is queued; showDialog builds and shows an
        // AlertDialog, so sync requests must start on the UI thread.
        if (sync) {
            showDialog(activity, tip);
            // Marks the proxy so that cancel() also counts the dialog down.
            callProxy.setSync(true);
        }

        // 记录当前请求
        if (activity != null) {
            int hashCode = activity.hashCode();
            // A non-zero hashCode is how cancel() knows the proxy is tracked and must be
            // untracked.
            callProxy.setActivityHashCode(hashCode);
            synchronized (callProxyArray) {
                List<CallProxy> callProxyList = callProxyArray.get(hashCode);
                if (callProxyList == null) {
                    callProxyList = new ArrayList<>();
                    callProxyArray.put(hashCode, callProxyList);
                }
                callProxyList.add(callProxy);
            }
        }

        // 创建回调
        Callback callback = new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // OkHttp also reports a cancelled call here. The isCanceled check in onFailure
                // then skips the dialog count, which cancel() has already lowered.
                OkHttpUtil.this.onFailure(activity, callProxy, sync, responseCallback, request, e);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                try {
                    // Any exception thrown while handling the reply ends up in the catch below,
                    // such as a parse error, a null result or an unreadable body.
                    OkHttpUtil.this.onResponse(activity, callProxy, sync, responseCallback, response);
                } catch (Exception e) {
                    System.out.println("onFailure---------------");
                    if (activity != null) {
                        untrack(activity.hashCode(), callProxy);
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The dialog is counted down only for sync requests that were not
                            // cancelled, because cancel() has already done it for those.
                            if (sync && !callProxy.call.isCanceled()) {
                                dismissDialog(activity.hashCode());
                            }
                            // On GET, a failure while handling the reply is reported as an HTTP
                            // failure carrying the response.
                            responseCallback.onFailure(response);
                        }
                    });
                }
            }
        };
        // Must be set before enqueue() is called below, because enqueue() passes this stored
        // callback to the Call.
        callProxy.setCallback(callback);

        // 发起请求
        callProxy.enqueue();
        // The returned proxy lets the caller cancel just this request instead of everything for
        // the activity.
        return callProxy;
    }

    /**
     * 失败回调
     * @param activity 发起请求的Activity
     * @param callProxy 当前请求的CallProxy
     * @param sync 此次请求是否是同步请求
     * @param responseCallback 回调
     * @param request 请求
     * @param e 异常信息
     */
    private <T extends ResponseInterceptor, E> void onFailure(final Activity activity, CallProxy callProxy, final boolean sync,
                                    final ResponseCallback<T, E> responseCallback, final Request request, final Exception e) {
        if (activity != null) {
            // Untracks right away on the OkHttp thread, so cancelAll no longer sees a finished
            // request.
            untrack(activity.hashCode(), callProxy);
        }
        // The final work reaches the main thread after three posts in a row to the same handler,
        // so it runs behind anything queued in between. Only the innermost runnable touches the
        // dialog and the callback.
        handler.post(new Runnable() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        System.out.println("onNetDisabled-----------");
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (sync && !callProxy.call.isCanceled()) {
                                    dismissDialog(activity.hashCode());
                                }
                                responseCallback.onNetDisabled(request, e);
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * 成功回调
     * @param activity 发起请求的Activity
     * @param callProxy 当前请求的CallProxy
     * @param sync 此次请求是否是同步请求
     * @param responseCallback 回调
     * @param response 响应
     * @throws IOException
     */
    private <T extends ResponseInterceptor, E> void onResponse(final Activity activity, CallProxy callProxy, final boolean sync,
                            final  ResponseCallback<T, E> responseCallback, Response response) throws IOException {
        // isSuccessful means a 2xx status; any other status skips parsing and goes to
        // responseCallback.onFailure.
        if (response.isSuccessful()) {
            if (activity != null) {
                untrack(activity.hashCode(), callProxy);
            }
            // Reads the whole body as text and parses it into T, which is type argument 0 of the
            // callback's class.
            T backMsg = JSON.parseObject(response.body().string(), getType(responseCallback, 0));
            // If before() returns false, an async request gets no callback at all, and a sync
            // request only has its dialog counted down.
            if (backMsg.before()) {
                // The result is turned into text with toString() and parsed again into E (type
                // argument 1), so that text must be JSON that fastjson can read. A null result
                // throws here and is handled by the Callback wrapper.
                final E result = JSON.parseObject(backMsg.getResult().toString(), getType(responseCallback, 1));
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (sync && !callProxy.call.isCanceled()) {
                            dismissDialog(activity.hashCode());
                        }
                        responseCallback.onSuccess(result);
                    }
                });
                System.out.println("onResponse-----------");
            } else if (sync) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The enclosing branch runs only when sync is true, so just the cancel
                        // check is needed.
                        if (!callProxy.call.isCanceled()) {
                            dismissDialog(activity.hashCode());
                        }
                    }
                });
            }
        } else {
            if (activity != null) {
                untrack(activity.hashCode(), callProxy);
            }
            // The body is not read on this path; the callback receives the raw response.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (sync && !callProxy.call.isCanceled()) {
                        dismissDialog(activity.hashCode());
                    }
                    responseCallback.onFailure(response);
                }
            });
        }
    }

    /**
     * 发起POST请求
     * @param host 对应的服务器
     * @param route 请求地址(不包含域名)
     * @param activity 当前请求的activity
     * @param sync 是否同步请求
     * @param tip 提示内容
     * @param params 请求参数
     * @param fileList 文件列表(Key:请求参数名称 value:文件绝对地址)
     * @param responseCallback 回调
     * @return 当前CallProxy, 可用用来指定取消请求
     */
    private <T extends ResponseInterceptor, E> CallProxy httpPOST(Host host, String route, Activity activity, boolean sync, String tip,
                                     Map<String, Object> params, Map<String, String> fileList, ResponseCallback<T, E> responseCallback) {

        // Each parameter becomes a form field whose value is its gson JSON. For example, the
        // string a is sent as "a" with the quotes included, and 5 is sent as 5.
        MultipartBuilder builder = new MultipartBuilder().type(MultipartBuilder.FORM);
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                builder.addFormDataPart(entry.getKey(), gson.toJson(entry.getValue()));
            }
        }
        if (fileList != null) {
            for (Map.Entry<String, String> entry : fileList.entrySet()) {
                // The map value is a file path. The part's file name is the last path segment, and
                // its MIME type is guessed from the path.
                File file = new File(entry.getValue());
                builder.addFormDataPart(entry.getKey(), file.getName(),
                        RequestBody.create(MediaType.parse(getMimeType(entry.getValue())), file));
            }
        }
        RequestBody requestBody = builder.build();
        // Same base+route URL as GET, but with no query string; all parameters go in the body.
        Request request = new Request.Builder()
                .url(Host.getHost(host) + route)
                .post(requestBody)
                .build();
        Call call = client.newCall(request);
        final CallProxy callProxy = new CallProxy(call);
        // Same dialog and sync rules as httpGET.
        if (sync) {
            showDialog(activity, tip);
            callProxy.setSync(true);
        }

        // 记录当前请求
        if (activity != null) {
            callProxy.setActivityHashCode(activity.hashCode());
            int hashCode = activity.hashCode();
            synchronized (callProxyArray) {
                List<CallProxy> callProxyList = callProxyArray.get(hashCode);
                if (callProxyList == null) {
                    callProxyList = new ArrayList<>();
                    callProxyArray.put(hashCode, callProxyList);
                }
                callProxyList.add(callProxy);
            }
        }

        // Enqueued directly on the Call, so this callback is never stored on the proxy.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                OkHttpUtil.this.onFailure(activity, callProxy, sync, responseCallback, request, e);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                try {
                    OkHttpUtil.this.onResponse(activity, callProxy, sync, responseCallback, response);
                } catch (Exception e) {
                    // Unlike GET, a failure while handling the reply is reported through
                    // onFailure, which ends in onNetDisabled with the response's request.
                    OkHttpUtil.this.onFailure(activity, callProxy, sync, responseCallback, response.request(), e);
                    e.printStackTrace();
                }
            }
        });

        return callProxy;
    }

    /**
     * 获取mime类型
     * @param filePath 文件路径
     * @return mime类型
     */
    private String getMimeType(String filePath) {
        // Looks the type up by file-name extension in the JVM's table; a path whose extension has
        // no entry falls back to application/octet-stream.
        FileNameMap fileNameMap = URLConnection.getFileNameMap();
        String contentTypeFor = fileNameMap.getContentTypeFor(filePath);
        if (contentTypeFor == null) {
            contentTypeFor = "application/octet-stream";
        }
        return contentTypeFor;
    }

    /**
     * 显示提示Dialog
     * @param activity 当前请求的activity
     */
    private void showDialog(Activity activity, String tip) {
        // Sync requests must have an activity, because the dialog is built on it and counted per
        // activity.
        if (activity == null) {
            throw new NullPointerException("同步UI请求, 参数activity不能为空...");
        }
        Integer hashCode = activity.hashCode();
        // While this activity's dialog is already open, later sync requests only raise the count.
        // Their tip is not shown, and the first tip stays on screen.
        if (counter.get(hashCode) != null) {
            counter.get(hashCode).setCount(counter.get(hashCode).getCount() + 1);
        } else {
            AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
            // Back press and outside touches cannot close it; only dismissDialog does, once the
            // count reaches its last request.
            alertDialog.setCancelable(false);
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();
            Window window = alertDialog.getWindow();
            // Runs after show(), once the dialog has installed its own layout, so this layout
            // replaces it.
            window.setContentView(R.layout.dialog_processing);
            ImageView animImageView = (ImageView) window.findViewById(R.id.dialog_processing_animation);
            // The image's background must be an AnimationDrawable, or this cast throws.
            AnimationDrawable animationDrawable = (AnimationDrawable) animImageView.getBackground();
            animationDrawable.start();
            TextView tipTextView = (TextView) window.findViewById(R.id.dialog_processing_tip);
            tipTextView.setText(tip);
            // The new counter starts at 1 for this request, and the dialog is held only weakly.
            counter.put(hashCode,
                    new DialogCounter(new WeakReference<>(alertDialog)));
        }
    }

    /**
     * 计数, 请求计数, 归零回收Dialog
     * @param key 发起请求的Activity的hashCode
     */
    private void dismissDialog(int key) {
        // Assumes an entry exists for the key. Trace: two sync requests from one activity give a
        // count of 2, the first completion lowers it to 1, and the second dismisses the dialog and
        // removes the entry.
        int count = counter.get(key).getCount();
        System.out.println("---------------------------count:" + count);
        if (count == 1) {
            counter.get(key).getDialog().get().dismiss();
            counter.remove(key);
        } else {
            counter.get(key).setCount(count - 1);
        }
    }

    /**
     * 获取范型类的指定范型参数类型
     * @param obj 范型类对象
     * @param index 范型参数类型下标
     */
    private Type getType(Object obj, int index) {
        // For new ResponseCallback<Msg, User>(){...}, index 0 gives Msg and index 1 gives User.
        // The cast throws if the callback's direct superclass is not parameterized.
        Type superClass = obj.getClass().getGenericSuperclass();
        return ((ParameterizedType) superClass).getActualTypeArguments()[index];
    }

    /**
     * Only GET and POST are handled by httpRequest.
     */
    private enum RequestType {
        GET,  // GET
        POST,  // POST
        HEAD,  // 无消息主体响应
        OPTIONS,  // 请求选项
        PUT,  // 上传
        DELETE,  // 删除
        TEACE,  // 追踪请求
        CONNECT
    }

    /**
     * Non-static so that cancel() can reach the outer untrack and dismissDialog.
     */
    public class CallProxy {

        private Call call;
        private Callback callback;
        private boolean sync;
        /**
         * 0 means the request is not tied to any activity, so cancel() only cancels the Call.
         */
        private int activityHashCode;

        private CallProxy(Call call) {
            this.call = call;
            sync = false;
        }

        /**
         * Cancels the Call, untracks it, and for sync requests counts the dialog down at once on
         * the caller's thread. Later completion paths see isCanceled() and skip their own
         * count-down.
         */
        public void cancel() {
            call.cancel();
            if (activityHashCode != 0) {
                untrack(activityHashCode, this);
                if (sync) {
                    dismissDialog(activityHashCode);
                }
            }
        }

        /**
         * setCallback must have been called first; only httpGET uses this path.
         */
        public void enqueue() {
            call.enqueue(callback);
        }

        private void setSync(boolean sync) {
            this.sync = sync;
        }

        private void setActivityHashCode(int activityHashCode) {
            this.activityHashCode = activityHashCode;
        }

        private void setCallback(Callback callback) {
            this.callback = callback;
        }
    }

    /**
     * Pairs a weakly held dialog with the number of sync requests still counted against it for one
     * activity.
     */
    private class DialogCounter {
        private WeakReference<AlertDialog> dialog;
        /**
         * Starts at 1 because a counter is created only by the first showDialog for an activity.
         */
        private int count = 1;

        public DialogCounter(WeakReference<AlertDialog> dialog) {
            this.dialog = dialog;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public WeakReference<AlertDialog> getDialog() {
            return dialog;
        }
    }
}
