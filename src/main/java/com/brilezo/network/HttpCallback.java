/*
 * Base callback for the app's OkHttp calls: buildRequest turns a route and parameters into a GET
 * URL or a signed multipart POST, and onResponse parses the body into the message type M, checks
 * its status, then parses the payload into T for onSuccess. Both types are read from the
 * subclass's generic arguments through getType. A token error, found in onStart or signalled by
 * status 102 or 104, clears the stored token and user data and enqueues a token request as a child
 * of the failed call; once a token arrives, that call is cloned and re-enqueued. An optional
 * pull-to-refresh view is moved between loading, empty, complete and error states, with UI work
 * posted to the main-looper handler.
 */
package com.brilezo.network;

import android.net.Uri;
import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.quatalix.component.pulltorefresh.PullToRefreshAdapterViewBase;
import com.quatalix.component.pulltorefresh.PullToRefreshBase;
import com.quatalix.component.pulltorefresh.PullToRefreshScrollView;
import com.brilezo.AppContext;
import com.brilezo.model.Token;
import com.brilezo.util.SharedPrefUtil;
import com.squareup.okhttp.CacheControl;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.FileNameMap;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.lang.RandomStringUtils;
import org.apache.commons.lang.StringUtils;

public abstract class HttpCallback<M extends MsgProcessor, T> implements HttpCall<T> {

    // DEFAULT VALUE
    private static final String QUERY_FORMAT = "JSON";
    private static final String QUERY_TYPE = "MD5";
    private static final String VERSION = "2.0.0";
    /**
     * The two token constants below are sent instead of the stored ones whenever no available
     * token is held.
     */
    private static final String QUERY_ACCESS_TOKEN = "test";
    private static final String QUERY_SECRET_TOKEN = "test.secret";
    protected final Handler handler;
    /**
     * At most one of these two views is set, by whichever constructor ran; when both are null,
     * errors are shown as toasts instead.
     */
    private PullToRefreshAdapterViewBase pullToRefreshAdapterViewBase;
    private PullToRefreshBase pullToRefreshScrollView;

    {
        // This is the main-looper handler shared through OkHttpUtil, so every Runnable posted here
        // runs on the UI thread.
        handler = OkHttpUtil.getInstance().getUIHandler();
    }

    public HttpCallback() {
    }

    public HttpCallback(PullToRefreshAdapterViewBase pullToRefreshAdapterViewBase) {
        this.pullToRefreshAdapterViewBase = pullToRefreshAdapterViewBase;
    }

    public HttpCallback(PullToRefreshScrollView pullToRefreshScrollView) {
        this.pullToRefreshScrollView = pullToRefreshScrollView;
    }

    @Override
    public final Request buildRequest(RequestType requestType, Host host, String route, String method,
                                      Map<String, Object> params, Map<String, String[]> fileList) {
        // Stays null for any request type other than GET and POST.
        Request request = null;
        if (requestType == RequestType.GET) {
            StringBuilder url = new StringBuilder();
            url.append(Host.getHost(host)).append(route);
            if (params != null && params.size() != 0) {
                url.append("?");
                for (Map.Entry<String, Object> entry : params.entrySet()) {
                    // Each value is serialized with fastjson before percent-encoding, so a String
                    // value is sent in its quoted JSON form; entries whose serialized value is
                    // empty are skipped.
                    String value = JSON.toJSONString(entry.getValue());
                    if (StringUtils.isNotEmpty(value)) {
                        url.append(entry.getKey()).append("=").append(Uri.encode(value)).append("&");
                    }
                }
                // Drops the trailing '&'; if every entry was skipped, the removed character is the
                // '?' itself, leaving just host plus route.
                url.deleteCharAt(url.length() - 1);
            }
            request = new Request.Builder().url(url.toString()).build();
        } else if (requestType == RequestType.POST) {
            MultipartBuilder multipartBuilder = new MultipartBuilder();
            multipartBuilder.type(MultipartBuilder.FORM);
            // POST parameters are wrapped into the signed envelope; attach is passed as an empty
            // string, so it is left out of both the form and the signature.
            Map<String, String> map = getMapParams(method, params, "");
            for (Map.Entry<String, String> entry : map.entrySet()) {
                if (StringUtils.isNotEmpty(entry.getValue())) {
                    multipartBuilder.addFormDataPart(entry.getKey(), entry.getValue());
                }
            }
            if (fileList != null) {
                for (Map.Entry<String, String[]> entry : fileList.entrySet()) {
                    // Each path under a key becomes its own part with that key name, the file's
                    // name and a MIME type guessed from the path.
                    for (String filePath : entry.getValue()) {
                        File file = new File(filePath);
                        multipartBuilder.addFormDataPart(entry.getKey(), file.getName(),
                                RequestBody.create(MediaType.parse(getMimeType(filePath)), file));
                    }
                }
            }
            RequestBody requestBody = multipartBuilder.build();
            // A null route posts to the bare host instead of appending the text "null".
            String hostAndRoute = route == null ? Host.getHost(host) : Host.getHost(host) + route;
            request = new Request.Builder().cacheControl(new CacheControl.Builder().noCache().build()).url(hostAndRoute).post(requestBody).build();
        }
        return request;
    }

