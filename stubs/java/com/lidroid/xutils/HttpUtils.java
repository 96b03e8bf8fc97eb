// Working replacement for xUtils 2 (not served): HttpUtils sends its requests with OkHttp 2 and answers on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class HttpUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * No cache is set on this client: xUtils 2 answers repeated GET requests from an in-memory
     * cache until their expiry, while this stub sends each one to the server.
     */
    private final OkHttpClient client = new OkHttpClient();
    private final List<Call> calls = new ArrayList<Call>();
    private final Client httpClient = new Client();

    public HttpUtils(int connTimeout) {
        // xUtils 2 applies this value to both the connect and the socket read timeout, but this
        // stub sets only the connect timeout, so reads keep OkHttp's own default until
        // configSoTimeout is called.
        client.setConnectTimeout(connTimeout, TimeUnit.MILLISECONDS);
    }

    public void configSoTimeout(int timeout) {
        client.setReadTimeout(timeout, TimeUnit.MILLISECONDS);
        client.setWriteTimeout(timeout, TimeUnit.MILLISECONDS);
    }

    /** Nothing to set: no response cache is kept, so every request reaches the server. */
    public void configCurrentHttpCacheExpiry(long expiry) {
    }

    /** Calls onStart, sends the request, then onSuccess (2xx, body as text) or onFailure on the main thread. */
    public void send(HttpMethod method, String url, RequestParams params, final RequestCallBack<String> callBack) {
        String fullUrl = params.appendQuery(url);
        Request.Builder builder = new Request.Builder().url(fullUrl);
        if (method == HttpMethod.POST) {
            builder.post(params.body());
        }
        callBack.setRequestUrl(fullUrl);
        callBack.onStart();
        final Call call = client.newCall(builder.build());
        synchronized (calls) {
            calls.add(call);
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                deliver(call, callBack, null, new HttpException(0, e.getMessage(), e));
            }

            @Override
            public void onResponse(Response response) throws IOException {
                String body = response.body().string();
                if (response.isSuccessful()) {
                    deliver(call, callBack, body, null);
                } else {
                    deliver(call, callBack, null, new HttpException(response.code(), response.message(), null));
                }
            }
        });
    }

    private void deliver(final Call call, final RequestCallBack<String> callBack, final String result,
                         final HttpException error) {
        synchronized (calls) {
            calls.remove(call);
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (call.isCanceled()) {
                    return;
                }
                if (error == null) {
                    callBack.onSuccess(new ResponseInfo<String>(result));
                } else {
                    callBack.onFailure(error, error.getMessage());
                }
            }
        });
    }

    public Client getHttpClient() {
        return httpClient;
    }

    /** Stands for the client and its connection manager: shutdown() cancels the requests still running. */
    public class Client {
        public Client getConnectionManager() {
            return this;
        }

        public void shutdown() {
            synchronized (calls) {
                for (Call call : calls) {
                    call.cancel();
                }
                calls.clear();
            }
        }
    }
}
