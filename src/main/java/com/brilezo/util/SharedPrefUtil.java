/*
 * Persists app state in six private SharedPreferences files: tokens, user info, GPS city, push
 * switches, guide flags and wrong-password counts. Each public method opens its file through a
 * private init helper. It then either writes and commits synchronously, so callers see the value
 * as soon as the call returns, or reads with a default. Map-based writers add or overwrite entries
 * without clearing others. Readers rebuild Token, City, UserInfo or PwsdUumberTimes objects with
 * empty-string defaults. A non-empty user_token in the user-info file is what makes
 * getUserInfoFromSharePre return a user.
 */
package com.brilezo.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.brilezo.business.PwsdUumberTimes;
import com.brilezo.model.City;
import com.brilezo.model.Token;
import com.brilezo.model.UserInfo;

import java.util.Iterator;
import java.util.Map;

public class SharedPrefUtil {
    /**
     * This is the file name; the same text is also a key inside that file, read by
     * getTokenFromSharedPre.
     */
    private final static String NUMBER_AUTHORIZE = "access_token"; // 授权信息
    private final static String NUMBER_USERINFO = "UserInfo";      // 用户信息
    private final static String GPS_INFO = "gps_info";
    private final static String PUSH_STATE = "push_state";
    /**
     * Used both as the file name and as the key of the single flag that addGuide(Context, boolean)
     * and getGuide read and write; passing the key "guide" to addGuide(Context, String, boolean)
     * touches that same flag.
     */
    private final static String GUIDE = "guide";
    private final static String NUMBER_TIMES = "number_times";  // 密码输错次数


    public static void addPushState(Context context, String key, boolean dataJson) {
        SharedPreferences sp = initPushStateConfig(context);
        sp.edit().putBoolean(key, dataJson).commit();
    }