    @Override
    public boolean onStart(final CallProxy callProxy) {
        if (pullToRefreshAdapterViewBase != null) {
            handler.post(new Runnable() {
                             @Override
                             public void run() {
                                 pullToRefreshAdapterViewBase.changeStatus(PullToRefreshAdapterViewBase.Status.LOADING);
                             }
                         }
            );
        }
        // A false result comes from tokenError, which has already cleared the stored token and
        // queued a refresh that re-sends this call.
        return AppContext.getToken().availableToken() ? true : tokenError(callProxy);
    }

    @Override
    public void onNetDisabled(Request request, Exception e) {
        // With a pull-to-refresh view the error is shown as its state; otherwise a toast is shown.
        if (pullToRefreshScrollView != null || pullToRefreshAdapterViewBase != null) {
            managePullToRefresh(PullToRefreshAdapterViewBase.Status.NET_ERROR);
        } else {
            AppContext.toast("\u7f8e\u4eba\u513f\uff0c\u4f60\u6728\u6709\u7f51\u5566");
        }
    }

    @Override
    public void onCancel() {
        managePullToRefresh(PullToRefreshAdapterViewBase.Status.COMPLETE);
    }

    @Override
    public void onFailure(Response response) {
        if (pullToRefreshScrollView != null || pullToRefreshAdapterViewBase != null) {
            managePullToRefresh(PullToRefreshAdapterViewBase.Status.SERVER_ERROR);
        } else {
            AppContext.toast("\u53d1\u751f\u4e86\u70b9\u5c0f\u9519\u8bef\uff0c\u6b63\u5728\u4fee\u590d\u4e2d\uff0c\u7a0d\u540e\u518d\u8bd5\u54e6");
        }
    }

