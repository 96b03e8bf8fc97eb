package com.brilezo.util;

import com.alibaba.fastjson.JSON;

public class JsonUtil {
    /**
     * Uses fastjson's default settings, which leave out null fields.
     */
    public static String toJson(Object object) {
        return JSON.toJSONString(object);
    }

}
