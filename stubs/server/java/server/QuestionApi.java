// Part of the backend stand-in (see ApiServer): questions, answers, experts, tags, knowledge and campaigns of generation A.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class QuestionApi {
    static final int PAGE = 10;

    static void register(final ApiServer s) {
        // 问答列表: the city's questions; orders 1 newest asked, 2 newest answered, 3 answered by experts, most read first
        s.methods.put("question.list", new ApiServer.Method() {
            @Override
            public Object handle(ApiServer.Call c) {
                JSONObject b = c.body;
                List<JSONObject> rows = Api.where(s.table("questions"), "city_code", b.getString("city_code"));
                if (b.getIntValue("orders") == 3) {
                    rows = most(Api.where(rows, "is_expert_reply", 1), "question_browsers");
                } else if (b.getIntValue("orders") == 2) {
                    List<JSONObject> answered = new ArrayList<JSONObject>();
                    for (JSONObject q : rows) {
                        String last = "";
                        for (JSONObject a : Api.where(s.table("answers"), "question_id", q.get("question_id")))
                            if (a.getString("answer_addtime").compareTo(last) > 0) last = a.getString("answer_addtime");
                        if (!last.isEmpty()) answered.add(copy(q).fluentPut("reply_time", last));
                    }
                    rows = Api.newest(answered, "reply_time");
                } else {
                    rows = Api.newest(rows, "question_addtime");
                }
                return Api.questionsFor(s, Api.page(rows, b.getIntValue("page"), PAGE), b.getString("user_id"));
            }
        });
        // 搜索问答: questions whose content or tags hold the keyword; type 1 only those experts answered; order new|hot
        s.methods.put("search.question", new ApiServer.Method() {
            @Override
            public Object handle(ApiServer.Call c) {
                JSONObject b = c.body;
                String keyword = b.getString("keyword") == null ? "" : b.getString("keyword").trim();
                List<JSONObject> rows = new ArrayList<JSONObject>();
                for (JSONObject q : Api.where(s.table("questions")))
                    if ((b.getIntValue("type") != 1 || q.getIntValue("is_expert_reply") == 1)
                            && (q.getString("question_content").contains(keyword) || q.getJSONArray("question_tag").contains(keyword)))
                        rows.add(q);
                for (JSONObject w : Api.where(s.table("hotwords"), "title", keyword))
                    if (b.getIntValue("page") <= 1) w.put("hits", w.getIntValue("hits") + 1);
                rows = "hot".equals(b.getString("order")) ? most(rows, "question_browsers") : Api.newest(rows, "question_addtime");
                return OldUserApi.answers(s, Api.page(rows, b.getIntValue("page"), PAGE), b.getString("user_id"));
            }
        });
        // 热门搜索: the hot words, most searched first
        s.methods.put("question.hotwords", new ApiServer.Method() {
            @Override
            public Object handle(ApiServer.Call c) {
                return most(Api.where(s.table("hotwords")), "hits");
            }
        });
        // 问题详情: counts the visit and the reader; null when the question is gone
        s.methods.put("question.info", new ApiServer.Method() {
            @Override
            public Object handle(ApiServer.Call c) {
                String uid = OldApi.userId(s, c);
                List<JSONObject> rows = Api.where(s.table("questions"), "question_id", c.body.get("id"));
                if (rows.isEmpty()) return null;
                JSONObject q = rows.get(0);
                q.put("question_browsers", q.getIntValue("question_browsers") + 1);
                if (uid != null && !uid.isEmpty() && Api.where(s.table("question_views"), "question_id", q.get("question_id"), "user_id", uid).isEmpty())
                    s.table("question_views").add(new JSONObject(true).fluentPut("question_id", q.get("question_id")).fluentPut("user_id", uid));
                JSONObject d = Api.questionsFor(s, rows, uid).getJSONObject(0);
                JSONArray readers = new JSONArray();
                for (JSONObject v : Api.where(s.table("question_views"), "question_id", q.get("question_id")))
                    readers.add(new JSONObject().fluentPut("user_cover", user(s, v.get("user_id")).get("user_cover")));
                Collections.reverse(readers);
                d.put("user_views_list", readers);
                return OldApi.questionDetails(s, d);
            }
        });
        // 专家回复: the experts' answers, each with its follow-up talk
        s.methods.put("question.answer.expertList", new ApiServer.Method() {
            @Override
            public Object handle(ApiServer.Call c) {
                JSONArray out = new JSONArray();
                for (JSONObject a : Api.newest(Api.where(s.table("answers"), "question_id", c.body.get("question_id"), "parent_id", 0), "answer_addtime")) {
                    JSONObject u = user(s, a.get("user_id"));
                    if (u.getIntValue("user_expert") != 1) continue;
                    JSONObject o = answer(s, a, c.body.getString("user_id"));
                    JSONObject e = expert(s, u, null);
                    o.put("experttitle", e.get("experttitle"));
                    o.put("field", e.get("field"));
                    JSONArray items = new JSONArray();
                    for (JSONObject f : Api.where(s.table("answers"), "parent_id", a.get("answer_id")))
                        items.add(new JSONObject(true).fluentPut("answer_id", f.get("answer_id"))
                                .fluentPut("user_info", user(s, f.get("user_id"))).fluentPut("to_user_info", user(s, f.get("to_user_id")))
                                .fluentPut("add_time", f.get("answer_addtime")).fluentPut("content", f.get("answer_content"))
                                .fluentPut("pictures", f.get("answer_pics")));
                    o.put("item", items);
                    out.add(o);
                }
                return out;
            }
        });
        // 网友回复: the other users' answers, newest first, a page of 10
        s.methods.put("question.answer.list", new ApiServer.Method() {
            @Override
            public Object handle(ApiServer.Call c) {
                List<JSONObject> rows = new ArrayList<JSONObject>();
                for (JSONObject a : Api.newest(Api.where(s.table("answers"), "question_id", c.body.get("question_id"), "parent_id", 0), "answer_addtime"))
                    if (user(s, a.get("user_id")).getIntValue("user_expert") != 1) rows.add(answer(s, a, OldApi.userId(s, c)));
                return OldApi.answerDetails(s, Api.page(rows, c.body.getIntValue("page"), PAGE));
            }
        });
        // 相关问题: other questions sharing a tag, newest first, at most 5
        s.methods.put("question.answer.questionRelevant", new ApiServer.Method() {
            @Override
            public Object handle(ApiServer.Call c) {
                JSONObject q = question(s, c.body.get("question_id"));
                List<JSONObject> rows = new ArrayList<JSONObject>();
                for (JSONObject o : Api.newest(s.table("questions"), "question_addtime"))
                    if (o != q && !Collections.disjoint(o.getJSONArray("question_tag"), q.getJSONArray("question_tag"))) rows.add(o);
                return Api.questionsFor(s, Api.page(rows, 1, 5), null);
            }
        });
        // 回答: a user's answer to the question (an expert's marks the question as answered by experts)
        s.methods.put("question.answer.add", new ApiServer.Method() {
            @Override
            public Object handle(ApiServer.Call c) {
                JSONObject u = s.needUser(c);
                JSONObject q = question(s, c.body.get("question_id"));
                addAnswer(s, c, q, u, 0, "pics[]");
                if (u.getIntValue("user_expert") == 1) q.put("is_expert_reply", 1);
                return ok("回复成功");
            }
        });
        // 追问: a follow-up under an expert's answer
        s.methods.put("question.answer.addcomments", new ApiServer.Method() {
            @Override
            public Object handle(ApiServer.Call c) {
                JSONObject u = s.needUser(c);
                addAnswer(s, c, question(s, c.body.get("question_id")), u, c.body.getIntValue("answer_id"), "pics");
                return ok("评论成功");
            }
        });
        // 赞回答: once per user
        s.methods.put("question.answer.follow", new ApiServer.Method() {
            @Override
            public Object handle(ApiServer.Call c) {
                String uid = s.needUser(c).getString("user_id");
                Object id = c.body.get("answer_id");
                if (Api.where(s.table("answers"), "answer_id", id).isEmpty()) throw new ApiServer.Fail(ApiServer.BAD_REQUEST, "回答不存在");
                if (!Api.where(s.table("answer_supports"), "answer_id", id, "user_id", uid).isEmpty()) return no("已经赞过了");
                s.table("answer_supports").add(new JSONObject(true).fluentPut("answer_id", id).fluentPut("user_id", uid));
                return ok("点赞成功");
            }
        });
        // 收藏问题 / 取消收藏
        s.methods.put("question.follow", new ApiServer.Method() {
            @Override
            public Object handle(ApiServer.Call c) {
                String uid = s.needUser(c).getString("user_id");
                JSONObject q = question(s, c.body.get("question_id"));
                if (Api.where(s.table("collections"), "user_id", uid, "question_id", q.get("question_id")).isEmpty())
                    s.table("collections").add(new JSONObject(true).fluentPut("user_id", uid).fluentPut("question_id", q.get("question_id")).fluentPut("addtime", now()));
                return ok("收藏成功");
            }
        });
        s.methods.put("question.unfollow", new ApiServer.Method() {
            @Override
            public Object handle(ApiServer.Call c) {
                List<JSONObject> rows = Api.where(s.table("collections"), "user_id", s.needUser(c).getString("user_id"), "question_id", c.body.get("question_id"));
                s.table("collections").removeAll(rows);
                return rows.isEmpty() ? no("未收藏该问题") : ok("已取消收藏");
            }
        });
        // 举报: a question (type 1) or an answer (type 2, question_reply_id)
        s.methods.put("question.report", new ApiServer.Method() {
            @Override
            public Object handle(ApiServer.Call c) {
                JSONObject b = c.body;
                JSONObject r = new JSONObject(true);
                r.put("id", s.nextId("reports", "id"));
                r.put("user_id", s.needUser(c).getString("user_id"));
                r.put("question_id", question(s, b.get("question_id")).get("question_id"));
                r.put("question_reply_id", b.getIntValue("question_reply_id"));
                r.put("type", b.getIntValue("type"));
                r.put("city_code", b.getString("city_code"));
                r.put("content", b.getString("content"));
                r.put("addtime", now());
                s.table("reports").add(r);
                return ok("举报成功");
            }
        });
        // 提问: the chosen tags and the custom one; the asker's city when the app sends none
        s.methods.put("question.add", new ApiServer.Method() {
            @Override
            public Object handle(ApiServer.Call c) {
                JSONObject b = c.body, u = s.needUser(c);
                if (b.getString("content") == null || b.getString("content").trim().isEmpty()) return no("问题不能为空");
                JSONArray tags = new JSONArray();
                if (b.getJSONArray("tag") != null) for (Object t : b.getJSONArray("tag")) tags.add(((JSONObject) t).getString("name"));
                if (b.getString("custom_tag") != null && !b.getString("custom_tag").isEmpty()) tags.add(b.getString("custom_tag"));
                JSONObject q = new JSONObject(true);
                q.put("question_id", s.nextId("questions", "question_id"));
                q.put("city_code", b.getString("city_code") == null || b.getString("city_code").isEmpty() ? u.getString("city_code") : b.getString("city_code"));
                q.put("user_id", u.getString("user_id"));
                q.put("question_content", b.getString("content"));
                q.put("question_pics", OldApi.files(s, c, "pics[]"));
                q.put("question_tag", tags);
                q.put("answer_num", 0);
                q.put("question_browsers", 0);
                q.put("question_addtime", now());
                q.put("is_expert_reply", 0);
                s.table("questions").add(q);
                return ok("发布成功").fluentPut("question_id", q.get("question_id")).fluentPut("id", q.get("question_id"));
            }
        });
        // 标签: the hot ones, and all of them by group
        s.methods.put("common.hot.tag", new ApiServer.Method() {
            @Override
            public Object handle(ApiServer.Call c) {
                return Api.where(s.table("tags"), "hot", 1);
            }
        });
        s.methods.put("common.tag.list", new ApiServer.Method() {
            @Override
            public Object handle(ApiServer.Call c) {
                Map<String, JSONArray> groups = new LinkedHashMap<String, JSONArray>();
                for (JSONObject t : Api.where(s.table("tags"))) {
                    if (!groups.containsKey(t.getString("group"))) groups.put(t.getString("group"), new JSONArray());
                    groups.get(t.getString("group")).add(t);
                }
                JSONArray out = new JSONArray();
                for (Map.Entry<String, JSONArray> g : groups.entrySet())
                    out.add(new JSONObject(true).fluentPut("name", g.getKey()).fluentPut("childtag", g.getValue()));
                return out;
            }
        });
        // 轮播图 of a city and a place (type 1 home, 2 questions)
        s.methods.put("common.banner", new ApiServer.Method() {
            @Override
            public Object handle(ApiServer.Call c) {
                return Api.where(s.table("banners"), "city_code", c.body.getString("city_code"), "type", c.body.getIntValue("type"));
            }
        });
        // 开放城市
        s.methods.put("common.opencity.list", new ApiServer.Method() {
            @Override
            public Object handle(ApiServer.Call c) {
                JSONArray out = new JSONArray();
                for (JSONObject city : Api.where(s.table("cities")))
                    out.add(new JSONObject(true).fluentPut("code", city.get("code")).fluentPut("name", city.get("name"))
                            .fluentPut("longitude", city.get("lng")).fluentPut("latitude", city.get("lat")));
                return out;
            }
        });
        // 搜索服务: the services on sale whose name holds the keyword, in the city's parlors when a city is sent
        s.methods.put("search.beauty_parlor_service", new ApiServer.Method() {
            @Override
            public Object handle(ApiServer.Call c) {
                String keyword = c.body.getString("keyword") == null ? "" : c.body.getString("keyword").trim(), city = c.body.getString("city_code");
                List<JSONObject> rows = new ArrayList<JSONObject>();
                for (JSONObject v : Api.where(s.table("services"), "is_sell", 1))
                    if (v.getString("name").contains(keyword) && (city == null || !Api.where(s.table("parlors"), "id", v.get("bp_id"), "city_code", city).isEmpty()))
                        rows.add(v);
                return OldApi.services(s, Api.page(rows, c.body.getIntValue("page"), PAGE));
            }
        });
        // 商家活动: a parlor's posts, newest first, with its boss
        s.methods.put("beauty_parlor.interactive.list", new ApiServer.Method() {
            @Override
            public Object handle(ApiServer.Call c) {
                List<JSONObject> parlors = Api.where(s.table("parlors"), "id", c.body.getString("bp_id"));
                if (parlors.isEmpty()) throw new ApiServer.Fail(ApiServer.BAD_REQUEST, "店铺不存在");
                List<JSONObject> boss = Api.where(s.table("users"), "user_id", parlors.get(0).get("boss_id"));
                return new JSONObject(true)
                        .fluentPut("bp_interactives", Api.page(Api.newest(Api.where(s.table("interactives"), "bp_id", c.body.getString("bp_id")), "addtime"), c.body.getIntValue("page"), PAGE))
                        .fluentPut("bp_bossinfo", boss.isEmpty() ? null : AccountApi.profile(s, boss.get(0)));
            }
        });
        // 专家列表: the experts, most followed first, with whether the user follows each
        s.methods.put("user.expertFollowList", new ApiServer.Method() {
            @Override
            public Object handle(ApiServer.Call c) {
                List<JSONObject> rows = new ArrayList<JSONObject>();
                for (JSONObject u : Api.where(s.table("users"), "user_expert", 1)) rows.add(expert(s, u, c.body.getString("user_id")));
                return Api.page(most(rows, "expert_follow_count"), c.body.getIntValue("page"), PAGE);
            }
        });
        // 专家资料, with the number of questions the expert answered
        s.methods.put("user.expertInfo", new ApiServer.Method() {
            @Override
            public Object handle(ApiServer.Call c) {
                List<JSONObject> rows = Api.where(s.table("users"), "user_id", c.body.get("expert_id"), "user_expert", 1);
                if (rows.isEmpty()) throw new ApiServer.Fail(ApiServer.BAD_REQUEST, "专家不存在");
                return expert(s, rows.get(0), c.body.getString("user_id")).fluentPut("question_count", answered(s, c.body.get("expert_id")).size());
            }
        });
        s.methods.put("user.expertQuestionList", new ApiServer.Method() {
            @Override
            public Object handle(ApiServer.Call c) {
                List<JSONObject> rows = Api.newest(answered(s, c.body.get("expert_id")), "question_addtime");
                return Api.questionsFor(s, Api.page(rows, c.body.getIntValue("page"), PAGE), c.body.getString("user_id"));
            }
        });
        // 他的资料: with follow and fans counts, and whether the signed-in user follows him
        s.methods.put("user.his.get", new ApiServer.Method() {
            @Override
            public Object handle(ApiServer.Call c) {
                String id = c.body.getString(c.body.containsKey("userid") ? "userid" : "user_id"); // 旧版界面送 userid
                List<JSONObject> rows = Api.where(s.table("users"), "user_id", id);
                if (rows.isEmpty()) return null;
                JSONObject me = s.user(c);
                return AccountApi.profile(s, rows.get(0))
                        .fluentPut("is_follow", me == null || Api.where(s.table("follows"), "user_id", me.get("user_id"), "to_user_id", id).isEmpty() ? "0" : "1");
            }
        });
        // 美粒宝典: an article (counts the read), and a like, once per user
        s.methods.put("beautycanon.info", new ApiServer.Method() {
            @Override
            public Object handle(ApiServer.Call c) {
                List<JSONObject> rows = Api.where(s.table("canons"), "id", c.body.get("id"));
                if (rows.isEmpty()) return null;
                rows.get(0).put("fit", rows.get(0).getIntValue("fit") + 1);
                return rows.get(0);
            }
        });
        s.methods.put("beautycanon.assist", new ApiServer.Method() {
            @Override
            public Object handle(ApiServer.Call c) {
                // generation B likes once per device (phone_id), with or without a user
                String key = c.body.get("phone_id") == null ? "user_id" : "phone_id";
                String uid = key.equals("user_id") ? s.needUser(c).getString("user_id") : c.body.getString("phone_id");
                List<JSONObject> rows = Api.where(s.table("canons"), "id", c.body.get("bc_id"));
                if (rows.isEmpty()) throw new ApiServer.Fail(ApiServer.BAD_REQUEST, "文章不存在");
                if (!Api.where(s.table("canon_assists"), "bc_id", c.body.get("bc_id"), key, uid).isEmpty())
                    return no("已经赞过了").fluentPut("success", 2).fluentPut("assist", rows.get(0).getIntValue("assist"));
                s.table("canon_assists").add(new JSONObject(true).fluentPut("bc_id", c.body.get("bc_id")).fluentPut(key, uid));
                rows.get(0).put("assist", rows.get(0).getIntValue("assist") + 1);
                return ok("点赞成功").fluentPut("assist", rows.get(0).getIntValue("assist"));
            }
        });
        // 活动: the city's campaigns running today (state 1) or still to come (state 2), with their comment counts
        s.methods.put("user.activity.list", new ApiServer.Method() {
            @Override
            public Object handle(ApiServer.Call c) {
                // generation B asks without a state for its home banners
                if (!c.body.containsKey("state")) return OldApi.homeEvents(s, c.body.getString("city_code"));
                String today = now();
                List<JSONObject> rows = new ArrayList<JSONObject>();
                for (JSONObject a : Api.newest(Api.where(s.table("campaigns"), "city_code", c.body.getString("city_code")), "activity_start_time")) {
                    boolean started = a.getString("activity_start_time").compareTo(today) <= 0;
                    if (c.body.getIntValue("state") == 2 ? !started : started && a.getString("activity_end_time").compareTo(today) >= 0)
                        rows.add(campaign(s, a));
                }
                return Api.page(rows, c.body.getIntValue("page"), PAGE);
            }
        });
        // 活动详情: counts the read and the reader
        s.methods.put("user.activity.intro", new ApiServer.Method() {
            @Override
            public Object handle(ApiServer.Call c) {
                String uid = c.body.getString("user_id");
                List<JSONObject> rows = Api.where(s.table("campaigns"), "id", c.body.get("id"));
                if (rows.isEmpty()) return null;
                JSONObject a = rows.get(0);
                a.put("views", a.getIntValue("views") + 1);
                if (uid != null && !uid.isEmpty() && Api.where(s.table("campaign_views"), "activity_id", a.get("id"), "user_id", uid).isEmpty())
                    s.table("campaign_views").add(new JSONObject(true).fluentPut("activity_id", a.get("id")).fluentPut("user_id", uid));
                JSONArray readers = new JSONArray();
                for (JSONObject v : Api.where(s.table("campaign_views"), "activity_id", a.get("id")))
                    readers.add(new JSONObject().fluentPut("user_cover", user(s, v.get("user_id")).get("user_cover")));
                return campaign(s, a).fluentPut("user_views_list", readers)
                        .fluentPut("intro", a.get("activity_intro")).fluentPut("beauty_parlors", OldApi.campaignParlors(s, a.getJSONArray("bp_ids")));
            }
        });
        s.methods.put("user.activity.getcomments", new ApiServer.Method() {
            @Override
            public Object handle(ApiServer.Call c) {
                List<JSONObject> rows = new ArrayList<JSONObject>();
                for (JSONObject r : Api.page(Api.newest(Api.where(s.table("campaign_comments"), "activity_id", c.body.get("id")), "addtime"), c.body.getIntValue("page"), PAGE))
                    rows.add(reply(s, r));
                return rows;
            }
        });
        s.methods.put("user.activity.comments", new ApiServer.Method() {
            @Override
            public Object handle(ApiServer.Call c) {
                String uid = s.needUser(c).getString("user_id");
                if (Api.where(s.table("campaigns"), "id", c.body.get("id")).isEmpty()) throw new ApiServer.Fail(ApiServer.BAD_REQUEST, "活动不存在");
                JSONObject r = new JSONObject(true);
                r.put("id", s.nextId("campaign_comments", "id"));
                r.put("activity_id", c.body.getString("id"));
                r.put("user_id", uid);
                r.put("comment_content", c.body.getString("content"));
                r.put("addtime", now());
                s.table("campaign_comments").add(r);
                return reply(s, r);
            }
        });
    }

    /** A user as others see him (no password); an empty object when there is none. */
    static JSONObject user(ApiServer s, Object id) {
        List<JSONObject> rows = Api.where(s.table("users"), "user_id", id);
        JSONObject u = rows.isEmpty() ? new JSONObject(true) : copy(rows.get(0));
        u.remove("password");
        return u;
    }

    /** An expert (his title, years and fields in the experts table) with his fans count and whether the user follows him. */
    static JSONObject expert(ApiServer s, JSONObject u, String userId) {
        JSONObject o = user(s, u.get("user_id"));
        for (JSONObject e : Api.where(s.table("experts"), "user_id", u.get("user_id"))) o.putAll(e);
        return o.fluentPut("expert_follow_count", Api.where(s.table("follows"), "to_user_id", u.get("user_id")).size())
                .fluentPut("is_follow", Api.where(s.table("follows"), "user_id", userId, "to_user_id", u.get("user_id")).isEmpty() ? 0 : 1);
    }

    /** The questions the user answered, each once. */
    static List<JSONObject> answered(ApiServer s, Object userId) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject a : Api.where(s.table("answers"), "user_id", userId, "parent_id", 0))
            for (JSONObject q : Api.where(s.table("questions"), "question_id", a.get("question_id")))
                if (!out.contains(q)) out.add(q);
        return out;
    }

    static JSONObject question(ApiServer s, Object id) {
        List<JSONObject> rows = Api.where(s.table("questions"), "question_id", id);
        if (rows.isEmpty()) throw new ApiServer.Fail(ApiServer.BAD_REQUEST, "该问题可能已被删除");
        return rows.get(0);
    }

    /** Keeps an answer (parent 0) or a follow-up (parent = the answer's id) with its pictures; counts it on the question. */
    static void addAnswer(ApiServer s, ApiServer.Call c, JSONObject q, JSONObject u, int parent, String picsField) {
        JSONObject a = new JSONObject(true);
        a.put("answer_id", s.nextId("answers", "answer_id"));
        a.put("question_id", q.get("question_id"));
        a.put("user_id", u.getString("user_id"));
        a.put("to_user_id", c.body.getString("to_user_id") == null ? "" : c.body.getString("to_user_id"));
        a.put("parent_id", parent);
        a.put("answer_content", c.body.getString("content"));
        a.put("original_content", c.body.getString("original_content") == null ? "" : c.body.getString("original_content"));
        a.put("answer_pics", OldApi.files(s, c, picsField));
        a.put("answer_addtime", now());
        s.table("answers").add(a);
        q.put("answer_num", q.getIntValue("answer_num") + 1);
    }

    /** An answer as the app shows it: with its author and its likes. */
    static JSONObject answer(ApiServer s, JSONObject a, String userId) {
        JSONObject u = user(s, a.get("user_id"));
        JSONObject o = copy(a);
        o.put("user_nickname", u.get("user_nickname"));
        o.put("user_cover", u.get("user_cover"));
        o.put("user_gender", u.get("user_gender"));
        o.put("support_count", "" + Api.where(s.table("answer_supports"), "answer_id", a.get("answer_id")).size());
        o.put("is_support", Api.where(s.table("answer_supports"), "answer_id", a.get("answer_id"), "user_id", userId).isEmpty() ? "0" : "1");
        return o;
    }

    static JSONObject campaign(ApiServer s, JSONObject a) {
        return copy(a).fluentPut("comments", Api.where(s.table("campaign_comments"), "activity_id", a.get("id")).size());
    }

    static JSONObject reply(ApiServer s, JSONObject r) {
        JSONObject u = user(s, r.get("user_id"));
        return copy(r).fluentPut("user_nickname", u.get("user_nickname")).fluentPut("user_cover", u.get("user_cover")).fluentPut("user_gender", u.get("user_gender"));
    }

    /** The rows, the highest number in the field first. */
    static List<JSONObject> most(List<JSONObject> rows, final String field) {
        List<JSONObject> out = new ArrayList<JSONObject>(rows);
        Collections.sort(out, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return b.getIntValue(field) - a.getIntValue(field);
            }
        });
        return out;
    }

    static JSONObject copy(JSONObject row) {
        JSONObject o = new JSONObject(true);
        o.putAll(row);
        return o;
    }

    static JSONObject ok(String message) {
        return new JSONObject(true).fluentPut("success", 1).fluentPut("message", message);
    }

    static JSONObject no(String message) {
        return new JSONObject(true).fluentPut("success", 0).fluentPut("message", message);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
