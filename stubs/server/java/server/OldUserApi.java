// Part of the backend stand-in (see ApiServer): generation B's account, profile and settings methods.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

class OldUserApi {
    static void register(final ApiServer s) {
        // 读取自己的资料: 所要的字段 (fields 以逗号分隔); 旧版界面把手机号读作 user_account
        s.methods.put("user.base.get", new ApiServer.Method() {
            @Override
            public Object handle(ApiServer.Call c) {
                JSONObject u = s.needUser(c);
                JSONObject out = new JSONObject(true);
                for (String f : c.body.getString("fields").split(",")) out.put(f.trim(), u.get(f.trim()));
                if (out.containsKey("user_mobile")) out.put("user_account", u.get("user_mobile"));
                return out;
            }
        });
        // Ta的问答: his 他的提问, his_answer 他回答过的问题, his_follow 他关注的问题; 每页10条
        s.methods.put("user.hisquestion.list", new ApiServer.Method() {
            @Override
            public Object handle(ApiServer.Call c) {
                String type = c.body.getString("type"), his = c.body.getString("his_id");
                List<JSONObject> rows = new ArrayList<JSONObject>();
                for (JSONObject q : Api.newest(s.table("questions"), "question_addtime")) {
                    if ("his".equals(type) ? his.equals(q.getString("user_id"))
                            : !Api.where(s.table("his_answer".equals(type) ? "answers" : "collections"),
                            "user_id", his, "question_id", q.get("question_id")).isEmpty())
                        rows.add(q);
                }
                JSONObject me = s.user(c);
                return answers(s, Api.page(rows, c.body.getIntValue("page"), VicinityApi.PAGE), me == null ? null : me.getString("user_id"));
            }
        });
        // 旧版"新接口": 账号的身份 (0 普通用户, 1 店铺管理者), 答在 data 里
        s.routes.put("/UserIdentity/check", new ApiServer.Method() {
            @Override
            public Object handle(ApiServer.Call c) {
                List<JSONObject> u = Api.where(s.table("users"), "user_mobile", c.form.get("account"));
                String identity = u.isEmpty() ? null : u.get(0).getString("user_identity");
                return new JSONObject().fluentPut("data", identity == null ? "0" : identity);
            }
        });
    }

    /** Questions as generation B's Answers reads them: the question's fields and asker, with addtime, browser_num, follow_num. */
    static JSONArray answers(ApiServer s, List<JSONObject> questions, String userId) {
        JSONArray out = Api.questionsFor(s, questions, userId);
        for (Object o : out) {
            JSONObject q = (JSONObject) o;
            q.put("addtime", q.get("question_addtime"));
            q.put("browser_num", q.get("question_browsers"));
            q.put("follow_num", Api.where(s.table("collections"), "question_id", q.get("question_id")).size());
        }
        return out;
    }
}
