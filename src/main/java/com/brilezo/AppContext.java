/*
 * Holds process-wide state in static fields, filled in onCreate: the Application as context, an
 * HtmlUitls whose three URLs all start from the brilezo.server system property, and the user,
 * token and city restored from SharedPrefUtil. The getters for user, token and city put an empty
 * object in place of null, so callers can dereference the result directly. mustLogin stores a
 * LoginListener under a new integer key and passes that key to LoginActivity as an intent extra.
 * The old login page gets its callback through the static mLoginResultListener instead. Screens
 * queue objects for each other by simple class name through putActivityUpdate, and BaseActivity
 * delivers them in onResume.
 */
package com.brilezo;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImageTranscoderType;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.brilezo.activity.LoginActivity;
import com.brilezo.fragment.BaseActivity;
import com.brilezo.html.HtmlUitls;
import com.brilezo.listener.LoginListener;
import com.brilezo.model.City;
import com.brilezo.model.Token;
import com.brilezo.model.UserInfo;
import com.brilezo.util.SharedPrefUtil;
import com.brilezo.view.CustomDialog;
import com.brilezo.wxapi.WXPayCallBackListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 全局应用程序：当前用户、服务器令牌、所选城市，以及两代界面共用的状态
 */
public class AppContext extends Application {

    /**
     * Assigned in onCreate. toast, mustLogin and getVersion dereference it, so they need onCreate
     * to have run first.
     */
    public static Context context;
    /**
     * 服务器令牌（两代共用一个），退出登录时置为null
     */
    public static Token result;
    public static CustomDialog.Builder builder;
    public static WXPayCallBackListener mPayCallBackListener;
    /**
     * 旧版登录页(actvity.LoginActivity)登录成功后回调
     */
    public static com.brilezo.actvity.LoginActivity.LoginResultListener mLoginResultListener;

    /**
     * Null until it is restored or set. getUserInfo turns null into an empty UserInfo, so
     * clearUserInfo and deleteUserInfo leave the app reporting not logged in.
     */
    private static UserInfo userInfo;
    private static City locationCity;
    private static HtmlUitls htmlUitls;
    /**
     * Pre-incremented before use, so the first key handed out is 1, the next is 2, and so on.
     */
    private static int listenerKey = 0;
    /**
     * Keys are listenerKey values. The same number travels to LoginActivity as the
     * FOR_RESULT_LISTENER extra.
     */
    private static Map<Integer, LoginListener> listeners = new HashMap<Integer, LoginListener>();
    /**
     * Pending objects keyed by the receiving screen's getSimpleName. The list for a name is
     * created on its first put.
     */
    private static Map<String, List<Object>> activityUpdate = new HashMap<String, List<Object>>();
    private static Map<RequestCallBack<String>, BaseActivity> requestHashMap = new HashMap<RequestCallBack<String>, BaseActivity>();
    /**
     * Maps user_* field keys to display labels. Filled once by the static initializer below.
     */
    private static Map<String, String> userInfoFields = new HashMap<String, String>();

