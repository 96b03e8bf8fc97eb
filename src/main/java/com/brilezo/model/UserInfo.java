/*
 * Holds the logged-in user's profile as String fields plus an int expert status and a login flag,
 * each behind a plain getter and setter. clearAllData empties most of it, so the same instance can
 * be reset and filled again. Counts, money and identity values are all kept as strings, so callers
 * parse them when they need numbers.
 */
package com.brilezo.model;

import java.io.Serializable;

/**
 * 登录用户基本信息
 *
 */
public class UserInfo  implements Serializable{
	/**
	 * user_id is a String here, while ExpertDetail and the question models keep it as an int, so
	 * comparing ids across them needs a conversion.
	 */
	private String user_id; // 用户id
	private String user_cover; // 用户头像地址
	private String user_nickname; // 用户昵称
	private String user_gender; // 用户性别,1为女,2为男
	private String user_birthday; // 用户生日,当为空时,显示为保密
	private String user_realname; // 用户真实名字
	private String user_district; // 用户所在区域
	private String user_money; // 用户佣金
	private String persional_sign; // 用户签名
	private String user_money_virtual; // 用户代金券
	/**
	 * Returned exactly as stored; this class applies no masking of its own.
	 */
	private String user_mobile; // 用户绑定的手机,已过滤显示
	private String user_token; // 用户的token,用于验证通过sign验证的用户是否一致
	private String user_identity; // 用户身份,0为普通用户,1为专业版用户
	private String fans_count;
	private String follow_count;
	private String is_follow; // 1 已经关注 2 未关注
	private String identity; // 1是商家，2是普通用户
	/**
	 * Unlike the other status fields this one is an int, and clearAllData sets it to 0.
	 */
	private int user_expert; //为专家用户的状态  0：非专家  1：专家
	/**
	 * Starts false for a new object and is set back to false by clearAllData.
	 */
	private boolean is_login = false;

	public String getIdentity() {
		return identity;
	}

	public void setIdentity(String identity) {
		this.identity = identity;
	}

	public int getUser_expert() {
		return user_expert;
	}

	public void setUser_expert(int user_expert) {
		this.user_expert = user_expert;
	}

	public String getIs_follow() {
		return is_follow;
	}
	public void setIs_follow(String is_follow) {
		this.is_follow = is_follow;
	}

	public String getFans_count() {
		return fans_count;
	}

	public void setFans_count(String fans_count) {
		this.fans_count = fans_count;
	}

	public String getFollow_count() {
		return follow_count;
	}

	public void setFollow_count(String follow_count) {
		this.follow_count = follow_count;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getUser_cover() {
		return user_cover;
	}

	public void setUser_cover(String user_cover) {
		this.user_cover = user_cover;
	}

	public String getUser_nickname() {
		return user_nickname;
	}

	public void setUser_nickname(String user_nickname) {
		this.user_nickname = user_nickname;
	}

	public String getUser_gender() {
		return user_gender;
	}

	public void setUser_gender(String user_gender) {
		this.user_gender = user_gender;
	}

	public String getUser_birthday() {
		return user_birthday;
	}

	public void setUser_birthday(String user_birthday) {
		this.user_birthday = user_birthday;
	}

	public String getUser_realname() {
		return user_realname;
	}

	public void setUser_realname(String user_realname) {
		this.user_realname = user_realname;
	}

	public String getUser_district() {
		return user_district;
	}

	public void setUser_district(String user_district) {
		this.user_district = user_district;
	}

	public String getUser_money() {
		return user_money;
	}

	public void setUser_money(String user_money) {
		this.user_money = user_money;
	}

	public String getPersional_sign() {
		return persional_sign;
	}

	public void setPersional_sign(String persional_sign) {
		this.persional_sign = persional_sign;
	}

	public String getUser_money_virtual() {
		return user_money_virtual;
	}

	public void setUser_money_virtual(String user_money_virtual) {
		this.user_money_virtual = user_money_virtual;
	}

	public String getUser_token() {
		return user_token;
	}

	public void setUser_token(String user_token) {
		this.user_token = user_token;
	}

	public String getUser_identity() {
		return user_identity;
	}

	public void setUser_identity(String user_identity) {
		this.user_identity = user_identity;
	}

	/**
	 * The flag is read through is_login() rather than a get- or is-prefixed name, so callers must
	 * use that exact method.
	 */
	public boolean is_login() {
		return is_login;
	}

	public void setIs_login(boolean is_login) {
		this.is_login = is_login;
	}

	public String getUser_mobile() {
		return user_mobile;
	}

	public void setUser_mobile(String user_mobile) {
		this.user_mobile = user_mobile;
	}

	/**
	 * Sets every String field to null except is_follow and identity, which keep their last values,
	 * then sets is_login to false and user_expert to 0. The object stays usable afterwards, and
	 * its getters then return null, false and 0.
	 */
	public void clearAllData() {
		user_id = null;
		user_cover = null;
		user_nickname = null;
		user_gender = null;
		user_birthday = null;
		user_realname = null;
		user_district = null;
		user_money = null;
		persional_sign = null;
		user_money_virtual = null;
		user_mobile = null;
		user_token = null;
		user_identity = null;
		is_login = false;

		//商家主页用
		follow_count = null;
		fans_count = null;

		//专家
		user_expert = 0;
	}
}
