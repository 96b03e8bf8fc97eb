/*
 * Holds one user reply: author id, name, cover and gender, post time, support state, body, an
 * optional quoted excerpt and picture links. Unlike ExpertAnswer it has no follow-up thread, and
 * gender is an int here while UserComments keeps it as a String.
 */
package com.brilezo.model;

public class NetFriendAnswer {

	private int answer_id;
	private int user_id;
	private String user_nickname;
	private String user_cover;
	/**
	 * An int, so no "1" or "2" strings as in UserComments, and nothing limits its range.
	 */
	private int user_gender;
	private String answer_addtime;
	private String is_support; // "1" 已点赞
	/**
	 * The support count is text; compare or add only after parsing.
	 */
	private String support_count;
	private String answer_content;
	private String original_content; // 引用: "昵称:内容"
	private String[] answer_pics;

	public int getAnswer_id() {
		return answer_id;
	}

	public void setAnswer_id(int answer_id) {
		this.answer_id = answer_id;
	}

	public int getUser_id() {
		return user_id;
	}

	public void setUser_id(int user_id) {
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

	public int getUser_gender() {
		return user_gender;
	}

	public void setUser_gender(int user_gender) {
		this.user_gender = user_gender;
	}

	public String getAnswer_addtime() {
		return answer_addtime;
	}

	public void setAnswer_addtime(String answer_addtime) {
		this.answer_addtime = answer_addtime;
	}

	public String getIs_support() {
		return is_support;
	}

	public void setIs_support(String is_support) {
		this.is_support = is_support;
	}

	public String getSupport_count() {
		return support_count;
	}

	public void setSupport_count(String support_count) {
		this.support_count = support_count;
	}

	public String getAnswer_content() {
		return answer_content;
	}

	public void setAnswer_content(String answer_content) {
		this.answer_content = answer_content;
	}

	/**
	 * Returned whole; the name and text are not split here, and a name that itself holds a colon
	 * makes a split at the first colon land too early.
	 */
	public String getOriginal_content() {
		return original_content;
	}

	public void setOriginal_content(String original_content) {
		this.original_content = original_content;
	}

	public String[] getAnswer_pics() {
		return answer_pics;
	}

	public void setAnswer_pics(String[] answer_pics) {
		this.answer_pics = answer_pics;
	}
}
