package com.brilezo.activity;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import server.ApiServer;

/** Test helper of the question screens: reading what the server stored. */
class Stored {
    /** The stored rows of a table whose fields equal the values (pairs of name, value). */
    static List<JSONObject> rows(ApiServer server, String table, Object... pairs) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        rows:
        for (Object o : server.table(table)) {
            for (int i = 0; i < pairs.length; i += 2)
                if (!String.valueOf(pairs[i + 1]).equals(((JSONObject) o).getString((String) pairs[i]))) continue rows;
            out.add((JSONObject) o);
        }
        return out;
    }
}
