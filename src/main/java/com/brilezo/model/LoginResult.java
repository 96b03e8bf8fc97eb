/*
 * Carries one account response: status, message and token first, then the profile fields the same
 * reply may fill. Every field is a String, counts included, so callers compare success as text and
 * parse follow_count or fans_count before any arithmetic. The three public fields can be read or
 * written directly or through their accessors, and both routes reach the same storage.
 */
package com.brilezo.model;

/**
 * 登录、注册、资料修改等的返回。success 为字符串: "1" 成功。
 * success, message, user_token 是 public 字段（第二代代码直接读取）。
 */
public class LoginResult {

	/**
	 * Public and also wrapped by getSuccess and setSuccess; nothing here ties its value to the
	 * message or token.
	 */
	public String success;
	public String message;
	/**
	 * Public like success and message, so a direct read sees the same value as getUser_token.
	 */
	public String user_token;
	private String value; // user.base.set 修改后的值
	/**
	 * Kept as a String here, while ExpertAnswer and NetFriendAnswer hold user_id as an int.
	 */
	private String user_id;
	private String user_nickname;
	private String user_gender;
	private String user_cover;
	private String user_birthday;
	private String user_realname;
	private String user_district;
	private String user_mobile;
	/**
	 * The accessor names copy this field name exactly, so keep both in step when editing.
	 */
	private String persional_sign;
	private String follow_count;
	private String fans_count;
	/**
	 * identity and user_expert are opaque strings; this class maps none of their values.
	 */
	private String identity;
	private String user_expert;

	public String getSuccess() {
		return success;
	}

	public void setSuccess(String success) {
		this.success = success;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getUser_token() {
		return user_token;
	}

	public void setUser_token(String user_token) {
		this.user_token = user_token;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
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

	public String getUser_cover() {
		return user_cover;
	}

	public void setUser_cover(String user_cover) {
		this.user_cover = user_cover;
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

	public String getUser_mobile() {
		return user_mobile;
	}

	public void setUser_mobile(String user_mobile) {
		this.user_mobile = user_mobile;
	}

	public String getPersional_sign() {
		return persional_sign;
	}

	public void setPersional_sign(String persional_sign) {
		this.persional_sign = persional_sign;
	}

	public String getFollow_count() {
		return follow_count;
	}

	public void setFollow_count(String follow_count) {
		this.follow_count = follow_count;
	}

	public String getFans_count() {
		return fans_count;
	}

	public void setFans_count(String fans_count) {
		this.fans_count = fans_count;
	}

	public String getIdentity() {
		return identity;
	}

	public void setIdentity(String identity) {
		this.identity = identity;
	}

	public String getUser_expert() {
		return user_expert;
	}

	public void setUser_expert(String user_expert) {
		this.user_expert = user_expert;
	}
}
