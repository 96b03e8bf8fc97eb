// Part of the backend stand-in (see ApiServer): parlors, services, reservations and comments of generation A.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

class VicinityApi {
    static final int PAGE = 10;

    static void register(final ApiServer s) {
        // 附近: the city's parlors (all cities' without a city; medal 1: verified only) matching every word of the keyword, nearest first when located
        s.methods.put("beauty_parlor.lbs.list", new ApiServer.Method() {
            @Override
            public Object handle(ApiServer.Call c) {
                JSONObject b = c.body;
                String city = b.getString("city_code");
                if (city != null && Api.where(s.table("cities"), "code", city).isEmpty()) throw new ApiServer.Fail(110, "此城市正在创建中");
                List<JSONObject> rows = new ArrayList<JSONObject>();
                for (JSONObject p : city == null ? Api.where(s.table("parlors")) : Api.where(s.table("parlors"), "city_code", city))
                    if ((b.getIntValue("medal") != 1 || "1".equals(p.getString("medal_verify"))) && matches(p, b.getString("keyword")))
                        rows.add(parlor(p, b.getDouble("latitude"), b.getDouble("longitude")));
                if (b.get("latitude") != null) Collections.sort(rows, new Comparator<JSONObject>() {
                    @Override
                    public int compare(JSONObject x, JSONObject y) {
                        return Double.compare(x.getDoubleValue("meters"), y.getDoubleValue("meters"));
                    }
                });
                // generation B asks without medal and reads the page of parlors alone
                if (!b.containsKey("medal")) return Api.page(rows, b.getIntValue("page"), PAGE);
                JSONObject lbs = new JSONObject(true);
                lbs.put("banner", Api.where(s.table("banners"), "city_code", city, "type", 3));
                lbs.put("parlors", Api.page(rows, b.getIntValue("page"), PAGE));
                return lbs;
            }
        });
        // 店铺详情: the parlor with its tags, services, newest comments, interactives, boss, and whether the user collects it
        s.methods.put("beauty_parlor.info", new ApiServer.Method() {
            @Override
            public Object handle(ApiServer.Call c) {
                String id = c.body.getString("id");
                JSONObject d = parlor(one(s, "parlors", id), null, null);
                d.put("is_favorite", Api.where(s.table("favorites"), "user_id", c.body.getString("user_id"), "bp_id", id).isEmpty() ? "0" : "1");
                JSONArray tags = new JSONArray();
                for (Object t : d.getJSONArray("tags")) tags.add(new JSONObject().fluentPut("tag_title", t));
                d.put("tags", tags);
                List<JSONObject> services = Api.where(s.table("services"), "bp_id", id);
                d.put("services", services);
                d.put("service_num", String.valueOf(services.size()));
                d.put("comments", comments(s, id, 1, 3));
                d.put("bp_interactives", Api.newest(Api.where(s.table("interactives"), "bp_id", id), "addtime"));
                List<JSONObject> boss = Api.where(s.table("users"), "user_id", d.get("boss_id"));
                d.put("bp_bossinfo", boss.isEmpty() ? null : AccountApi.profile(s, boss.get(0)));
                return OldApi.parlorInfo(s, d);
            }
        });
        s.methods.put("user.favorites.add", new ApiServer.Method() {
            @Override
            public Object handle(ApiServer.Call c) {
                String user = s.needUser(c).getString("user_id"), id = c.body.getString("bp_id");
                one(s, "parlors", id);
                if (Api.where(s.table("favorites"), "user_id", user, "bp_id", id).isEmpty())
                    s.table("favorites").add(new JSONObject(true).fluentPut("user_id", user).fluentPut("bp_id", id).fluentPut("addtime", now()));
                return msg("1", "收藏成功");
            }
        });
        s.methods.put("user.favorites.delete", new ApiServer.Method() {
            @Override
            public Object handle(ApiServer.Call c) {
                List<JSONObject> rows = Api.where(s.table("favorites"), "user_id", s.needUser(c).getString("user_id"), "bp_id", c.body.getString("id"));
                s.table("favorites").removeAll(rows);
                return msg(rows.isEmpty() ? "0" : "1", rows.isEmpty() ? "未收藏该店铺" : "已取消收藏");
            }
        });
        s.methods.put("beauty_parlor.comment.add", new ApiServer.Method() {
            @Override
            public Object handle(ApiServer.Call c) {
                String user = s.needUser(c).getString("user_id"), id = c.body.getString("beauty_parlor_id");
                one(s, "parlors", id);
                JSONObject row = new JSONObject(true);
                row.put("id", s.nextId("comments", "id"));
                row.put("bp_id", id);
                row.put("user_id", user);
                row.put("comment_info", c.body.getString("content"));
                row.put("comment_photos", OldApi.files(s, c, "pics[]"));
                row.put("addtime", now());
                s.table("comments").add(row);
                // generation B comments on a reservation (type 1, appoint_id): it shows as commented
                for (JSONObject r : Api.where(s.table("reservations"), "id", c.body.getString("appoint_id"), "user_id", user)) r.put("commented", 1);
                return new JSONObject(true).fluentPut("success", 1).fluentPut("message", "评论成功");
            }
        });
        s.methods.put("beauty_parlor.comment.list", new ApiServer.Method() {
            @Override
            public Object handle(ApiServer.Call c) {
                return comments(s, c.body.getString("id"), c.body.getIntValue("page"), PAGE);
            }
        });
        s.methods.put("beauty_parlor.service.list", new ApiServer.Method() {
            @Override
            public Object handle(ApiServer.Call c) {
                return Api.page(Api.where(s.table("services"), "bp_id", c.body.getString("id")), c.body.getIntValue("page"), PAGE);
            }
        });
        // 服务详情: the service with its parlor's address, phone and place
        s.methods.put("beauty_parlor.service.info", new ApiServer.Method() {
            @Override
            public Object handle(ApiServer.Call c) {
                JSONObject d = new JSONObject(true);
                d.putAll(one(s, "services", c.body.getString("id")));
                d.put("service_state", d.getString("is_sell")); // generation B: "1" on sale
                JSONObject p = parlor(one(s, "parlors", d.getString("bp_id")), null, null);
                d.put("beauty_parlor", new JSONObject(true).fluentPut("id", p.get("id")).fluentPut("name", p.get("name"))
                        .fluentPut("address", p.get("address")).fluentPut("tel", p.get("tel"))
                        .fluentPut("longitude", p.get("longitude")).fluentPut("latitude", p.get("latitude")));
                return d;
            }
        });
        // 预约: kept as the user's appointment (type 1 the shop, 2 a service; order_id is the booked shop's or service's id)
        s.methods.put("beauty_parlor.appointment", new ApiServer.Method() {
            @Override
            public Object handle(ApiServer.Call c) {
                JSONObject b = c.body;
                String user = s.needUser(c).getString("user_id");
                JSONObject booked = one(s, "parlors", b.getString("bp_id"));
                String price = booked.getString("low_price");
                if ("2".equals(b.getString("type"))) {
                    booked = one(s, "services", b.getString("service_id"));
                    price = booked.getString("price");
                }
                JSONObject row = new JSONObject(true);
                row.put("id", s.nextId("reservations", "id"));
                row.put("user_id", user);
                row.put("type", b.getIntValue("type"));
                row.put("order_id", booked.getString("id"));
                row.put("title", booked.getString("name"));
                row.put("cover", booked.getString("cover"));
                row.put("price", price);
                row.put("time", time(b.getString("set_time")));
                row.put("bp_id", b.getString("bp_id"));
                row.put("service_id", b.getString("service_id"));
                row.put("set_man", b.getString("set_man"));
                row.put("tel", b.getString("tel"));
                row.put("addtime", now());
                s.table("reservations").add(row);
                return msg("1", "预约成功");
            }
        });
    }

