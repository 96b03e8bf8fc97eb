// Part of the backend stand-in (see ApiServer): the shop assistant and account book (sma).
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class SmaApi {
    static final int PAGE = 10;

    static void register(final ApiServer s) {
        // 店铺管理: the branches of the signed-in account, and a branch's takings today and this month
        s.methods.put("shop.branch.list", new ApiServer.Method() {
            @Override
            public Object handle(ApiServer.Call c) {
                List<JSONObject> out = new ArrayList<JSONObject>();
                for (JSONObject b : Api.where(s.table("branches"), "account", s.needUser(c).getString("user_mobile")))
                    out.add(new JSONObject(true).fluentPut("id", b.get("branch_id")).fluentPut("name", b.get("branch_name")));
                return out;
            }
        });
        s.methods.put("shop.manage.statistics", new ApiServer.Method() {
            @Override
            public Object handle(ApiServer.Call c) {
                String shop = c.body.getString("shop_id");
                List<JSONObject> sales = Api.where(s.table("shop_sales"), "branch_id", shop);
                String today = day(new Date());
                return new JSONObject(true).fluentPut("today", takings(shop, sales, today))
                        .fluentPut("month", takings(shop, sales, today.substring(0, 7)));
            }
        });
        // 网上商城: the signed-in boss's parlors, their interactives (活动) and their services on sale (type 1) or off (type 0)
        s.methods.put("shop.beautyparlor.list", new ApiServer.Method() {
            @Override
            public Object handle(ApiServer.Call c) {
                return Api.where(s.table("parlors"), "boss_id", s.needUser(c).getString("user_id"));
            }
        });
        s.methods.put("shop.interactive.list", new ApiServer.Method() {
            @Override
            public Object handle(ApiServer.Call c) {
                return Api.page(Api.newest(Api.where(s.table("interactives"), "bp_id", c.body.getString("bp_id")), "addtime"),
                        c.body.getIntValue("page"), PAGE);
            }
        });
        s.methods.put("shop.interactive.add", new ApiServer.Method() {
            @Override
            public Object handle(ApiServer.Call c) {
                s.needUser(c);
                JSONObject row = new JSONObject(true);
                row.put("id", String.valueOf(s.nextId("interactives", "id")));
                row.put("bp_id", c.body.getString("bp_id"));
                row.put("content", c.body.getString("content"));
                row.put("pics", s.saveFiles(c, "pics[]"));
                row.put("addtime", now());
                s.table("interactives").add(row);
                return new JSONObject(true).fluentPut("success", 1).fluentPut("message", "发布成功");
            }
        });
        s.methods.put("shop.interactive.delete", new ApiServer.Method() {
            @Override
            public Object handle(ApiServer.Call c) {
                s.needUser(c);
                JSONArray ids = c.body.getJSONArray("ids");
                List<JSONObject> gone = new ArrayList<JSONObject>();
                for (JSONObject i : Api.where(s.table("interactives"), "bp_id", c.body.getString("bp_id")))
                    if (ids != null && ids.contains(i.getString("id"))) gone.add(i);
                s.table("interactives").removeAll(gone);
                return new JSONObject(true).fluentPut("success", gone.isEmpty() ? 0 : 1).fluentPut("message", gone.isEmpty() ? "没有可删除的记录" : "删除成功");
            }
        });
        s.methods.put("shop.service.list", new ApiServer.Method() {
            @Override
            public Object handle(ApiServer.Call c) {
                return Api.page(Api.where(s.table("services"), "bp_id", c.body.getString("bp_id"), "is_sell", c.body.getIntValue("type")),
                        c.body.getIntValue("page"), PAGE);
            }
        });
        s.methods.put("shop.service.out", new ApiServer.Method() {
            @Override
            public Object handle(ApiServer.Call c) {
                s.needUser(c);
                one(s, "services", c.body.getString("id")).put("is_sell", 0);
                return msg("1", "下架成功");
            }
        });
        // 发布/编辑服务 (bp_id, service_id "" for a new one, fields, cover bp_cover); 重新发布 sends only service_id and beauty_parlor_id
        s.methods.put("shop.service.modify", new ApiServer.Method() {
            @Override
            public Object handle(ApiServer.Call c) {
                s.needUser(c);
                JSONObject b = c.body;
                String id = b.getString("service_id");
                JSONObject row;
                if (id == null || id.isEmpty()) {
                    row = new JSONObject(true);
                    row.put("id", String.valueOf(s.nextId("services", "id")));
                    row.put("bp_id", one(s, "parlors", b.getString("bp_id")).getString("id"));
                    row.put("cover", "");
                    s.table("services").add(row);
                } else row = one(s, "services", id);
                if (b.containsKey("service_name")) {
                    row.put("name", b.getString("service_name"));
                    row.put("price", b.getString("service_price"));
                    row.put("unit", b.getString("service_unit"));
                    row.put("price_show", "¥" + b.getString("service_price") + "/" + b.getString("service_unit"));
                    row.put("intro", b.getString("content"));
                    List<String> cover = s.saveFiles(c, "bp_cover");
                    if (!cover.isEmpty()) row.put("cover", cover.get(0));
                }
                row.put("is_sell", 1);
                return msg("1", "发布成功");
            }
        });

        // 记账本: the signed-in user's bills (ab_type 1 收入, 2 支出), newest first, with the totals of the whole book
        s.methods.put("note.accountbook.list", new ApiServer.Method() {
            @Override
            public Object handle(ApiServer.Call c) {
                List<JSONObject> bills = bills(s, c);
                double in = 0, out = 0;
                for (JSONObject b : bills)
                    if (b.getIntValue("ab_type") == 1) in += paid(b);
                    else out += paid(b);
                List<JSONObject> page = new ArrayList<JSONObject>();
                for (JSONObject b : Api.page(bills, c.body.getIntValue("page"), PAGE)) page.add(bill(s, b));
                return new JSONObject(true).fluentPut("inornum", money(in)).fluentPut("outnum", money(out)).fluentPut("ablist", page);
            }
        });
        s.methods.put("note.accountbook.add", new ApiServer.Method() {
            @Override
            public Object handle(ApiServer.Call c) {
                JSONObject b = c.body, row = new JSONObject(true);
                row.put("ab_id", s.nextId("bills", "ab_id"));
                row.put("user_id", s.needUser(c).getString("user_id"));
                row.put("ab_type", b.getIntValue("ab_type"));
                row.put("ab_cashnum", money(number(b.get("ab_cashnum"))));
                row.put("ab_cardnum", money(number(b.get("ab_cardnum"))));
                row.put("ab_arrears", number(b.get("ab_arrears")));
                row.put("ab_innoroutid", b.getString("ab_innoroutid"));
                row.put("child_inoroutid", b.getString("child_inoroutid"));
                row.put("ab_memberid", b.getString("ab_memberid"));
                row.put("remark", b.getString("remark"));
                row.put("addtime", noted(b.getString("addtime")));
                s.table("bills").add(row);
                return msg("1", "记账成功");
            }
        });
        s.methods.put("note.accountbook.delete", new ApiServer.Method() {
            @Override
            public Object handle(ApiServer.Call c) {
                List<JSONObject> rows = Api.where(bills(s, c), "ab_id", c.body.getString("ab_id"));
                s.table("bills").removeAll(rows);
                return msg(rows.isEmpty() ? "0" : "1", rows.isEmpty() ? "账单不存在" : "删除成功");
            }
        });
        // 收欠款: income bills still owed, and a payment of one (added to its cash and card, taken off what is owed)
        s.methods.put("note.accountbook.arrears", new ApiServer.Method() {
            @Override
            public Object handle(ApiServer.Call c) {
                List<JSONObject> owed = new ArrayList<JSONObject>();
                for (JSONObject b : bills(s, c)) if (b.getIntValue("ab_type") == 1 && b.getDoubleValue("ab_arrears") > 0) owed.add(b);
                List<JSONObject> out = new ArrayList<JSONObject>();
                for (JSONObject b : Api.page(owed, c.body.getIntValue("page"), PAGE)) out.add(bill(s, b));
                return out;
            }
        });
        s.methods.put("note.arrears.modify", new ApiServer.Method() {
            @Override
            public Object handle(ApiServer.Call c) {
                List<JSONObject> rows = Api.where(bills(s, c), "ab_id", c.body.getString("ab_id"));
                double cash = number(c.body.get("ab_cashnum")), card = number(c.body.get("ab_cardnum"));
                if (rows.isEmpty()) return msg("0", "账单不存在");
                JSONObject b = rows.get(0);
                if (Math.round((cash + card) * 100) > Math.round(b.getDoubleValue("ab_arrears") * 100)) return msg("0", "收款金额不能大于欠款");
                b.put("ab_cashnum", money(b.getDoubleValue("ab_cashnum") + cash));
                b.put("ab_cardnum", money(b.getDoubleValue("ab_cardnum") + card));
                b.put("ab_arrears", Math.round((b.getDoubleValue("ab_arrears") - cash - card) * 100) / 100.0);
                return msg("1", "收款成功");
            }
        });
        // 图表: sums of the bills of today / this week / this month / this year (timetype 1..4), by payment way,
        // income category, expense category, member income or member debt (charttype 1..5), largest first
        s.methods.put("note.accountbook.chart", new ApiServer.Method() {
            @Override
            public Object handle(ApiServer.Call c) {
                int chart = c.body.getIntValue("charttype");
                String from = since(c.body.getIntValue("timetype"));
                Map<String, Double> sums = new LinkedHashMap<String, Double>();
                for (JSONObject b : bills(s, c)) {
                    if (b.getString("addtime").compareTo(from) < 0 || b.getIntValue("ab_type") != (chart == 3 ? 2 : 1)) continue;
                    String member = name(s, "note_members", "member_id", b.get("ab_memberid"), "member_name");
                    if (chart == 1) {
                        add(sums, "现金", b.getDoubleValue("ab_cashnum"));
                        add(sums, "刷卡", b.getDoubleValue("ab_cardnum"));
                    } else if (chart == 2 || chart == 3) {
                        String sort = name(s, "sorts", "inorout_id", b.get("ab_innoroutid"), "inorout_title");
                        add(sums, sort == null ? "未分类" : sort, paid(b));
                    } else if (member != null && chart == 4) add(sums, member, paid(b));
                    else if (member != null && chart == 5 && b.getDoubleValue("ab_arrears") > 0) add(sums, member, b.getDoubleValue("ab_arrears"));
                }
                List<JSONObject> out = new ArrayList<JSONObject>();
                for (Map.Entry<String, Double> e : sums.entrySet())
                    out.add(new JSONObject(true).fluentPut("title", e.getKey()).fluentPut("sum", Math.round(e.getValue() * 100) / 100.0));
                Collections.sort(out, new Comparator<JSONObject>() {
                    @Override
                    public int compare(JSONObject a, JSONObject b) {
                        return Double.compare(b.getDoubleValue("sum"), a.getDoubleValue("sum"));
                    }
                });
                return Api.page(out, c.body.getIntValue("page"), PAGE);
            }
        });

        // 分类 (type 1 收入, 2 支出): first level with its second level (childtitle); added, renamed, deleted
        s.methods.put("note.inorout.list", new ApiServer.Method() {
            @Override
            public Object handle(ApiServer.Call c) {
                List<JSONObject> out = new ArrayList<JSONObject>();
                for (JSONObject f : sorts(s, c, c.body.getString("type"), "0")) {
                    JSONObject o = sort(f);
                    JSONArray children = new JSONArray();
                    for (JSONObject ch : sorts(s, c, c.body.getString("type"), f.getString("inorout_id"))) children.add(sort(ch));
                    out.add(o.fluentPut("childtitle", children));
                }
                return out;
            }
        });
        s.methods.put("note.inoroutsec.list", new ApiServer.Method() {
            @Override
            public Object handle(ApiServer.Call c) {
                List<JSONObject> out = new ArrayList<JSONObject>();
                for (JSONObject ch : sorts(s, c, c.body.getString("type"), c.body.getString("id"))) out.add(sort(ch));
                return out;
            }
        });
        s.methods.put("note.add.inorout", new ApiServer.Method() {
            @Override
            public Object handle(ApiServer.Call c) {
                JSONObject b = c.body;
                String parent = b.getString("parentid");
                if (parent == null || parent.isEmpty()) parent = addSort(s, c, b.getString("title"), "0");
                String child = parent.equals(b.getString("parentid")) ? b.getString("title") : b.getString("childtitle");
                if (child != null && !child.isEmpty()) addSort(s, c, child, parent);
                return msg("1", "添加成功");
            }
        });
        s.methods.put("note.inorout.modify", new ApiServer.Method() {
            @Override
            public Object handle(ApiServer.Call c) {
                List<JSONObject> rows = mine(s, c, "sorts", "inorout_id", c.body.getString("id"));
                for (JSONObject r : rows) r.put("inorout_title", c.body.getString("title"));
                return msg(rows.isEmpty() ? "0" : "1", rows.isEmpty() ? "分类不存在" : "修改成功");
            }
        });
        s.methods.put("note.inorout.delete", new ApiServer.Method() {
            @Override
            public Object handle(ApiServer.Call c) {
                String id = c.body.getString("inorout_id");
                List<JSONObject> rows = mine(s, c, "sorts", "inorout_id", id);
                if (!rows.isEmpty()) rows.addAll(mine(s, c, "sorts", "parentid", id));
                s.table("sorts").removeAll(rows);
                return msg(rows.isEmpty() ? "0" : "1", rows.isEmpty() ? "分类不存在" : "删除成功");
            }
        });

        // 会员: the account book's members, each with the letter of its group (sortLetters)
        s.methods.put("note.member.list", new ApiServer.Method() {
            @Override
            public Object handle(ApiServer.Call c) {
                List<JSONObject> out = new ArrayList<JSONObject>();
                for (JSONObject m : mine(s, c, "note_members")) {
                    JSONObject o = new JSONObject(true);
                    o.putAll(m);
                    String first = m.getString("member_name").substring(0, 1).toUpperCase();
                    o.put("sortLetters", first.matches("[A-Z]") ? first : "#");
                    out.add(o);
                }
                return out;
            }
        });
        s.methods.put("note.member.add", new ApiServer.Method() {
            @Override
            public Object handle(ApiServer.Call c) {
                JSONObject row = new JSONObject(true);
                row.put("member_id", String.valueOf(s.nextId("note_members", "member_id")));
                row.put("user_id", s.needUser(c).getString("user_id"));
                s.table("note_members").add(member(row, c.body));
                return msg("1", "添加成功");
            }
        });
        s.methods.put("note.member.modify", new ApiServer.Method() {
            @Override
            public Object handle(ApiServer.Call c) {
                List<JSONObject> rows = mine(s, c, "note_members", "member_id", c.body.getString("id"));
                for (JSONObject r : rows) member(r, c.body);
                return msg(rows.isEmpty() ? "0" : "1", rows.isEmpty() ? "会员不存在" : "修改成功");
            }
        });
        s.methods.put("note.member.delete", new ApiServer.Method() {
            @Override
            public Object handle(ApiServer.Call c) {
                List<JSONObject> rows = mine(s, c, "note_members", "member_id", c.body.getString("id"));
                s.table("note_members").removeAll(rows);
                return msg(rows.isEmpty() ? "0" : "1", rows.isEmpty() ? "会员不存在" : "删除成功");
            }
        });
    }

    /** A branch's cash, card (union), visits (member) and consumption over the rows whose time starts with the day or month. */
    static JSONObject takings(String shop, List<JSONObject> sales, String period) {
        double cash = 0, union = 0, consume = 0;
        int visits = 0;
        for (JSONObject r : sales)
            if (r.getString("addtime").startsWith(period)) {
                cash += r.getDoubleValue("cash");
                union += r.getDoubleValue("union");
                consume += r.getDoubleValue("consume");
                visits++;
            }
        return new JSONObject(true).fluentPut("id", shop).fluentPut("cash", cash).fluentPut("union", union)
                .fluentPut("member", visits).fluentPut("consume", consume);
    }

    /** The rows of a table that belong to the signed-in user (and whose fields equal the further pairs). */
    static List<JSONObject> mine(ApiServer s, ApiServer.Call c, String table, Object... pairs) {
        List<JSONObject> rows = Api.where(s.table(table), "user_id", s.needUser(c).getString("user_id"));
        return Api.where(rows, pairs);
    }

    /** The user's bills, newest first (by the day and time noted, then by number). */
    static List<JSONObject> bills(ApiServer s, ApiServer.Call c) {
        List<JSONObject> rows = mine(s, c, "bills");
        Collections.sort(rows, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                int t = b.getString("addtime").compareTo(a.getString("addtime"));
                return t != 0 ? t : b.getIntValue("ab_id") - a.getIntValue("ab_id");
            }
        });
        return rows;
    }

    /** A bill as the app reads it: with its category and sub-category titles, its member's name and what was paid. */
    static JSONObject bill(ApiServer s, JSONObject b) {
        JSONObject o = new JSONObject(true);
        o.putAll(b);
        o.put("inorout_id", b.get("ab_innoroutid"));
        o.put("inorout_title", name(s, "sorts", "inorout_id", b.get("ab_innoroutid"), "inorout_title"));
        o.put("childtitle", name(s, "sorts", "inorout_id", b.get("child_inoroutid"), "inorout_title"));
        o.put("member_name", name(s, "note_members", "member_id", b.get("ab_memberid"), "member_name"));
        o.put("sumnum", money(paid(b)));
        return o;
    }

    static double paid(JSONObject b) {
        return b.getDoubleValue("ab_cashnum") + b.getDoubleValue("ab_cardnum");
    }

    /** A field of the row of a table whose key equals the value, or null. */
    static String name(ApiServer s, String table, String key, Object value, String field) {
        if (value == null || "".equals(value)) return null;
        List<JSONObject> rows = Api.where(s.table(table), key, value);
        return rows.isEmpty() ? null : rows.get(0).getString(field);
    }

    static void add(Map<String, Double> sums, String title, double sum) {
        sums.put(title, (sums.containsKey(title) ? sums.get(title) : 0) + sum);
    }

    /** The user's categories of a type under a parent ("0" = first level). */
    static List<JSONObject> sorts(ApiServer s, ApiServer.Call c, String type, String parent) {
        return mine(s, c, "sorts", "type", type, "parentid", parent);
    }

    static String addSort(ApiServer s, ApiServer.Call c, String title, String parent) {
        String id = String.valueOf(s.nextId("sorts", "inorout_id"));
        s.table("sorts").add(new JSONObject(true).fluentPut("inorout_id", id).fluentPut("user_id", s.needUser(c).getString("user_id"))
                .fluentPut("type", c.body.getString("type")).fluentPut("parentid", parent).fluentPut("inorout_title", title));
        return id;
    }

    static JSONObject sort(JSONObject r) {
        return new JSONObject(true).fluentPut("inorout_id", r.get("inorout_id")).fluentPut("inorout_title", r.get("inorout_title"));
    }

    static JSONObject member(JSONObject row, JSONObject b) {
        return row.fluentPut("member_name", b.getString("member_name")).fluentPut("member_tel", b.getString("member_tel"))
                .fluentPut("remark", b.getString("remark"));
    }

    static JSONObject msg(String success, String message) {
        return new JSONObject(true).fluentPut("success", success).fluentPut("message", message);
    }

    /** The row of a table with the id, or the error the app shows. */
    static JSONObject one(ApiServer s, String table, String id) {
        List<JSONObject> rows = Api.where(s.table(table), "id", id);
        if (rows.isEmpty()) throw new ApiServer.Fail(ApiServer.BAD_REQUEST, "内容不存在或已删除");
        return rows.get(0);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** An amount as the app sends it ("" or "12.5"). */
    static double number(Object v) {
        return v == null || v.toString().trim().isEmpty() ? 0 : Double.parseDouble(v.toString().trim());
    }

    static String money(double v) {
        return String.format("%.2f", v);
    }

    static String day(Date d) {
        return new SimpleDateFormat("yyyy-MM-dd").format(d);
    }

    /** The day a bill is noted for ("2026-3-5" or "2026-03-05"), at the time of day it is noted; today when none is given. */
    static String noted(String date) {
        if (date == null || date.trim().isEmpty()) return now();
        String[] ymd = date.trim().split("-");
        return String.format("%04d-%02d-%02d ", Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]), Integer.parseInt(ymd[2].trim()))
                + now().substring(11);
    }

    /** The first moment of today (1), this week from Monday (2), this month (3) or this year (4). */
    static String since(int timetype) {
        Calendar cal = Calendar.getInstance();
        if (timetype == 2) {
            cal.setFirstDayOfWeek(Calendar.MONDAY);
            cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        } else if (timetype == 3) cal.set(Calendar.DAY_OF_MONTH, 1);
        else if (timetype == 4) cal.set(Calendar.DAY_OF_YEAR, 1);
        return day(cal.getTime());
    }
}
