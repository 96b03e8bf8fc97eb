// Part of the backend stand-in (see ApiServer): generation B's home, canons, parlors, questions, orders and reservations.
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

class OldApi {
    static void register(final ApiServer s) {
        // 首页活动专栏: the city's campaign slots (posion_banner 1-7)
        s.methods.put("activity.indexlist", new ApiServer.Method() {
            @Override
            public Object handle(ApiServer.Call c) {
                return Api.where(s.table("leaderboards"), "city_code", c.body.getString("citycode"));
            }
        });
        // 首页商家精选: the city's recommended parlors
        s.methods.put("beauty_parlor.recommend", new ApiServer.Method() {
            @Override
            public Object handle(ApiServer.Call c) {
                JSONArray out = new JSONArray();
                for (JSONObject p : Api.where(s.table("parlors"), "city_code", c.body.getString("citycode"), "recommend", 1)) {
                    JSONArray tags = new JSONArray();
                    for (Object t : p.getJSONArray("tags")) tags.add(new JSONObject().fluentPut("tag_title", t));
                    out.add(new JSONObject(true).fluentPut("bp_id", p.get("id")).fluentPut("bp_name", p.get("name"))
                            .fluentPut("bp_address", p.get("address")).fluentPut("bp_cover", p.get("cover"))
                            .fluentPut("medal_refund", p.get("medal_refund")).fluentPut("medal_verify", p.get("medal_verify"))
                            .fluentPut("tag", tags));
                }
                return out;
            }
        });
        // 首页美粒宝典: the newest five canons
        s.methods.put("beautycanon.list", new ApiServer.Method() {
            @Override
            public Object handle(ApiServer.Call c) {
                List<JSONObject> canons = Api.newest(s.table("canons"), "settime");
                return canons.subList(0, Math.min(5, canons.size()));
            }
        });
        // 美粒宝典 tab (both generations host it): the canons, newest first, a page of 10
        s.methods.put("beautycanon.bclist", new ApiServer.Method() {
            @Override
            public Object handle(ApiServer.Call c) {
                return Api.page(Api.newest(s.table("canons"), "settime"), c.body.getIntValue("page"), VicinityApi.PAGE);
            }
        });
        // 搜索美容院: parlors of any city matching every word of the keyword
        s.methods.put("search.beauty_parlor", new ApiServer.Method() {
            @Override
            public Object handle(ApiServer.Call c) {
                List<JSONObject> rows = new ArrayList<JSONObject>();
                for (Object p : s.table("parlors"))
                    if (VicinityApi.matches((JSONObject) p, c.body.getString("keyword"))) rows.add((JSONObject) p);
                return Api.page(rows, c.body.getIntValue("page"), VicinityApi.PAGE);
            }
        });
        s.methods.put("beauty_parlor.comment.total", new ApiServer.Method() {
            @Override
            public Object handle(ApiServer.Call c) {
                return new JSONObject().fluentPut("total", String.valueOf(Api.where(s.table("comments"), "bp_id", c.body.getString("id")).size()));
            }
        });
        // 我的订单: all / pay (not paid) / end (paid), newest first, less the cancelled and deleted
        s.methods.put("user.order.my", new ApiServer.Method() {
            @Override
            public Object handle(ApiServer.Call c) {
                String type = c.body.getString("type");
                List<JSONObject> rows = new ArrayList<JSONObject>();
                for (JSONObject o : Api.newest(Api.where(s.table("orders"), "user_id", s.needUser(c).getString("user_id")), "order_addtime"))
                    if (o.get("order_state") == null && ("all".equals(type) || o.getString("order_pay_state").equals("pay".equals(type) ? "0" : "1")))
                        rows.add(o);
                return Api.page(rows, c.body.getIntValue("page"), VicinityApi.PAGE);
            }
        });
        // 取消 (not paid) or 删除 (paid) an order of the user
        s.methods.put("user.order.set.state", new ApiServer.Method() {
            @Override
            public Object handle(ApiServer.Call c) {
                String state = c.body.getString("state");
                for (JSONObject o : Api.where(s.table("orders"), "user_id", s.needUser(c).getString("user_id"), "order_id", c.body.getString("id")))
                    if (o.get("order_state") == null && o.getString("order_pay_state").equals("cancel".equals(state) ? "0" : "1")) {
                        o.put("order_state", state);
                        return VicinityApi.msg("1", "");
                    }
                return VicinityApi.msg("0", "订单状态不允许此操作");
            }
        });
        s.methods.put("common.pay.config", new ApiServer.Method() {
            @Override
            public Object handle(ApiServer.Call c) {
                return Api.where(s.table("pay_configs"), "os_type", c.body.getString("os_type"));
            }
        });
        // 微信支付: a prepay order for the user's unpaid order (the payment itself never completes here)
        s.methods.put("user.order.weixin.pay", new ApiServer.Method() {
            @Override
            public Object handle(ApiServer.Call c) throws Exception {
                List<JSONObject> rows = Api.where(s.table("orders"), "user_id", s.needUser(c).getString("user_id"), "order_id", c.body.getString("order_id"), "order_pay_state", "0");
                if (rows.isEmpty() || rows.get(0).get("order_state") != null) throw new ApiServer.Fail(ApiServer.BAD_REQUEST, "订单不存在或已支付");
                JSONObject pay = new JSONObject(true);
                pay.put("partnerid", "1900000109");
                pay.put("prepayid", "wx" + rows.get(0).getString("order_long_id"));
                pay.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
                pay.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                pay.put("sign", ApiServer.sign((java.util.Map) pay));
                return pay;
            }
        });
        // 热门问答 (GET, data={city_code}): the city's most read questions
        s.routes.put("/QuestionUpd/hot", new ApiServer.Method() {
            @Override
            public Object handle(ApiServer.Call c) {
                List<JSONObject> rows = QuestionApi.most(Api.where(s.table("questions"), "city_code", data(c).getString("city_code")), "question_browsers");
                JSONArray list = new JSONArray();
                for (Object o : Api.questionsFor(s, rows.subList(0, Math.min(5, rows.size())), null)) {
                    JSONObject q = (JSONObject) o;
                    int experts = 0, all = 0;
                    for (JSONObject a : Api.where(s.table("answers"), "question_id", q.get("question_id"), "parent_id", 0)) {
                        all++;
                        for (JSONObject u : Api.where(s.table("users"), "user_id", a.get("user_id"))) experts += u.getIntValue("user_expert");
                    }
                    JSONArray pics = q.getJSONArray("question_pics");
                    list.add(new JSONObject(true).fluentPut("q_id", q.get("question_id")).fluentPut("user_id", q.get("user_id"))
                            .fluentPut("user_cover", q.get("user_cover")).fluentPut("user_nickname", q.get("user_nickname"))
                            .fluentPut("question_addtime", q.get("question_addtime")).fluentPut("question_title", q.get("question_content"))
                            .fluentPut("question_content", q.get("question_content")).fluentPut("img_url", pics == null || pics.isEmpty() ? "" : pics.get(0))
                            .fluentPut("user_answer_count", String.valueOf(all - experts)).fluentPut("expert_answer_count", String.valueOf(experts)));
                }
                return new JSONObject().fluentPut("list", list);
            }
        });
        // 预约 (GET, data={shop_id, product_id, set_man, tel, appointment_time, user_token}): kept as the user's reservation
        s.routes.put("/AppointmentManage/appointmenturl", new ApiServer.Method() {
            @Override
            public Object handle(ApiServer.Call c) {
                JSONObject d = data(c);
                String user = s.sessions.get(d.getString("user_token"));
                List<JSONObject> services = Api.where(s.table("services"), "id", d.getString("product_id"), "bp_id", d.getString("shop_id"));
                if (user == null || services.isEmpty() || d.getString("appointment_time") == null) return new JSONObject().fluentPut("state", 2);
                JSONObject service = services.get(0), row = new JSONObject(true);
                row.put("id", s.nextId("reservations", "id"));
                row.put("user_id", user);
                row.put("type", 2);
                row.put("order_id", service.getString("id"));
                row.put("title", service.getString("name"));
                row.put("cover", service.getString("cover"));
                row.put("price", service.getString("price"));
                row.put("time", d.getString("appointment_time"));
                row.put("bp_id", d.getString("shop_id"));
                row.put("service_id", service.getString("id"));
                row.put("set_man", d.getString("set_man"));
                row.put("tel", d.getString("tel"));
                row.put("addtime", VicinityApi.now());
                row.put("appointment_state", "0");
                s.table("reservations").add(row);
                return new JSONObject().fluentPut("state", 1);
            }
        });
        // 我的预约 (GET, data={page, user_token}): the user's service reservations, newest first
        s.routes.put("/AppointmentManage/getappointment", new ApiServer.Method() {
            @Override
            public Object handle(ApiServer.Call c) {
                JSONObject d = data(c);
                JSONArray list = new JSONArray();
                for (JSONObject r : Api.page(Api.newest(Api.where(s.table("reservations"), "user_id", s.sessions.get(d.getString("user_token")), "type", 2), "addtime"), d.getIntValue("page"), VicinityApi.PAGE)) {
                    JSONObject p = VicinityApi.one(s, "parlors", r.getString("bp_id"));
                    JSONObject service = VicinityApi.one(s, "services", r.getString("service_id"));
                    list.add(new JSONObject(true).fluentPut("appointment_id", r.get("id")).fluentPut("bp_id", r.get("bp_id"))
                            .fluentPut("shop_name", p.get("name")).fluentPut("bp_medal_tui", p.get("medal_refund")).fluentPut("bp_medal_shi", p.get("medal_verify"))
                            .fluentPut("product_id", r.get("service_id")).fluentPut("product_name", r.get("title")).fluentPut("product_price", r.get("price"))
                            .fluentPut("product_unit", service.get("unit")).fluentPut("service_cover", r.get("cover")).fluentPut("appointment_time", r.get("time"))
                            .fluentPut("appointment_state", r.getString("appointment_state")).fluentPut("is_pass", passed(r.getString("time")) ? 1 : 0)
                            .fluentPut("state", r.getIntValue("commented")));
                }
                return new JSONObject().fluentPut("data", list);
            }
        });
    }

