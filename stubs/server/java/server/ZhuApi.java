// Part of the backend stand-in (see ApiServer): the store manager (zhu) routes.
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

class ZhuApi {
    static final int SIZE = 10;

    /** A route answering from the request's fields (see args). */
    abstract static class Route implements ApiServer.Method {
        @Override
        public Object handle(ApiServer.Call c) {
            return answer(c, args(c));
        }

        abstract Object answer(ApiServer.Call c, JSONObject a);
    }

    static void register(final ApiServer s) {
        // 店铺列表: the branches of an account (专业版 by its user_token and account, others by phone)
        s.routes.put("/AppShopManage/branchlist", new Route() {
            Object answer(ApiServer.Call c, JSONObject a) {
                s.needUser(c);
                return Api.page(Api.where(s.table("branches"), "account", a.get("account")), a.getIntValue("page"), SIZE);
            }
        });
        s.routes.put("/Api/branchList", new Route() {
            Object answer(ApiServer.Call c, JSONObject a) {
                return Api.where(s.table("branches"), "account", a.get("phone"));
            }
        });
        // 我的店铺: the branch's page (its takings and what is booked)
        s.routes.put("/Mobilenew/home", new Route() {
            Object answer(ApiServer.Call c, JSONObject a) {
                s.needUser(c);
                JSONObject branch = one(Api.where(s.table("branches"), "branch_id", a.get("branch_id")), "没有该店铺");
                List<JSONObject> days = statement(rows(s, "store_flows", a));
                return new ApiServer.Page("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>我的店铺</title></head><body><h3>"
                        + branch.getString("branch_name") + "</h3><p>最近营业日 " + (days.isEmpty() ? "无" : days.get(0).getString("time1")
                        + " 收入" + days.get(0).getString("total1") + "元") + "</p><p>会员 " + rows(s, "store_members", a).size()
                        + " 人，预约 " + rows(s, "store_bookings", a).size() + " 个</p></body></html>");
            }
        });
        // 财务流水: newest first; 账单: one row a day (income, payment, profit), newest first
        s.routes.put("/AppShopManage/financerun", new Route() {
            Object answer(ApiServer.Call c, JSONObject a) {
                s.needUser(c);
                return Api.page(Api.newest(rows(s, "store_flows", a), "time"), a.getIntValue("page"), SIZE);
            }
        });
        s.routes.put("/AppShopManage/statement", new Route() {
            Object answer(ApiServer.Call c, JSONObject a) {
                s.needUser(c);
                return Api.page(statement(rows(s, "store_flows", a)), a.getIntValue("page"), SIZE);
            }
        });
        // 会员: the list, a search by name or phone, one member
        s.routes.put("/Userlist/userlist", new Route() {
            Object answer(ApiServer.Call c, JSONObject a) {
                s.needUser(c);
                return Api.page(rows(s, "store_members", a), a.getIntValue("page"), SIZE);
            }
        });
        s.routes.put("/Userlist/userlistss", new Route() {
            Object answer(ApiServer.Call c, JSONObject a) {
                s.needUser(c);
                return Api.page(search(rows(s, "store_members", a), a.getString("content"), "customer_name", "customer_tel"), a.getIntValue("page"), SIZE);
            }
        });
        s.routes.put("/Userlist/userlisturl", new Route() {
            Object answer(ApiServer.Call c, JSONObject a) {
                s.needUser(c);
                return one(Api.where(rows(s, "store_members", a), "customer_id", a.get("customer_id")), "没有该会员");
            }
        });
        // 产品 and 库存: the branch's products with their brand and category; brands and categories its products have
        Route products = new Route() {
            Object answer(ApiServer.Call c, JSONObject a) {
                s.needUser(c);
                return Api.page(search(products(s, a), a.getString("content"), "product_name", "brand_name", "type_title"), a.getIntValue("page"), SIZE);
            }
        };
        s.routes.put("/Userlist/producturl", products);
        s.routes.put("/Userlist/search", products);
        s.routes.put("/AppShopManage/inventory", products);
        s.routes.put("/AppShopManage/search", products);
        Route product = new Route() {
            Object answer(ApiServer.Call c, JSONObject a) {
                s.needUser(c);
                return one(Api.where(products(s, a), "product_id", a.get("product_id")), "没有该产品");
            }
        };
        s.routes.put("/Userlist/productlist", product);
        s.routes.put("/AppShopManage/detail", product);
        Route brands = new Route() {
            Object answer(ApiServer.Call c, JSONObject a) {
                s.needUser(c);
                return used(s, a, "store_brands", "brand_id");
            }
        };
        s.routes.put("/Userlist/productbrand", brands);
        s.routes.put("/AppShopManage/brand", brands);
        Route types = new Route() {
            Object answer(ApiServer.Call c, JSONObject a) {
                s.needUser(c);
                return used(s, a, "store_types", "type_id");
            }
        };
        s.routes.put("/Userlist/productcategory", types);
        s.routes.put("/AppShopManage/cate", types);
        // 员工: the list, searched by name or phone
        s.routes.put("/AppShopManage/employeelist", new Route() {
            Object answer(ApiServer.Call c, JSONObject a) {
                s.needUser(c);
                return Api.page(search(rows(s, "store_employees", a), a.getString("content"), "staff_name", "staff_tel"), a.getIntValue("page"), SIZE);
            }
        });
        // 预约: the branch's bookings, latest time first; one booking by id
        s.routes.put("/Api/appointmentList", new Route() {
            Object answer(ApiServer.Call c, JSONObject a) {
                s.needUser(c);
                return Api.page(Api.newest(rows(s, "store_bookings", a), "appointment_time"), a.getIntValue("page"), SIZE);
            }
        });
        s.routes.put("/Api/appointmentinfo", new Route() {
            Object answer(ApiServer.Call c, JSONObject a) {
                return one(Api.where(s.table("store_bookings"), "id", a.get("id")), "没有该预约");
            }
        });
    }

