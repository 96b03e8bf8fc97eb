/*
 * Answers area lookups against the sys_area table of a local SQLite file, citys.db. Every public
 * method opens its own connection through getSQLiteDatabase, runs one query, copies the rows out,
 * then closes the cursor and the database, so no connection outlives a call. Two column sets of
 * the table are used: a_id, a_name and a_parent_id form a tree walked by parent id, while K_ID,
 * P_NM, C_NM and A_NM carry province, city and area names in one row. Tree lookups return maps
 * keyed "id" and "itemText"; name lookups return UserInfoCity objects or plain strings.
 */
package com.brilezo.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brilezo.business.UserInfoCity;
import com.brilezo.database.DBManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CityUtil {
	
	/**
	 * Runs DBManager's open and close pair on every call, then opens citys.db under
	 * DBManager.DB_PATH in read-write mode; the caller owns the returned database and must close
	 * it.
	 */
	private static SQLiteDatabase getSQLiteDatabase(Context context){
		
		DBManager dbHelper=new DBManager(context);
		
		dbHelper.openDataBase();
		dbHelper.closeDatabase();
		return SQLiteDatabase.openDatabase(DBManager.DB_PATH+"/"+"citys.db", null, SQLiteDatabase.OPEN_READWRITE);
		
	}
	
	/**
	 * Exact match on a_name; returns the a_id of the first row, or an empty string when nothing
	 * matches. If several areas share a name, only the first row the cursor yields is used.
	 */
	public static String getCityNameId(Context context, String name){
		
		SQLiteDatabase db = getSQLiteDatabase(context);
		
		String sql = "select * from sys_area where a_name = ?";
		
		Cursor c = db.rawQuery(sql, new String[]{name});
		String areaId = "";
		int resultCounts = c.getCount();
		if (resultCounts>0){
			c.moveToPosition(0);
			areaId = c.getString(c.getColumnIndex("a_id"));
		}
		c.close();
		db.close();
		return areaId;
	}
	
	/**
	 * group by P_NM gives one entry per province. K_ID, C_NM and A_NM are bare columns in a
	 * grouped query, so SQLite fills them from whichever row of the group it picks, and only
	 * city1Name reliably describes each entry.
	 */
	public static ArrayList<UserInfoCity> getLevel1City(Context context){

		SQLiteDatabase db = getSQLiteDatabase(context);
		
		String sql = "select K_ID,P_NM,C_NM,A_NM ";
		sql += " from sys_area ";
		sql += " group by P_NM";
		Cursor c = db.rawQuery(sql, null);

		ArrayList<UserInfoCity> temps = new ArrayList<UserInfoCity>();
		
		while (c.moveToNext()) {
			UserInfoCity userInfo = new UserInfoCity();
			userInfo.cityId = c.getString(c.getColumnIndex("K_ID"));
			userInfo.city1Name = c.getString(c.getColumnIndex("P_NM"));
			userInfo.city2Name = c.getString(c.getColumnIndex("C_NM"));
			userInfo.city3Name = c.getString(c.getColumnIndex("A_NM"));
			temps.add(userInfo);
    	}
		c.close();
		db.close();
		return temps;
	}
	
	/**
	 * Same grouping one level down: one entry per distinct C_NM within the given province.
	 * String.valueOf turns a null name into the text "null" instead of a null argument.
	 */
	public static ArrayList<UserInfoCity> getLevel2City(Context context,String level1CityName){
		
		SQLiteDatabase db = getSQLiteDatabase(context);
		
		String sql = "select K_ID,P_NM,C_NM,A_NM ";
		sql += " from sys_area ";
		sql += " where P_NM=? ";
		sql += " group by C_NM";
		Cursor c = db.rawQuery(sql, new String[]{String.valueOf(level1CityName)});
		
		ArrayList<UserInfoCity> temps = new ArrayList<UserInfoCity>();
		
		while (c.moveToNext()) {
			UserInfoCity userInfo = new UserInfoCity();
			userInfo.cityId = c.getString(c.getColumnIndex("K_ID"));
			userInfo.city1Name = c.getString(c.getColumnIndex("P_NM"));
			userInfo.city2Name = c.getString(c.getColumnIndex("C_NM"));
			userInfo.city3Name = c.getString(c.getColumnIndex("A_NM"));
			temps.add(userInfo);
    	}
		
		c.close();
		db.close();
		return temps;
		
	}
	
	
	/**
	 * No grouping here: every area row under the given province and city becomes its own entry.
	 */
	public static ArrayList<UserInfoCity> getLevel3City(Context context,String level1CityName, String level2CityName){
		
		SQLiteDatabase db = getSQLiteDatabase(context);
		String sql = "select K_ID,P_NM,C_NM,A_NM ";
		sql += " from sys_area ";
		sql += " where P_NM=? and C_NM=?";
		Cursor c = db.rawQuery(sql, new String[]{String.valueOf(level1CityName), String.valueOf(level2CityName)});
		
		ArrayList<UserInfoCity> temps = new ArrayList<UserInfoCity>();
		
	    while (c.moveToNext()) {
			UserInfoCity userInfo = new UserInfoCity();
			userInfo.cityId = c.getString(c.getColumnIndex("K_ID"));
			userInfo.city1Name = c.getString(c.getColumnIndex("P_NM"));
			userInfo.city2Name = c.getString(c.getColumnIndex("C_NM"));
			userInfo.city3Name = c.getString(c.getColumnIndex("A_NM"));
			temps.add(userInfo);
	    }
		
		c.close();
		db.close();
		return temps;
		
	}

	
	/**
	 * Looks up rows by K_ID and joins the names with single spaces; returns an empty string when
	 * no row matches.
	 */
	public static String getCity3FullName(Context context,String areaId){
		
		String fullName="";
		SQLiteDatabase db = getSQLiteDatabase(context);
		String sql = "select K_ID,P_NM,C_NM,A_NM ";
		sql += " from sys_area ";
		sql += " where K_ID=?";
		Cursor c = db.rawQuery(sql, new String[]{String.valueOf(areaId)});
		
		ArrayList<UserInfoCity> temps = new ArrayList<UserInfoCity>();
		UserInfoCity userInfo ;
	    while (c.moveToNext()) {
			userInfo = new UserInfoCity();
			userInfo.cityId = c.getString(c.getColumnIndex("K_ID"));
			userInfo.city1Name = c.getString(c.getColumnIndex("P_NM"));
			userInfo.city2Name = c.getString(c.getColumnIndex("C_NM"));
			userInfo.city3Name = c.getString(c.getColumnIndex("A_NM"));
			temps.add(userInfo);
	    }
	    
		c.close();
		db.close();
	    
		// Only the first matching row is used. Example: P_NM 浙江省, C_NM 杭州市, A_NM 西湖区 give "浙江省 杭州市
		// 西湖区"; with P_NM 北京市 the city name is left out, giving "北京市" plus a space and the area
		// name.
		if(temps.size() != 0){
			userInfo = temps.get(0);
			// municipalities skip the second level
			if ("北京市".equals(userInfo.city1Name)||"上海市".equals(userInfo.city1Name)||"天津市".equals(userInfo.city1Name)||"重庆市".equals(userInfo.city1Name))
				fullName = userInfo.city1Name+" "+userInfo.city3Name;
			else
				fullName = userInfo.city1Name+" "+userInfo.city2Name+" "+userInfo.city3Name;
		}
		return fullName;
	}
	
	/**
	 * Lists children of cityId whose a_name contains districtName. cityId is pasted into the SQL
	 * text as written, so it must already be a valid SQL value such as a numeric id, while
	 * districtName is bound as a parameter and must not be null.
	 */
	public static List<Map<String , Object>> getSearchDistrictName(Context context, String cityId, String districtName){
		
		List<Map<String , Object>> list = new ArrayList<Map<String , Object>>();
		
		SQLiteDatabase db = getSQLiteDatabase(context);
		// These two names are cut to their first character, so the pattern becomes "%开%" or "%忠%"
		// and matches any child whose name contains that character.
		if(districtName.equalsIgnoreCase("开县")){
			districtName = "开";
		}
		else if(districtName.equalsIgnoreCase("忠县")){
			districtName = "忠";
		}
		
		String sql = "select * from sys_area where a_parent_id = "+cityId+" and a_name like ? ";
		
		Cursor cursor = db.rawQuery(sql, new String[]{"%"+districtName+"%"});
		
		while (cursor.moveToNext()) {
			Map<String,Object> map = new HashMap<String, Object>();
			map.put("id",  cursor.getString(cursor.getColumnIndex("a_id")));
			map.put("itemText", cursor.getString(cursor.getColumnIndex("a_name")));
			list.add(map);
    	}
		cursor.close();
		db.close();
		return list;
	}
	
	public static  List<Map<String , Object>> getProvince(Context context){
		
		List<Map<String , Object>> list = new ArrayList<Map<String , Object>>();
		
		SQLiteDatabase db = getSQLiteDatabase(context);
		// Top-level list: every row whose a_parent_id is 2, in no set order.
		String sql = "select s.[a_id] ,s.[a_name] from sys_area s where  s.[a_parent_id] = 2";
		
		Cursor cursor = db.rawQuery(sql, null);
		
		while (cursor.moveToNext()) {
			Map<String,Object> map = new HashMap<String, Object>();
			map.put("id",  cursor.getString(cursor.getColumnIndex("a_id")));
			map.put("itemText", cursor.getString(cursor.getColumnIndex("a_name")));
			list.add(map);
		}
		
		cursor.close();
		db.close();
		return list;
	}
	
	public static  List<Map<String , Object>> getCity(Context context, String provinceId){
		
		List<Map<String , Object>> list = new ArrayList<Map<String , Object>>();
		
		SQLiteDatabase db = getSQLiteDatabase(context);
		// provinceId is appended unquoted; an empty id leaves the WHERE clause incomplete and the
		// query fails.
		String sql = "select * from sys_area where a_parent_id = "+provinceId;
		
		Cursor cursor = db.rawQuery(sql, null);
		
		while (cursor.moveToNext()) {
			Map<String,Object> map = new HashMap<String, Object>();
			map.put("id",  cursor.getString(cursor.getColumnIndex("a_id")));
			map.put("itemText", cursor.getString(cursor.getColumnIndex("a_name")));
			list.add(map);
		}
		
		cursor.close();
		db.close();
		return list;
	}
	/**
	 * Same query shape as getCity, one level lower: the direct children of cityId in the tree.
	 */
	public static  List<Map<String , Object>> getDistrict(Context context, String cityId){
		
		List<Map<String , Object>> list = new ArrayList<Map<String , Object>>();
		
		SQLiteDatabase db = getSQLiteDatabase(context);
		String sql = "select * from sys_area where a_parent_id = "+cityId;
		
		Cursor cursor = db.rawQuery(sql, null);
		
		Map<String,Object> map = new HashMap<String, Object>();
		while (cursor.moveToNext()) {
			map = new HashMap<String, Object>();
			map.put("id",  cursor.getString(cursor.getColumnIndex("a_id")));
			map.put("itemText", cursor.getString(cursor.getColumnIndex("a_name")));
			list.add(map);
		}
		
		cursor.close();
		db.close();
		return list;
	}
}
