/*
 * Holds the short form of an expert's profile: the same id, cover, nickname, follower count,
 * experience, title, field and follow values as ExpertDetail, without the signature and question
 * count, each behind a getter and setter that store values unchanged.
 */
package com.brilezo.model;

/**
 * 专家简介
 *
 */

public class ExpertIntro {
	/**
	 * user_id is an int here, while UserInfo keeps its user_id as a String.
	 */
	private int user_id;
	private String user_cover;
	private String user_nickname;
	private int expert_follow_count;// 专家粉丝数
	private int experience;
	private String experttitle;
	/**
	 * setField keeps the caller's array itself, so later changes to that array show through
	 * getField.
	 */
	private String[] field;
	private int is_follow;

	public int getUser_id() {
		return user_id;
	}

	public void setUser_id(int user_id) {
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

	public int getExpert_follow_count() {
		return expert_follow_count;
	}

	public void setExpert_follow_count(int expert_follow_count) {
		this.expert_follow_count = expert_follow_count;
	}

	public int getExperience() {
		return experience;
	}

	public void setExperience(int experience) {
		this.experience = experience;
	}

	public String getExperttitle() {
		return experttitle;
	}

	public void setExperttitle(String experttitle) {
		this.experttitle = experttitle;
	}

	public String[] getField() {
		return field;
	}

	public void setField(String[] field) {
		this.field = field;
	}

	public int getIs_follow() {
		return is_follow;
	}

	public void setIs_follow(int is_follow) {
		this.is_follow = is_follow;
	}

}
