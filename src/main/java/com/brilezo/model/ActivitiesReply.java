/*
 * One comment on an activity: the commenter's id, cover and nickname, the comment text, an int
 * gender code and the time added as a string, each with a plain getter and setter.
 */
package com.brilezo.model;

public class ActivitiesReply {

	private String user_id;
	private String user_cover;
	private String user_nickname;
	private String comment_content;
	/**
	 * Left unset, the value is 0, which matches neither listed code.
	 */
	private int user_gender; // 1 男, 2 女
	private String addtime;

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

	public String getComment_content() {
		return comment_content;
	}

	public void setComment_content(String comment_content) {
		this.comment_content = comment_content;
	}

	public int getUser_gender() {
		return user_gender;
	}

	public void setUser_gender(int user_gender) {
		this.user_gender = user_gender;
	}

	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}
}
