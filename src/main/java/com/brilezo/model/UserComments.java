/*
 * Serializable record of one user comment: author id, nickname, cover and gender, add time, text
 * and photo links, all kept as strings or string arrays. ShopDetails holds a list of these, so
 * this class must stay Serializable for that object to serialize.
 */
package com.brilezo.model;

import java.io.Serializable;

public class UserComments implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * String ids here, not int as in ExpertAnswer.
	 */
	private String user_id;
	private String user_nickname;
	private String user_cover;
	private String user_gender; // 1 男, 2 女
	private String addtime;
	private String comment_info;
	/**
	 * Stays null until set; no empty array is put in its place.
	 */
	private String[] comment_photos;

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

	public String getUser_cover() {
		return user_cover;
	}

	public void setUser_cover(String user_cover) {
		this.user_cover = user_cover;
	}

	public String getUser_gender() {
		return user_gender;
	}

	public void setUser_gender(String user_gender) {
		this.user_gender = user_gender;
	}

	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	public String getComment_info() {
		return comment_info;
	}

	public void setComment_info(String comment_info) {
		this.comment_info = comment_info;
	}

	public String[] getComment_photos() {
		return comment_photos;
	}

	public void setComment_photos(String[] comment_photos) {
		this.comment_photos = comment_photos;
	}
}
