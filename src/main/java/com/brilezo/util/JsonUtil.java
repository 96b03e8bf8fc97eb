/*
 * Serializes with fastjson and parses with Gson, building a new Gson per call. The Type overload
 * lets callers parse generic types such as lists.
 */
package com.brilezo.util;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;

import java.lang.reflect.Type;

public class JsonUtil {
    public static String toJson(Object object) {
        return JSON.toJSONString(object);
    }

    /**
     * 解析用 Gson, 调用方的类型来自 Gson 的 TypeToken
     */
    public static <T> T fromJson(String json, Class<T> classOfT) {
        return new Gson().fromJson(json, classOfT);
    }

    public static <T> T fromJson(String json, Type typeOfT) {
        return new Gson().fromJson(json, typeOfT);
    }

}