    /**
     * The request's fields: zhu's OkHttpUtil sends each value as JSON (a text with its quotes), HttpRequestFactory sends
     * them all as one JSON object in "data"; its fields join the rest, and its user_token signs the request in.
     */
    static JSONObject args(ApiServer.Call c) {
        JSONObject a = new JSONObject();
        for (Map.Entry<String, String> e : c.form.entrySet()) {
            String v = e.getValue();
            Object value = v.startsWith("{") || v.startsWith("\"") ? JSON.parse(v) : v;
            if (e.getKey().equals("data") && value instanceof JSONObject) a.putAll((JSONObject) value);
            else a.put(e.getKey(), value);
        }
        if (a.containsKey("user_token")) c.form.put("user_token", a.getString("user_token"));
        return a;
    }

    /** The rows of a table that belong to the request's branch. */
    static List<JSONObject> rows(ApiServer s, String table, JSONObject a) {
        return Api.where(s.table(table), "branch_id", a.get("branch_id"));
    }

    static JSONObject one(List<JSONObject> rows, String missing) {
        if (rows.isEmpty()) throw new ApiServer.Fail(ApiServer.BAD_REQUEST, missing);
        return rows.get(0);
    }

    /** The rows one of whose fields holds the text (all rows for no text). */
    static List<JSONObject> search(List<JSONObject> rows, String content, String... fields) {
        if (content == null || content.isEmpty()) return rows;
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject row : rows)
            for (String f : fields)
                if (row.getString(f) != null && row.getString(f).contains(content)) {
                    out.add(row);
                    break;
                }
        return out;
    }

    /** The branch's products (of the chosen brand and category), with brand_name, type_title, and rep_num (the stock's number: the barcode). */
    static List<JSONObject> products(ApiServer s, JSONObject a) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject p : rows(s, "store_products", a)) {
            if (!chosen(a, "brand_id", p) || !chosen(a, "type_id", p)) continue;
            JSONObject o = new JSONObject(true);
            o.putAll(p);
            o.put("brand_name", one(Api.where(s.table("store_brands"), "brand_id", p.get("brand_id")), "没有该品牌").get("brand_name"));
            o.put("type_title", one(Api.where(s.table("store_types"), "type_id", p.get("type_id")), "没有该分类").get("type_title"));
            o.put("rep_num", p.get("product_barcode"));
            out.add(o);
        }
        return out;
    }

    /** Whether a row is of the filter the request chose (no choice: every row). */
    static boolean chosen(JSONObject a, String field, JSONObject row) {
        String id = a.getString(field);
        return id == null || id.isEmpty() || id.equals(row.getString(field));
    }

    /** The rows of a table (brands, categories) that the branch's products refer to by idField. */
    static JSONArray used(ApiServer s, JSONObject a, String table, String idField) {
        JSONArray out = new JSONArray();
        for (Object o : s.table(table))
            if (!Api.where(rows(s, "store_products", a), idField, ((JSONObject) o).get(idField)).isEmpty()) out.add(o);
        return out;
    }

    /** One row a day, newest first: time1 the day, total1 the income, total2 the payment, total the profit. */
    static List<JSONObject> statement(List<JSONObject> flows) {
        Map<String, double[]> days = new TreeMap<String, double[]>(Collections.reverseOrder());
        for (JSONObject f : flows) {
            String day = f.getString("time").substring(0, 10);
            if (!days.containsKey(day)) days.put(day, new double[2]);
            double money = f.getDoubleValue("total");
            days.get(day)[money >= 0 ? 0 : 1] += Math.abs(money);
        }
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (Map.Entry<String, double[]> d : days.entrySet()) {
            JSONObject o = new JSONObject(true);
            o.put("time1", d.getKey());
            o.put("total1", String.format("%.2f", d.getValue()[0]));
            o.put("total2", String.format("%.2f", d.getValue()[1]));
            o.put("total", String.format("%.2f", d.getValue()[0] - d.getValue()[1]));
            out.add(o);
        }
        return out;
    }
}