    @Override
    public final boolean onResponse(final Response response, final CallProxy callProxy) {
        final M m;
        try {
            // The body can be read only once; a parse failure and a subclass without concrete type
            // arguments (getType throws) both land in the catch below.
            m = (M) JSON.parseObject(response.body().string().toString(), getType(this, 0));
        } catch (Exception e) {
            // A top-level call reports failure on the UI thread; a child call, such as the token
            // request, hands the raw response to its parent's callback, and an IOException from
            // that is dropped.
            if (callProxy.getParent() == null) {
                handler.post(new Runnable() {
                                 @Override
                                 public void run() {
                                     onFailure(response);
                                 }
                             }
                );
            } else {
                CallProxy parent = callProxy.getParent();
                try {
                    parent.getCallback().onResponse(response);
                } catch (IOException e1) {

                }
            }
            return true;
        }
        // Status 10000 is the only branch that delivers a payload: responseBody() is turned back
        // into text and parsed into T, the second type argument.
        if (m.status() == 10000) {
            try {
                final T t = JSON.parseObject(m.responseBody().toString(), getType(this, 1));
                if (callProxy.getParent() == null) {
                    handler.post(new Runnable() {
                                     @Override
                                     public void run() {
                                         if (pullToRefreshAdapterViewBase != null) {
                                             try {
                                                 // A non-empty Iterable means COMPLETE; an empty one
                                                 // gives EMPTY_DATA, and so does a null or
                                                 // non-Iterable T, because the cast or the iterator
                                                 // call throws into the catch.
                                                 Iterable iterable = (Iterable) t;
                                                 Iterator iterator = iterable.iterator();
                                                 if (iterator.hasNext()) {
                                                     pullToRefreshAdapterViewBase.changeStatus(PullToRefreshAdapterViewBase.Status.COMPLETE);
                                                 } else {
                                                     pullToRefreshAdapterViewBase.changeStatus(PullToRefreshAdapterViewBase.Status.EMPTY_DATA);
                                                 }
                                             } catch (Exception e) {
                                                 pullToRefreshAdapterViewBase.changeStatus(PullToRefreshAdapterViewBase.Status.EMPTY_DATA);
                                             }
                                         }
                                         onSuccess(t);
                                     }
                                 }
                    );
                } else {
                    // Child calls deliver on the current thread and leave the view untouched.
                    onSuccess(t);
                }
                return true;
            } catch (Exception e) {
                // If the payload cannot be parsed into T, onSuccess still runs, with null.
                if (callProxy.getParent() == null) {
                    handler.post(new Runnable() {
                                     @Override
                                     public void run() {
                                         if (pullToRefreshAdapterViewBase != null) {
                                             pullToRefreshAdapterViewBase.changeStatus(PullToRefreshAdapterViewBase.Status.COMPLETE);
                                         }
                                         onSuccess(null);
                                     }
                                 }
                    );
                } else {
                    onSuccess(null);
                }
                return true;
            }
        } else if (m.status() == 102) {
            // Statuses 102 and 104 both trigger a token refresh and, unlike every other branch,
            // return false.
            return tokenError(callProxy);
        } else if (m.status() == 104) {
            return tokenError(callProxy);
        } else if (m.status() == 105) {
            // Statuses 105 and 108 end with true and call no callback at all.
            return true;
        } else if (m.status() == 110) {
            // Status 110 only changes the pull-to-refresh state, posted to the UI thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    managePullToRefresh(PullToRefreshAdapterViewBase.Status.CITY_HOTLINE);
                }
            });
            return true;
        } else if (m.status() == 108) {
            return true;
        } else {
            // Any other status is a failure: it is posted to the UI thread for a top-level call
            // and called directly for a child call.
            if (callProxy.getParent() == null) {
                handler.post(new Runnable() {
                                 @Override
                                 public void run() {
                                     onFailure(response);
                                 }
                             }
                );
            } else
                onFailure(response);
            return true;
        }
    }

    private boolean tokenError(final CallProxy callProxy) {
        SharedPrefUtil.clearToken(AppContext.getContext());
        SharedPrefUtil.clearUserInfo(AppContext.getContext());
        AppContext.setUserInfo(null);
        AppContext.setToken(null);
        final CallProxy child = OkHttpUtil.getInstance().post().host(Host.TOKEN).build();
        try {
            // Linking to the failed call routes the token request's parse failures to that call's
            // callback; if asChild refuses with OverLevelException, failure is reported on the
            // current thread and no refresh is queued.
            child.asChild(callProxy);
        } catch (OverLevelException e) {
            e.printStackTrace();
            onFailure(null);
            return false;
        }
        child.enqueue(new HttpCallback<CallbackMsg, Token>() {

            // Returning true skips the base check of the token that was just cleared, which would
            // otherwise start another refresh from inside this one.
            @Override
            public boolean onStart(CallProxy callProxy) {
                return true;
            }

            @Override
            public void onSuccess(Token token) {
                AppContext.setToken(token);
                // The original call is re-sent as a fresh clone once the new token is stored.
                callProxy.clone().enqueue();
            }
        });
        // False is returned even though a refresh has been queued.
        return false;
    }

    private void managePullToRefresh(PullToRefreshAdapterViewBase.Status status) {
        if (pullToRefreshAdapterViewBase != null) {
            pullToRefreshAdapterViewBase.changeStatus(status);
        }
        if (pullToRefreshScrollView != null) {
            // The scroll view has no status states, so any status other than LOADING just ends its
            // refresh.
            if (status != PullToRefreshAdapterViewBase.Status.LOADING) {
                pullToRefreshScrollView.onRefreshComplete();
            }
        }
    }

    /**
     * Index 0 gives M and index 1 gives T, but only when the runtime class directly extends
     * HttpCallback with concrete arguments, as the anonymous token callback does; otherwise the
     * cast throws ClassCastException.
     */
    protected static Type getType(Object o, int i) {
        Type type = o.getClass().getGenericSuperclass();
        return ((ParameterizedType) type).getActualTypeArguments()[i];
    }

    private String encryptByMD5(String strSource) {
        char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        String encodeStr = null;
        try {
            // Bytes come from the platform default charset, so the signature depends on it for
            // non-ASCII values.
            byte[] strTemp = strSource.getBytes();
            MessageDigest mdTemp = MessageDigest.getInstance("MD5");
            mdTemp.update(strTemp);
            byte[] md = mdTemp.digest();
            int j = md.length;
            char str[] = new char[j * 2];
            int k = 0;
            for (int i = 0; i < j; i++) {
                byte byte0 = md[i];
                // Each byte gives two hex digits, high nibble first; the mask removes sign
                // extension, so byte 0xA3 (-93) gives 'a' then '3', and a 16-byte digest gives 32
                // characters.
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }
            encodeStr = new String(str).toUpperCase();
        } catch (Exception e) {
        }
        // Null is returned if hashing throws.
        return encodeStr;
    }

    public Map<String, String> getMapParams(String method, Map<String, Object> postBody, String attach) {
        // If any step throws, the map is returned with only the entries put so far and with no
        // sign.
        Map<String, String> map = new HashMap<String, String>();
        try {
            map.put("method", method);
            map.put("post_body", JSON.toJSONString(postBody));
            map.put("attach", attach);
            map.put("user_token", AppContext.getUserInfo().getUser_token());
            if (!AppContext.getToken().availableToken()) {
                map.put("access_token", QUERY_ACCESS_TOKEN);
                map.put("secret_token", QUERY_SECRET_TOKEN);
            } else {
                map.put("access_token", AppContext.getToken().getAccess_token());
                map.put("secret_token", AppContext.getToken().getSecret_token());
            }
            map.put("format", HttpCallback.QUERY_FORMAT);
            map.put("version", HttpCallback.VERSION);
            map.put("sign_type", HttpCallback.QUERY_TYPE);
            // A random 12-character value and the current millisecond time make each signed
            // request differ, even with identical parameters.
            map.put("once", RandomStringUtils.randomAlphanumeric(12));
            map.put("timestamp", String.valueOf(System.currentTimeMillis()));
            // 签名放在最后
            map.put("sign", signByMD5(map));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    private String signByMD5(Map<String, String> map) throws Exception {
        StringBuilder sign = new StringBuilder();
        // TreeMap orders the keys, so the signed string does not depend on HashMap iteration
        // order.
        Map<String, String> treeMap = new TreeMap<String, String>();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            // sign and sign_type are excluded, along with empty values such as attach; for example
            // {method=a, format=JSON, attach=""} is signed as "format=JSON&method=a".
            if (!key.equalsIgnoreCase("sign") && !key.equalsIgnoreCase("sign_type")
                    && StringUtils.isNotEmpty(value)) {
                treeMap.put(key, value);
            }
        }

        for (Map.Entry<String, String> entry : treeMap.entrySet()) {
            sign.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
        }
        // Removes the last '&'; the map always holds non-empty format and version, so at least one
        // pair was appended.
        sign.deleteCharAt(sign.length() - 1);
        return encryptByMD5(sign.toString());
    }

    private String getMimeType(String filePath) {
        FileNameMap fileNameMap = URLConnection.getFileNameMap();
        String mimeType = fileNameMap.getContentTypeFor(filePath);
        // Types unknown to the platform table fall back to a generic binary type.
        if (mimeType == null) mimeType = "application/octet-stream";
        return mimeType;
    }

    /**
     * Receives the parsed T, or null when the payload cannot be parsed; it runs on the UI thread
     * for top-level calls and on the calling thread for child calls.
     */
    @Override
    public abstract void onSuccess(T t);
}