    /**
     * Each entry is stored as a string, and keys not in the map keep their old values. getGpsInfo
     * reads only cityCode and cityName, so it ignores any other keys stored here.
     */
    public static void addGpsInfo(Context context, Map<String, String> map) {
        SharedPreferences sp = initGpsInfo(context);
        // One editor and one commit, so all entries are written together.
        SharedPreferences.Editor editor = sp.edit();
        Iterator<Map.Entry<String, String>> iter = map.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, String> entry = iter.next();
            editor.putString(entry.getKey(), entry.getValue());
        }
        editor.commit();
    }

    // GPS信息
    private static SharedPreferences initGpsInfo(Context context) {
        return context.getSharedPreferences(GPS_INFO, Context.MODE_PRIVATE);
    }

    /**
     * Never returns null: missing keys give a City with empty code and name.
     */
    public static City getGpsInfo(Context context) {
        City city;
        SharedPreferences sp = initGpsInfo(context);
        city = new City();
        city.setCode(sp.getString("cityCode", ""));
        city.setName(sp.getString("cityName", ""));
        return city;
    }

    private static SharedPreferences initGuideConfig(Context context) {
        return context.getSharedPreferences(GUIDE, Context.MODE_PRIVATE);
    }

    public static void addGuide(Context context, boolean state) {
        SharedPreferences sp = initGuideConfig(context);
        sp.edit().putBoolean(GUIDE, state).commit();
    }

    /**
     * state is returned only when no flag has been stored yet.
     */
    public static boolean getGuide(Context context, boolean state) {
        SharedPreferences sp = initGuideConfig(context);
        return sp.getBoolean(GUIDE, state);
    }


    public static boolean getPushState(Context context, String key, boolean state) {
        SharedPreferences sp = initPushStateConfig(context);
        return sp.getBoolean(key, state);
    }

    // push信息
    private static SharedPreferences initPushStateConfig(Context context) {
        return context.getSharedPreferences(PUSH_STATE, Context.MODE_PRIVATE);
    }


    /**
     * 从SharedPreferences中读取当前用户的登陆授权信息
     *
     * @param context
     * @return
     */
    public static Token getTokenFromSharedPre(Context context) {
        // Missing values come back as empty strings, so callers test for "" rather than null.
        SharedPreferences settings = initTokenConfig(context);
        Token managerToken = new Token();
            managerToken.setSecret_token(settings.getString("secret_token", ""));
            managerToken.setAccess_token(settings.getString("access_token", ""));
        return managerToken;
    }

    /**
     * 将必要的用户登陆授权信息写入SharedPreferences
     *
     * @param context
     * @param map
     */
    public static void addTokenToSharedPre(Context context, Map<String, String> map) {
        // Only the keys secret_token and access_token are read back by getTokenFromSharedPre;
        // addToken forwards here.
        SharedPreferences settings = initTokenConfig(context);
        SharedPreferences.Editor editor = settings.edit();
        Iterator<Map.Entry<String, String>> iter = map.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, String> entry = iter.next();
            editor.putString(entry.getKey(), entry.getValue());
        }
        editor.commit();
    }

    private static SharedPreferences initTokenConfig(Context context) {
        return context.getSharedPreferences(NUMBER_AUTHORIZE,Context.MODE_PRIVATE);
    }

    /**
     * 清除令牌信息
     *
     * @param context
     */
    public static void clearToken(Context context) {
        SharedPreferences settings = initTokenConfig(context);
        // Empties the whole token file; the user-info file is left unchanged, which clearUserInfo
        // handles.
        settings.edit().clear().commit();
    }

    /**
     * 清除用户信息
     *
     * @param context
     */
    public static void clearUserInfo(Context context) {
        SharedPreferences settings = initUserConfig(context);
        settings.edit().clear().commit();
    }

    /**
     * 从SharedPreferences中读取当前用户信息
     *
     * @param context
     * @return 未登录时为null
     */
    public static UserInfo getUserInfoFromSharePre(Context context) {
        SharedPreferences settings = initUserConfig(context);
        UserInfo loginuser = new UserInfo();
        // A missing or empty user_token makes the result null, whatever other keys are stored.
        if (settings.getString("user_token", "").length() == 0) {
            loginuser = null;
        } else {
            loginuser.setUser_id(settings.getString("user_id", ""));
            // 旧版界面把手机号存在 user_account
            loginuser.setUser_mobile(settings.getString("user_mobile", settings.getString("user_account", "")));
            loginuser.setUser_token(settings.getString("user_token", ""));
            loginuser.setUser_district(settings.getString("user_district", ""));
            loginuser.setUser_cover(settings.getString("user_cover", ""));
            loginuser.setUser_nickname(settings.getString("user_nickname", ""));
            loginuser.setUser_gender(settings.getString("user_gender", ""));
            loginuser.setUser_birthday(settings.getString("user_birthday", ""));
            loginuser.setPersional_sign(settings.getString("persional_sign", ""));
            loginuser.setFans_count(settings.getString("fans_count", ""));
            loginuser.setFollow_count(settings.getString("follow_count", ""));
            // user_expert is stored as text. A value that is not an integer reads back as 0.
            int userExpert = 0;
            try {
                userExpert = Integer.parseInt(settings.getString("user_expert","0"));
            } catch (NumberFormatException e) {
                userExpert = 0;
            }
            loginuser.setUser_expert(userExpert);
            loginuser.setIdentity(settings.getString("identity",""));

            // The flag is set only on this branch, after all fields are filled.
            loginuser.setIs_login(true);
        }
        return loginuser;

    }


    /**
     * 将user信息存放到SharedPreferences
     *
     * @param context
     * @param map
     */
    public static void addInfo(Context context, Map<String, String> map) {
        SharedPreferences settings = initUserConfig(context);
        SharedPreferences.Editor editor = settings.edit();
        Iterator<Map.Entry<String, String>> iter = map.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, String> entry = iter.next();
            // Appending "" turns a null value into the text "null", so a null user_token is stored
            // as "null", which getUserInfoFromSharePre then treats as a non-empty token.
            editor.putString(entry.getKey(), entry.getValue() + "");
        }
        editor.commit();
    }

    /**
     * 获取用户信息的SharedPreferences
     *
     * @param context
     * @return
     */
    private static SharedPreferences initUserConfig(Context context) {
        return context.getSharedPreferences(NUMBER_USERINFO, Context.MODE_PRIVATE);
    }

    public static void addToken(Context context, Map<String, String> map) {
        addTokenToSharedPre(context, map);
    }

    public static void addCity(Context context, City city) {
        // Writes the same two keys getGpsInfo reads, so a stored city reads back unchanged.
        initGpsInfo(context).edit().putString("cityCode", city.getCode()).putString("cityName", city.getName()).commit();
    }

    public static void addGuide(Context context, String key, boolean state) {
        initGuideConfig(context).edit().putBoolean(key, state).commit();
    }

    public static boolean getBooleanGuide(Context context, String key, boolean state) {
        return initGuideConfig(context).getBoolean(key, state);
    }

    private static SharedPreferences initNumberTimes(Context context) {
        return context.getSharedPreferences(NUMBER_TIMES, Context.MODE_PRIVATE);
    }

    /**
     * 记录密码输错的次数和时间, add 为 false 时不记录
     */
    public static void addNumberTimes(Context context, boolean add, PwsdUumberTimes times) {
        // With add false nothing is written, and the stored count and time stay as they were.
        if (add) {
            initNumberTimes(context).edit().putInt("number", times.getNumber()).putString("time", times.getTime()).commit();
        }
    }

    // 没有记录时次数为0, 时间为""
    public static PwsdUumberTimes getUumberTimes(Context context) {
        // Reads the number and time keys that addNumberTimes writes.
        SharedPreferences sp = initNumberTimes(context);
        return new PwsdUumberTimes(sp.getInt("number", 0), sp.getString("time", ""));
    }

    // 清除密码输错记录
    public static void clearInfo(Context context) {
        // Clears only the number_times file; tokens and user info are left in place.
        initNumberTimes(context).edit().clear().commit();
    }
}
