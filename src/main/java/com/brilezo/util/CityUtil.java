/*
 * Reads area records from the SQLite file citys.db for pickers and labels. Each public method
 * opens its own handle through getSQLiteDatabase, runs one query on the sys_area table, copies the
 * rows out, and closes the cursor and the database before returning, so no connection or other
 * state lives between calls. The getLevel methods and getCity3FullName read rows that carry all
 * three names at once (P_NM, C_NM and A_NM, keyed by K_ID). The remaining methods walk a
 * parent-child tree through a_id, a_name and a_parent_id and return maps with the keys id and
 * itemText.
 */
package com.brilezo.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brilezo.database.DBManager;
import com.brilezo.model.UserInfoCity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CityUtil {

    /**
     * DBManager is opened and closed first, and then a separate handle is opened on citys.db under
     * DBManager.DB_PATH. The caller owns that handle and must close it. If DBManager could not copy
     * the file, opening throws and no empty file is made, so the next call copies again.
     */
    private static SQLiteDatabase getSQLiteDatabase(Context context) {
        DBManager dbManager = new DBManager(context);
        dbManager.openDataBase();
        dbManager.closeDatabase();
        // Every query in this class is a SELECT, yet the handle is opened OPEN_READWRITE. The path
        // is rebuilt from DBManager.DB_PATH on each call.
        return SQLiteDatabase.openDatabase(DBManager.DB_PATH + "/" + "citys.db", null, SQLiteDatabase.OPEN_READWRITE);
    }

    /**
     * Returns the a_id of the row whose a_name equals cityName exactly, or an empty string when no
     * row matches. The query has no ORDER BY, so when names repeat, which row counts as first is
     * whatever order SQLite yields.
     */
    public static String getCityNameId(Context context, String cityName) {
        SQLiteDatabase database = getSQLiteDatabase(context);
        String id = "";
        Cursor cursor = database.rawQuery("select * from sys_area where a_name = ?", new String[]{cityName});
        int num = cursor.getCount();
        if (num > 0) {
            cursor.moveToPosition(0); //只取第一条
            id = cursor.getString(cursor.getColumnIndex("a_id"));
        }
        cursor.close();
        database.close();
        return id;
    }

    /**
     * Groups by P_NM, so one object comes back per province name; a province with forty areas
     * yields a single entry. K_ID, C_NM and A_NM are bare columns under GROUP BY, so SQLite fills
     * them from one row of the group, and only city1Name is fixed by the grouping.
     */
    public static ArrayList<UserInfoCity> getLevel1City(Context context) {
        SQLiteDatabase database = getSQLiteDatabase(context);
        String sql = "select K_ID,P_NM,C_NM,A_NM ";
        sql += " from sys_area ";
        sql += " group by P_NM";
        Cursor cursor = database.rawQuery(sql, null);
        ArrayList<UserInfoCity> temps = new ArrayList<UserInfoCity>();
        while (cursor.moveToNext()) {
            UserInfoCity userInfoCity = new UserInfoCity();
            userInfoCity.cityId = cursor.getString(cursor.getColumnIndex("K_ID"));
            userInfoCity.city1Name = cursor.getString(cursor.getColumnIndex("P_NM"));
            userInfoCity.city2Name = cursor.getString(cursor.getColumnIndex("C_NM"));
            userInfoCity.city3Name = cursor.getString(cursor.getColumnIndex("A_NM"));
            temps.add(userInfoCity);
        }
        cursor.close();
        database.close();
        return temps;
    }

    /**
     * Same grouping one level down: one entry per distinct C_NM inside the province P_NM.
     * String.valueOf turns a null cityName into the text null, which is then matched literally as
     * a province name instead of throwing.
     */
    public static ArrayList<UserInfoCity> getLevel2City(Context context, String cityName) {
        SQLiteDatabase database = getSQLiteDatabase(context);
        String sql = "select K_ID,P_NM,C_NM,A_NM ";
        sql += " from sys_area ";
        sql += " where P_NM=? ";
        sql += " group by C_NM";
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(cityName)});
        ArrayList<UserInfoCity> temps = new ArrayList<UserInfoCity>();
        while (cursor.moveToNext()) {
            UserInfoCity userInfoCity = new UserInfoCity();
            userInfoCity.cityId = cursor.getString(cursor.getColumnIndex("K_ID"));
            userInfoCity.city1Name = cursor.getString(cursor.getColumnIndex("P_NM"));
            userInfoCity.city2Name = cursor.getString(cursor.getColumnIndex("C_NM"));
            userInfoCity.city3Name = cursor.getString(cursor.getColumnIndex("A_NM"));
            temps.add(userInfoCity);
        }
        cursor.close();
        database.close();
        return temps;
    }

    /**
     * There is no GROUP BY here, so every row matching both names is returned, one per area. An
     * empty list means the pair does not occur in the table.
     */
    public static ArrayList<UserInfoCity> getLevel3City(Context context, String city1Name, String city2Name) {
        SQLiteDatabase database = getSQLiteDatabase(context);
        String sql = "select K_ID,P_NM,C_NM,A_NM ";
        sql += " from sys_area ";
        sql += " where P_NM=? and C_NM=?";
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(city1Name), String.valueOf(city2Name)});
        ArrayList<UserInfoCity> temps = new ArrayList<UserInfoCity>();
        while (cursor.moveToNext()) {
            UserInfoCity userInfoCity = new UserInfoCity();
            userInfoCity.cityId = cursor.getString(cursor.getColumnIndex("K_ID"));
            userInfoCity.city1Name = cursor.getString(cursor.getColumnIndex("P_NM"));
            userInfoCity.city2Name = cursor.getString(cursor.getColumnIndex("C_NM"));
            userInfoCity.city3Name = cursor.getString(cursor.getColumnIndex("A_NM"));
            temps.add(userInfoCity);
        }
        cursor.close();
        database.close();
        return temps;
    }

    public static String  getCity3FullName(Context context, String cityId) {
        String fullName = "";
        SQLiteDatabase database = getSQLiteDatabase(context);
        String sql = "select K_ID,P_NM,C_NM,A_NM ";
        sql += " from sys_area ";
        sql += " where K_ID=?";
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(cityId)});
        // All matching rows are collected, but only the first one is used below. An unknown cityId
        // leaves the list empty, and the method returns an empty string.
        ArrayList<UserInfoCity> temps = new ArrayList<UserInfoCity>();
        while (cursor.moveToNext()) {
            UserInfoCity userInfoCity = new UserInfoCity();
            userInfoCity.cityId = cursor.getString(cursor.getColumnIndex("K_ID"));
            userInfoCity.city1Name = cursor.getString(cursor.getColumnIndex("P_NM"));
            userInfoCity.city2Name = cursor.getString(cursor.getColumnIndex("C_NM"));
            userInfoCity.city3Name = cursor.getString(cursor.getColumnIndex("A_NM"));
            temps.add(userInfoCity);
        }
        cursor.close();
        database.close();

        if (temps.size() != 0) {
            UserInfoCity userInfoCity = temps.get(0);
            // For these four province names the city level is left out of the label: a row with
            // P_NM 北京市 and A_NM X gives 北京市 X, while province P, city C and area A elsewhere give
            // P C A. Names are compared exactly, so any other spelling falls through to the
            // three-part form.
            if ("北京市".equals(userInfoCity.city1Name) || "上海市".equals(userInfoCity.city1Name)
                    || "天津市".equals(userInfoCity.city1Name) || "重庆市".equals(userInfoCity.city1Name)) {
                fullName = userInfoCity.city1Name + " " + userInfoCity.city3Name;
            } else {
                fullName = userInfoCity.city1Name + " " + userInfoCity.city2Name  + " " + userInfoCity.city3Name;
            }
        }
        return fullName;
    }

    /**
     * Returns id/itemText maps for the children of cityId whose a_name contains searchText
     * anywhere. searchText must be non-null, because equalsIgnoreCase is called on it before the
     * query.
     */
    public static List<Map<String, Object>> getSearchDistrictName( Context context,String cityId ,String searchText) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        SQLiteDatabase database = getSQLiteDatabase(context);
        //开县、忠县只按首字模糊查询
        if (searchText.equalsIgnoreCase("开县")) searchText = "开";
        else if (searchText.equalsIgnoreCase("忠县")) searchText = "忠";
        // The pattern wraps searchText in %, so 开 finds every child whose name contains that
        // character. A % or _ in the text acts as a LIKE wildcard rather than a literal.
        String sql = "select * from sys_area where a_parent_id = ? and a_name like ? ";
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(cityId), "%" + searchText + "%"});
        while (cursor.moveToNext()) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("id", cursor.getString(cursor.getColumnIndex("a_id")));
            map.put("itemText", cursor.getString(cursor.getColumnIndex("a_name")));
            list.add(map);
        }
        cursor.close();
        database.close();
        return list;
    }

    public static List<Map<String, Object>> getProvince(Context context) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        SQLiteDatabase database = getSQLiteDatabase(context);

        // Top-level entries are the rows whose a_parent_id is 2. The square brackets are SQLite
        // identifier quoting and do not change the columns read.
        Cursor cursor = database.rawQuery("select s.[a_id] ,s.[a_name] from sys_area s where  s.[a_parent_id] = 2", null);
        while (cursor.moveToNext()) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("id", cursor.getString(cursor.getColumnIndex("a_id")));
            map.put("itemText", cursor.getString(cursor.getColumnIndex("a_name")));
            list.add(map);
        }
        cursor.close();
        database.close();
        return list;
    }

    /**
     * Returns the direct children of provinceId. getDistrict runs the identical query, so the two
     * differ only in which id the caller passes.
     */
    public static List<Map<String, Object>> getCity(Context context, String provinceId) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        SQLiteDatabase database = getSQLiteDatabase(context);

        Cursor cursor = database.rawQuery("select * from sys_area where a_parent_id = ?", new String[]{String.valueOf(provinceId)});
        while (cursor.moveToNext()) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("id", cursor.getString(cursor.getColumnIndex("a_id")));
            map.put("itemText", cursor.getString(cursor.getColumnIndex("a_name")));
            list.add(map);
        }
        cursor.close();
        database.close();
        return list;
    }

    public static List<Map<String, Object>> getDistrict( Context context,String cityId) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        SQLiteDatabase database = getSQLiteDatabase(context);
        Cursor cursor = database.rawQuery("select * from sys_area where a_parent_id = ?", new String[]{String.valueOf(cityId)});
        HashMap<String, Object> map = new HashMap<String, Object>();
        while (cursor.moveToNext()) {
            // A fresh map per row keeps the list entries independent. The map created before the
            // loop is never added to the list.
            map = new HashMap<String, Object>();
            map.put("id", cursor.getString(cursor.getColumnIndex("a_id")));
            map.put("itemText", cursor.getString(cursor.getColumnIndex("a_name")));
            list.add(map);
        }
        cursor.close();
        database.close();
        return list;
    }
}
