// Part of the backend stand-in (see ApiServer): sign-in, registration, SMS codes, profile and the "my" tab of generation A.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Random;

class AccountApi {
    /** The profile fields user.base.set may change. */
    static final List<String> FIELDS = Arrays.asList("user_nickname", "user_realname", "user_gender", "user_birthday",
            "user_district", "user_cover", "persional_sign");

    static void register(final ApiServer s) {
        // 登录: the user of the number, with the password stored as the app sent it at registration
        s.methods.put("user.base.login", new ApiServer.Method() {
            @Override
            public Object handle(ApiServer.Call c) {
                List<JSONObject> users = Api.where(s.table("users"), "user_mobile", c.body.getString("account"));
                if (users.isEmpty()) return reply("2", "该手机号未注册");
                if (!c.body.getString("password").equals(users.get(0).getString("password"))) return reply("0", "密码错误");
                return signedIn(s, users.get(0), "登录成功");
            }
        });
        // 短信验证码: one 4-digit code per number and purpose, logged in place of the SMS gateway
        s.methods.put("common.sms.send", new ApiServer.Method() {
            @Override
            public Object handle(ApiServer.Call c) {
                String number = c.body.getString("number"), type = c.body.getString("type");
                boolean known = !Api.where(s.table("users"), "user_mobile", number).isEmpty();
                if (known && !"update_password".equals(type)) return reply("2", "手机号码已经注册过了");
                if (!known && "update_password".equals(type)) return reply("3", "手机号码未注册");
                s.table("sms").removeAll(Api.where(s.table("sms"), "number", number, "type", type));
                JSONObject sms = new JSONObject(true);
                sms.put("number", number);
                sms.put("type", type);
                sms.put("code", String.format("%04d", new Random().nextInt(10000)));
                sms.put("addtime", now());
                s.table("sms").add(sms);
                System.out.println("短信验证码 " + number + " (" + type + "): " + sms.get("code"));
                return reply("1", "发送成功");
            }
        });
        // 注册: a new user of the number, when the code sent for "register" matches; signed in at once
        s.methods.put("user.base.register", new ApiServer.Method() {
            @Override
            public Object handle(ApiServer.Call c) {
                String number = c.body.getString("account");
                if (!Api.where(s.table("users"), "user_mobile", number).isEmpty()) return reply("101", "手机号码已注册");
                if (!useCode(s, number, "register", c.body.getString("sms_code"))) return reply("102", "短信验证码错误");
                JSONObject u = new JSONObject(true);
                u.put("user_id", String.valueOf(s.nextId("users", "user_id")));
                u.put("user_mobile", number);
                u.put("password", c.body.getString("password"));
                u.put("user_nickname", c.body.getString("nickname"));
                u.put("identity", "2");
                s.table("users").add(u);
                return signedIn(s, u, "注册成功");
            }
        });
        // 忘记/修改密码: the number's code sent for "update_password"
        s.methods.put("user.base.update.password", new ApiServer.Method() {
            @Override
            public Object handle(ApiServer.Call c) {
                String number = c.body.getString("mobile");
                List<JSONObject> users = Api.where(s.table("users"), "user_mobile", number);
                if (users.isEmpty()) return reply("3", "手机号码未注册");
                if (!useCode(s, number, "update_password", c.body.getString("sms_code"))) return reply("102", "短信验证码错误");
                users.get(0).put("password", c.body.getString("password"));
                return reply("1", "密码修改成功");
            }
        });
        // 绑定手机 (a user without one, e.g. signed in by a third party): number and password
        s.methods.put("user.base.bind.setBasic", new ApiServer.Method() {
            @Override
            public Object handle(ApiServer.Call c) {
                JSONObject u = s.needUser(c);
                String number = c.body.getString("mobile");
                if (!Api.where(s.table("users"), "user_mobile", number).isEmpty()) return reply("100", "手机号码已经使用过了");
                if (!useCode(s, number, "update_mobile", c.body.getString("sms_code"))) return reply("101", "短信验证码错误");
                u.put("user_mobile", number);
                u.put("password", c.body.getString("password"));
                return reply("1", "绑定成功");
            }
        });
        // 更换绑定的手机
        s.methods.put("user.base.bind.mobile", new ApiServer.Method() {
            @Override
            public Object handle(ApiServer.Call c) {
                JSONObject u = s.needUser(c);
                String number = c.body.getString("mobile");
                if (!useCode(s, number, "update_mobile", c.body.getString("sms_code"))) return reply("101", "短信验证码错误");
                u.put("user_mobile", number);
                return reply("1", "手机号码修改成功");
            }
        });
        // 修改资料: one field; an uploaded cover (file part "value") becomes its address
        s.methods.put("user.base.set", new ApiServer.Method() {
            @Override
            public Object handle(ApiServer.Call c) {
                JSONObject u = s.needUser(c);
                String field = c.body.getString("field"), value = c.body.getString("value");
                if (!FIELDS.contains(field)) throw new ApiServer.Fail(ApiServer.BAD_REQUEST, "不能修改的字段: " + field);
                List<String> files = s.saveFiles(c, c.files.containsKey("file0") ? "file0" : "value"); // 旧版界面上传为 file0
                if (!files.isEmpty()) value = files.get(0);
                u.put(field, value);
                JSONObject r = reply("1", "修改成功");
                r.put("value", value);
                return r;
            }
        });
        // 关注/取消关注: type 1 a user, 2 an expert
        s.methods.put("user.base.follow", new ApiServer.Method() {
            @Override
            public Object handle(ApiServer.Call c) {
                String me = s.needUser(c).getString("user_id"), to = c.body.getString("to_user_id");
                if (Api.where(s.table("follows"), "user_id", me, "to_user_id", to).isEmpty()) {
                    JSONObject f = new JSONObject(true);
                    f.put("user_id", me);
                    f.put("to_user_id", to);
                    f.put("type", c.body.getString("type"));
                    f.put("addtime", now());
                    s.table("follows").add(f);
                }
                return reply("1", "关注成功");
            }
        });
        s.methods.put("user.base.unfollow", new ApiServer.Method() {
            @Override
            public Object handle(ApiServer.Call c) {
                String me = s.needUser(c).getString("user_id");
                s.table("follows").removeAll(Api.where(s.table("follows"), "user_id", me, "to_user_id", c.body.getString("to_user_id")));
                return reply("1", "已取消关注");
            }
        });
        // 我的关注: 1 experts, 2 users, 3 favourite parlors; newest first
        s.methods.put("user.base.myfollow", new ApiServer.Method() {
            @Override
            public Object handle(ApiServer.Call c) {
                String id = c.body.getString("user_id");
                int type = c.body.getIntValue("type");
                JSONArray out = new JSONArray();
                if (type == 3) {
                    for (JSONObject f : Api.page(Api.newest(Api.where(s.table("favorites"), "user_id", id), "addtime"), c.body.getIntValue("page"), VicinityApi.PAGE))
                        out.addAll(Api.where(s.table("parlors"), "id", f.get("bp_id")));
                    return out;
                }
                for (JSONObject f : Api.page(Api.newest(Api.where(s.table("follows"), "user_id", id, "type", type == 1 ? 2 : 1), "addtime"), c.body.getIntValue("page"), VicinityApi.PAGE))
                    for (JSONObject u : Api.where(s.table("users"), "user_id", f.get("to_user_id")))
                        out.add(type == 1 ? QuestionApi.expert(s, u, id) : profile(s, u));
                return out;
            }
        });
        // 我的提问/参与/收藏 of a user
        s.methods.put("user.question.list", new ApiServer.Method() {
            @Override
            public Object handle(ApiServer.Call c) {
                String type = c.body.getString("type"), id = c.body.getString("user_id");
                if (id == null) id = s.needUser(c).getString("user_id"); // 旧版界面只送 type 和 page
                List<JSONObject> rows;
                if ("answer".equals(type)) {
                    rows = QuestionApi.answered(s, id);
                } else if ("follow".equals(type)) {
                    rows = new ArrayList<JSONObject>();
                    for (JSONObject f : Api.where(s.table("collections"), "user_id", id))
                        rows.addAll(Api.where(s.table("questions"), "question_id", f.get("question_id")));
                } else {
                    rows = Api.where(s.table("questions"), "user_id", id);
                }
                JSONObject me = s.user(c);
                return OldUserApi.answers(s, Api.page(Api.newest(rows, "question_addtime"), c.body.getIntValue("page"), VicinityApi.PAGE),
                        me == null ? null : me.getString("user_id"));
            }
        });
        // 我的预约: the signed-in user's reservations (kept by beauty_parlor.appointment), newest first
        s.methods.put("user.myOrder", new ApiServer.Method() {
            @Override
            public Object handle(ApiServer.Call c) {
                String id = s.needUser(c).getString("user_id");
                return Api.page(Api.newest(Api.where(s.table("reservations"), "user_id", id), "addtime"), c.body.getIntValue("page"), VicinityApi.PAGE);
            }
        });
        // 我的消息, newest first; 清空
        s.methods.put("user.message.list", new ApiServer.Method() {
            @Override
            public Object handle(ApiServer.Call c) {
                String id = s.needUser(c).getString("user_id");
                return Api.page(Api.newest(Api.where(s.table("messages"), "user_id", id), "message_addtime"), c.body.getIntValue("page"), VicinityApi.PAGE);
            }
        });
        s.methods.put("user.message.clear", new ApiServer.Method() {
            @Override
            public Object handle(ApiServer.Call c) {
                String id = s.needUser(c).getString("user_id");
                s.table("messages").removeAll(Api.where(s.table("messages"), "user_id", id));
                return reply("1", "消息已清空");
            }
        });
        // 意见反馈 (signed in or not)
        s.methods.put("user.base.feedback", new ApiServer.Method() {
            @Override
            public Object handle(ApiServer.Call c) {
                JSONObject u = s.user(c), f = new JSONObject(true);
                f.put("id", s.nextId("feedback", "id"));
                f.put("user_id", u == null ? null : u.get("user_id"));
                f.put("content", c.body.getString("content"));
                f.put("addtime", now());
                s.table("feedback").add(f);
                return reply("1", "感谢您的反馈");
            }
        });
    }