    /** 首页轮播 in the old answer of user.activity.list: the city's home banners, each link as one string. */
    static JSONObject homeEvents(ApiServer s, String cityCode) {
        JSONArray pics = new JSONArray();
        for (JSONObject b : Api.where(s.table("banners"), "city_code", cityCode, "type", 1)) {
            JSONObject link = b.getJSONObject("link_data");
            pics.add(new JSONObject(true).fluentPut("url", b.get("url")).fluentPut("link_type", b.get("link_type"))
                    .fluentPut("link_data", link.getString("link").isEmpty() ? link.getString("id") : link.getString("link")));
        }
        return new JSONObject().fluentPut("recommend", new JSONObject().fluentPut("pic", pics));
    }

    /** The parlors taking part in a campaign (its bp_ids). */
    static JSONArray campaignParlors(ApiServer s, JSONArray ids) {
        JSONArray out = new JSONArray();
        if (ids != null) for (Object id : ids) out.add(VicinityApi.one(s, "parlors", String.valueOf(id)));
        return out;
    }

    /** A parlor's details with what generation B reads too: the counts of comments and favorites, its cover when it has no pictures, the intro as plain text. */
    static JSONObject parlorInfo(ApiServer s, JSONObject d) {
        d.put("intro", d.getString("intro").replaceAll("<[^>]*>", ""));
        d.put("comment_num", String.valueOf(Api.where(s.table("comments"), "bp_id", d.get("id")).size()));
        d.put("favorite_num", Api.where(s.table("favorites"), "bp_id", d.get("id")).size());
        d.put("services", services(s, Api.where(d.getJSONArray("services"))));
        if (d.getJSONArray("pics") == null || d.getJSONArray("pics").isEmpty()) d.put("pics", new JSONArray().fluentAdd(d.getString("cover")));
        return d;
    }

