/*
 * Keeps one user's profile and login state. Every string field starts as an empty string, with
 * identity "0" and the login flag false. Several accessors use names that differ from the field
 * they touch: cover, city, points and mobile map to user_cover, user_district, user_money_virtual
 * and user_account. clearAllData returns the object to a logged-out state.
 */
package com.brilezo.business;

public class UserInfo {

	/**
	 * Because of these defaults, getters return empty strings rather than null until clearAllData
	 * runs or a setter is given null.
	 */
	private String user_id = ""; //用户id
	private String user_cover = "";
	private String user_nickname = "";//用户昵称
	private String user_gender = "";
	private String user_birthday = "";
	private String user_realname = "";//用户姓名
	private String user_district = "";
	private String user_money = "";//用户钱包余额
	private String persional_sign = "";//个性签名
	private String user_money_virtual = "";
	private String user_account = "";
	private String user_token = "";
	/**
	 * Starts at "0", and clearAllData puts it back to "0" rather than null.
	 */
	private String user_identity = "0";//用户身份
	private boolean is_login = false;

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getPersional_sign() {
		return persional_sign;
	}

	public void setPersional_sign(String persional_sign) {
		this.persional_sign = persional_sign;
	}

	public String getCover() {
		return user_cover;
	}

	public void setCover(String cover) {
		this.user_cover = cover;
	}

	public String getNickname() {
		return user_nickname;
	}

	public void setNickname(String nickname) {
		this.user_nickname = nickname;
	}

	public String getGender() {
		return user_gender;
	}

	public void setGender(String gender) {
		this.user_gender = gender;
	}

	public String getBirthday() {
		return user_birthday;
	}

	public void setBirthday(String birthday) {
		this.user_birthday = birthday;
	}

	public String getRealname() {
		return user_realname;
	}

	public void setRealname(String realname) {
		this.user_realname = realname;
	}

	/**
	 * Reads user_district; setCity writes the same field.
	 */
	public String getCity() {
		return user_district;
	}

	public void setCity(String city) {
		this.user_district = city;
	}

	public String getMoney() {
		return user_money;
	}

	public void setMoney(String money) {
		this.user_money = money;
	}

	/**
	 * Returns user_money_virtual, which setPoints also writes.
	 */
	public String getPoints() {
		return user_money_virtual;
	}

	public void setPoints(String points) {
		this.user_money_virtual = points;
	}

	/**
	 * Returns user_account, so the mobile value and the account are the same field.
	 */
	public String getMobile() {
		return user_account;
	}

	public void setMobile(String mobile) {
		this.user_account = mobile;
	}

	public String getUser_token() {
		return user_token;
	}

	public void setUser_token(String user_token) {
		this.user_token = user_token;
	}

	public boolean isLogin() {
		return is_login;
	}

	public void setIsLogin(boolean is_login) {
		this.is_login = is_login;
	}

	public String getUser_identity() {
		return user_identity;
	}

	public void setUser_identity(String user_identity) {
		this.user_identity = user_identity;
	}

	/**
	 * Sets most string fields to null, not back to their empty-string defaults, so callers must
	 * handle null after logout. For example, getNickname returns "" on a new object but null after
	 * this call. The login flag becomes false and identity becomes "0".
	 */
	public void clearAllData() {
		this.user_birthday = null;
		this.user_district = null;
		this.user_cover = null;
		this.user_gender = null;
		this.user_money = null;
		this.user_nickname = null;
		this.user_account = null;
		this.user_money_virtual = null;
		this.user_realname = null;
		this.user_token = null;
		this.is_login = false;
		this.user_identity = "0";
		this.user_id = null;
	}

}