    /** The answer of a sign-in: the user's profile, a new user_token, success "1". */
    static JSONObject signedIn(ApiServer s, JSONObject u, String message) {
        JSONObject r = profile(s, u);
        r.put("success", "1");
        r.put("message", message);
        r.put("user_token", s.signIn(u.getString("user_id")));
        return r;
    }

    /** A user as the app reads it: every profile field as a string (empty when unset), and the counts of follows. */
    static JSONObject profile(ApiServer s, JSONObject u) {
        JSONObject o = new JSONObject(true);
        for (String f : Arrays.asList("user_id", "user_mobile", "user_nickname", "user_gender", "user_cover", "user_birthday",
                "user_realname", "user_district", "persional_sign", "identity"))
            o.put(f, u.get(f) == null ? "" : String.valueOf(u.get(f)));
        o.put("user_expert", String.valueOf(u.getIntValue("user_expert")));
        o.put("follow_count", String.valueOf(Api.where(s.table("follows"), "user_id", u.get("user_id")).size()));
        o.put("fans_count", String.valueOf(Api.where(s.table("follows"), "to_user_id", u.get("user_id")).size()));
        return o;
    }

    /** Whether the code is the one last sent to the number for the purpose; a matching code is used up. */
    static synchronized boolean useCode(ApiServer s, String number, String type, String code) {
        List<JSONObject> sent = Api.where(s.table("sms"), "number", number, "type", type, "code", code);
        s.table("sms").removeAll(sent);
        return !sent.isEmpty();
    }

    static JSONObject reply(String success, String message) {
        JSONObject r = new JSONObject(true);
        r.put("success", success);
        r.put("message", message);
        return r;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