    /** Services with what generation B's lists show too: the parlor's name, the intro as plain text. */
    static List<JSONObject> services(ApiServer s, List<JSONObject> services) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject v : services)
            out.add(QuestionApi.copy(v).fluentPut("bp_name", VicinityApi.one(s, "parlors", v.getString("bp_id")).get("name"))
                    .fluentPut("description", v.getString("intro").replaceAll("<[^>]*>", "")));
        return out;
    }

    /** The user_id the app sends, or (generation B sends none) the signed-in user's. */
    static String userId(ApiServer s, ApiServer.Call c) {
        JSONObject u = s.user(c);
        return c.body.getString("user_id") == null && u != null ? u.getString("user_id") : c.body.getString("user_id");
    }

    /** A question with the names generation B's QuestionDetails reads too (user_is_follow: the user collects it). */
    static JSONObject questionDetails(ApiServer s, JSONObject d) {
        return d.fluentPut("addtime", d.get("question_addtime")).fluentPut("browser_num", d.get("question_browsers")).fluentPut("user_is_follow", d.getString("is_collection"))
                .fluentPut("follow_num", Api.where(s.table("collections"), "question_id", d.get("question_id")).size());
    }

    /** Answers with the names generation B's QuestionAnswerDetails reads too: likes as follow_num / user_is_follow, the expert flag. */
    static List<JSONObject> answerDetails(ApiServer s, List<JSONObject> answers) {
        for (JSONObject a : answers)
            a.fluentPut("follow_num", a.get("support_count")).fluentPut("user_is_follow", a.get("is_support")).fluentPut("addtime", a.get("answer_addtime"))
                    .fluentPut("user_expert", QuestionApi.user(s, a.get("user_id")).getString("user_expert")).fluentPut("answer_best", a.containsKey("answer_best") ? a.getString("answer_best") : "0");
        return answers;
    }

    /** The files uploaded under a field, and generation B's numbered ones (file0, file1, ...). */
    static List<String> files(ApiServer s, ApiServer.Call c, String field) {
        List<String> urls = s.saveFiles(c, field);
        for (int i = 0; c.files.containsKey("file" + i); i++) urls.addAll(s.saveFiles(c, "file" + i));
        return urls;
    }

    /** Whether a time written "y-M-d H:mm:ss" (as the app sends it) has passed. */
    static boolean passed(String time) {
        try {
            return new SimpleDateFormat("yyyy-M-d H:mm:ss").parse(time).before(new Date());
        } catch (ParseException e) {
            return false;
        }
    }

    /** The one JSON parameter "data" of generation B's GET addresses. */
    static JSONObject data(ApiServer.Call c) {
        JSONObject d = c.form.get("data") == null ? null : JSON.parseObject(c.form.get("data"));
        return d == null ? new JSONObject() : d;
    }
}
