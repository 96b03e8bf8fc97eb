/*
 * Data for one question in a list: its id and image, the asker's id, cover and nickname, the time
 * added, the title and body, and separate answer counts for users and experts. Every value, counts
 * and time included, is a String with a plain getter and setter, so numbers must be parsed before
 * they are compared or summed.
 */
package com.brilezo.business;

/**
 * 首页热门问答
 */
public class Question {

	private String q_id;
	private String img_url;
	private String user_id;
	private String user_cover;
	private String user_nickname;
	private String question_addtime;
	private String question_title;
	private String question_content;
	/**
	 * The two counts are kept apart and no total is stored; a total needs both parsed and added,
	 * e.g. "3" and "2" give 5.
	 */
	private String user_answer_count;
	private String expert_answer_count;

	public String getQ_id() {
		return q_id;
	}

	public void setQ_id(String q_id) {
		this.q_id = q_id;
	}

	public String getImg_url() {
		return img_url;
	}

	public void setImg_url(String img_url) {
		this.img_url = img_url;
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

	public String getQuestion_addtime() {
		return question_addtime;
	}

	public void setQuestion_addtime(String question_addtime) {
		this.question_addtime = question_addtime;
	}

	public String getQuestion_title() {
		return question_title;
	}

	public void setQuestion_title(String question_title) {
		this.question_title = question_title;
	}

	public String getQuestion_content() {
		return question_content;
	}

	public void setQuestion_content(String question_content) {
		this.question_content = question_content;
	}

	public String getUser_answer_count() {
		return user_answer_count;
	}

	public void setUser_answer_count(String user_answer_count) {
		this.user_answer_count = user_answer_count;
	}

	public String getExpert_answer_count() {
		return expert_answer_count;
	}

	public void setExpert_answer_count(String expert_answer_count) {
		this.expert_answer_count = expert_answer_count;
	}
}