    static {
        userInfoFields.put("user_nickname", "昵称");
        userInfoFields.put("user_realname", "真实姓名");
        userInfoFields.put("user_gender", "性别");
        userInfoFields.put("user_birthday", "生日");
        userInfoFields.put("user_district", "所在地区");
        userInfoFields.put("user_mobile", "手机号码");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come before any static helper runs, because they all go through this field.
        context = this;
        // 应用跑在 JVM 上，没有 Fresco 的 .so：内存块和转码都用 Java 实现
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .setImageTranscoderType(ImageTranscoderType.JAVA_TRANSCODER).build());
        // With a server base S, the three URLs become S/appApi/api, S/appApi/token and S/.
        htmlUitls = new HtmlUitls(this);
        // 服务器地址取系统属性 brilezo.server，与 network.Host 相同
        String server = System.getProperty("brilezo.server", "http://127.0.0.1:8765");
        htmlUitls.setData_url(server + "/appApi/api");
        htmlUitls.setToken_url(server + "/appApi/token");
        htmlUitls.setNewUrl(server + "/");
        // 恢复上次保存的用户、令牌和城市
        userInfo = SharedPrefUtil.getUserInfoFromSharePre(this);
        // The saved token may be absent. getResult then creates an empty Token on first access.
        result = SharedPrefUtil.getTokenFromSharedPre(this);
        locationCity = SharedPrefUtil.getGpsInfo(this);
    }

    public static Context getContext() {
        return context;
    }

    public static HtmlUitls getHtmlUitls() {
        return htmlUitls;
    }

    /**
     * 当前用户，未登录时为一个空的用户（is_login为false），从不为null
     */
    public static UserInfo getUserInfo() {
        // Lazily replaces null with an empty user, so isLogin never throws after a logout.
        if (userInfo == null) {
            userInfo = new UserInfo();
        }
        return userInfo;
    }

    public static void setUserInfo(UserInfo info) {
        userInfo = info;
    }

    public static boolean isLogin() {
        return getUserInfo().is_login();
    }

    public static void clearUserInfo() {
        userInfo = null;
    }

    public static void deleteUserInfo() {
        userInfo = null;
    }

    public static Map<String, String> getUserInfoFields() {
        return userInfoFields;
    }

    /**
     * 服务器令牌，没有时为一个空的令牌（availableToken()为false），从不为null
     */
    public static Token getToken() {
        // getToken and getResult read the same field, and setToken and setResult write it, so the
        // two pairs are interchangeable.
        return getResult();
    }

    public static void setToken(Token token) {
        result = token;
    }

    public static Token getResult() {
        if (result == null) {
            result = new Token();
        }
        return result;
    }

    public static void setResult(Token token) {
        result = token;
    }

    public static City getLocationCity() {
        // Same fallback as the user: an empty City instead of null.
        if (locationCity == null) {
            locationCity = new City();
        }
        return locationCity;
    }

    public static void setLocationCity(City city) {
        locationCity = city;
    }

    public static Map<Integer, LoginListener> getListeners() {
        return listeners;
    }

    /**
     * 需要登录时返回true并打开登录页
     */
    public static boolean mustLogin() {
        // When the user is already logged in, no page opens and the caller goes ahead with its
        // action.
        if (isLogin()) {
            return false;
        }
        // FLAG_ACTIVITY_NEW_TASK is required because context is the Application, not an Activity.
        context.startActivity(new Intent(context, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        return true;
    }

    /**
     * 需要登录时返回true并打开登录页，登录成功后由登录页调用listener.onSuccess()
     */
    public static boolean mustLogin(LoginListener listener) {
        if (isLogin()) {
            return false;
        }
        // The key is incremented, then used both as the map key and as the intent extra, so the
        // two always match.
        listeners.put(++listenerKey, listener);
        context.startActivity(new Intent(context, LoginActivity.class)
                .putExtra(LoginActivity.FOR_RESULT_LISTENER, listenerKey)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        return true;
    }

    /**
     * 打开旧版登录页，登录成功后调用listener（可为null）
     */
    public static void Login(Activity activity, com.brilezo.actvity.LoginActivity.LoginResultListener listener) {
        // A single slot: a second Login call replaces the listener from the first.
        mLoginResultListener = listener;
        activity.startActivity(new Intent(activity, com.brilezo.actvity.LoginActivity.class));
    }

    /**
     * 界面更新：对象按界面类名(getSimpleName)排队，该界面onResume时逐个交给updateData
     */
    public static Map<String, List<Object>> getActivityUpdate() {
        return activityUpdate;
    }

    public static void putActivityUpdate(String name, Object obj) {
        // Objects queue in call order. For example, two puts for "DebtFragment" leave a
        // two-element list until that screen drains it.
        List<Object> list = activityUpdate.get(name);
        if (list == null) {
            list = new ArrayList<Object>();
            activityUpdate.put(name, list);
        }
        list.add(obj);
    }

    public static Map<RequestCallBack<String>, BaseActivity> getRequestHashMap() {
        return requestHashMap;
    }

    public static void toast(String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static String getVersion() {
        try {
            // If the package cannot be found, the version is the empty string.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public boolean isNetworkConnected() {
        // An instance method, so callers need the Application or a subclass that defines it.
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        // No active network gives false. A connection still being set up counts as connected.
        return ni != null && ni.isConnectedOrConnecting();
    }
}
