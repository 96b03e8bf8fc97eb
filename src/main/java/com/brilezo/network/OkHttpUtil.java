/*
 * Holds a single lazily created instance that owns one OkHttpClient (15-second connect and write
 * timeouts, 30-second read timeout), a CallManager and a Handler on the main looper. get() and
 * post() start a new CallProxy.Builder for that request type, and cancelByActivity forwards to the
 * manager.
 */
package com.brilezo.network;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.squareup.okhttp.OkHttpClient;

import java.util.concurrent.TimeUnit;

/**
 * 以OkHttp为内核封装的网络请求工具，我们的网络请求都通过这个工具来提交。
 */
public class OkHttpUtil {

    private static final Handler handler;
    protected static final int MAX_LEVEL = 5;
    private final OkHttpClient client;
    private final CallManager manager;

    static {
        // Bound to the main looper, so callbacks posted through it run on the UI thread.
        handler = new Handler(Looper.getMainLooper());
    }

    private OkHttpUtil() {
        client = new OkHttpClient();
        client.setConnectTimeout(15, TimeUnit.SECONDS);
        client.setWriteTimeout(15, TimeUnit.SECONDS);
        client.setReadTimeout(30, TimeUnit.SECONDS);
        manager = new CallManager();
    }

    public OkHttpClient getClient() {
        return client;
    }

    public CallManager getManager() {
        return manager;
    }

    public Handler getUIHandler() {
        return handler;
    }

    public static OkHttpUtil getInstance() {
        return SingletonHolder.instance;
    }

    public CallProxy.Builder get() {
        return new CallProxy.Builder(RequestType.GET);
    }

    public CallProxy.Builder post() {
        return new CallProxy.Builder(RequestType.POST);
    }

    public void cancelByActivity(Activity activity) {
        manager.cancelByActivity(activity);
    }

    /**
     * The holder class defers building the instance until getInstance is first called.
     */
    private static class SingletonHolder {
        private static final OkHttpUtil instance = new OkHttpUtil();
    }

}