    /** The row of a table with the id, or the error the app shows. */
    static JSONObject one(ApiServer s, String table, String id) {
        List<JSONObject> rows = Api.where(s.table(table), "id", id);
        if (rows.isEmpty()) throw new ApiServer.Fail(ApiServer.BAD_REQUEST, "内容不存在或已删除");
        return rows.get(0);
    }

    /** A parlor as the app reads it: its place as longitude/latitude, and its distance from the given point. */
    static JSONObject parlor(JSONObject p, Double lat, Double lng) {
        JSONObject o = new JSONObject(true);
        o.putAll(p);
        o.put("longitude", p.getString("lng"));
        o.put("latitude", p.getString("lat"));
        if (lat != null && lng != null) {
            double m = meters(lat, lng, p.getDoubleValue("lat"), p.getDoubleValue("lng"));
            o.put("meters", m);
            o.put("distance", m < 1000 ? Math.round(m) + "m" : String.format("%.1fkm", m / 1000));
        }
        return o;
    }

    /** Great-circle distance in metres. */
    static double meters(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371000 * 2 * Math.asin(Math.sqrt(a));
    }

    /** Whether every word of the keyword is in the parlor's name, address or tags. */
    static boolean matches(JSONObject p, String keyword) {
        if (keyword == null) return true;
        for (String w : keyword.trim().split("\\s+"))
            if (!w.isEmpty() && !p.getString("name").contains(w) && !p.getString("address").contains(w) && !p.getJSONArray("tags").contains(w))
                return false;
        return true;
    }

    /** A page of a parlor's comments, newest first, with the commenter's name, cover and gender. */
    static List<JSONObject> comments(ApiServer s, String bpId, int page, int size) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject c : Api.page(Api.newest(Api.where(s.table("comments"), "bp_id", bpId), "addtime"), page, size)) {
            JSONObject o = new JSONObject(true);
            o.putAll(c);
            for (JSONObject u : Api.where(s.table("users"), "user_id", c.get("user_id"))) {
                o.put("user_nickname", u.get("user_nickname"));
                o.put("user_cover", u.get("user_cover"));
                o.put("user_gender", u.get("user_gender"));
                o.put("user_expert", u.get("user_expert")); // generation B
            }
            o.put("comment_id", c.get("id")); // generation B
            out.add(o);
        }
        return out;
    }

    static JSONObject msg(String success, String message) {
        return new JSONObject(true).fluentPut("success", success).fluentPut("message", message);
    }

    /** A booking time "yyyy-MM-dd HH:mm" as the store keeps times, with seconds. */
    static String time(String setTime) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(setTime));
        } catch (Exception e) {
            throw new ApiServer.Fail(ApiServer.BAD_REQUEST, "预约时间不正确");
        }
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
