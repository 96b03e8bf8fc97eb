// Part of the backend stand-in (see ApiServer): the methods it answers, each computed from the store and the request.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Api {
    static void register(final ApiServer s) {
        QuestionApi.register(s);
        VicinityApi.register(s);
        AccountApi.register(s);
        SmaApi.register(s);
        ZhuApi.register(s);
        OldApi.register(s);
        OldUserApi.register(s);
        // 首页: the city's banners (type 1) and adverts, its recommended parlors, its newest questions, the newest canons
        s.methods.put("app.index", new ApiServer.Method() {
            @Override
            public Object handle(ApiServer.Call c) {
                String city = c.body.getString("city_code");
                JSONObject home = new JSONObject(true);
                home.put("banner", where(s.store.getJSONArray("banners"), "city_code", city, "type", 1));
                home.put("adverts", where(s.store.getJSONArray("adverts"), "city_code", city));
                home.put("parlors", where(s.store.getJSONArray("parlors"), "city_code", city, "recommend", 1));
                List<JSONObject> questions = newest(where(s.store.getJSONArray("questions"), "city_code", city), "question_addtime");
                home.put("question", questionsFor(s, questions.subList(0, Math.min(5, questions.size())), c.body.getString("user_id")));
                List<JSONObject> canons = newest(s.store.getJSONArray("canons"), "settime");
                home.put("canons", canons.subList(0, Math.min(5, canons.size())));
                return home;
            }
        });
    }

    /** One page of rows (pages count from 1). */
    static List<JSONObject> page(List<JSONObject> rows, int page, int size) {
        int from = Math.max(0, (Math.max(page, 1) - 1) * size);
        return rows.subList(Math.min(from, rows.size()), Math.min(from + size, rows.size()));
    }

    /** The rows of a table whose fields equal the given values (pairs of name, value). */
    static List<JSONObject> where(List<?> table, Object... pairs) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        rows:
        for (Object o : table) {
            JSONObject row = (JSONObject) o;
            for (int i = 0; i < pairs.length; i += 2)
                if (!String.valueOf(pairs[i + 1]).equals(String.valueOf(row.get(pairs[i])))) continue rows;
            out.add(row);
        }
        return out;
    }

    /** The rows, newest first by a date field written as yyyy-MM-dd[ HH:mm:ss]. */
    static List<JSONObject> newest(List<?> table, final String field) {
        List<JSONObject> out = where(table);
        Collections.sort(out, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return b.getString(field).compareTo(a.getString(field));
            }
        });
        return out;
    }

    /** Questions as the app shows them: with the asker's name, cover, gender, expert flag, and whether the user collects it. */
    static JSONArray questionsFor(ApiServer s, List<JSONObject> questions, String userId) {
        JSONArray out = new JSONArray();
        for (JSONObject q : questions) {
            JSONObject o = new JSONObject(true);
            o.putAll(q);
            for (JSONObject u : where(s.store.getJSONArray("users"), "user_id", q.get("user_id"))) {
                o.put("user_nickname", u.get("user_nickname"));
                o.put("user_cover", u.get("user_cover"));
                o.put("user_gender", u.get("user_gender"));
                o.put("user_expert", u.get("user_expert"));
            }
            o.put("is_collection", where(s.store.getJSONArray("collections"), "user_id", userId, "question_id", q.get("question_id")).isEmpty() ? 0 : 1);
            out.add(o);
        }
        return out;
    }
}
