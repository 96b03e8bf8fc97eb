/*
 * Holds the full view of one question: content, pictures, tags, answer and view counts, add time,
 * the asker's id, cover, nickname and gender, an array of UserCover entries, a collection flag and
 * an expert flag, each behind a getter and setter that store values unchanged. Compared with
 * QuestionIntro it keeps tags as an array instead of a List and gender as a String instead of an
 * int. It adds user_views_list, drops is_expert_reply, and does not implement Serializable.
 */
package com.brilezo.model;

public class QuestionDetail {
	private int question_id;
	private String question_content;
	/**
	 * Both arrays are stored and returned by reference, so changes a caller makes to an element
	 * show through this object.
	 */
	private String[] question_pics;
	private String[] question_tag;
	private int answer_num;
	private int question_browsers; //'question_browsers'	:浏览次数
	private String question_addtime;
	private String user_cover;	//'user_cover'		:提问用户头像
	private String user_nickname;	//'user_nickname'		:提问用户昵称
	/**
	 * Gender is a String here, so its codes are compared as text, such as "1", not as numbers.
	 */
	private String user_gender; //提问者性别(1为女性，2为男性)
	private int user_id;// 'user_id		:提问用户id
	/**
	 * Stored as given, including null, so a reader has to check for null before iterating it.
	 */
	private UserCover[] user_views_list;
	private int is_collection;
	private int user_expert;

	
	public int getQuestion_id() {
		return question_id;
	}

	public void setQuestion_id(int question_id) {
		this.question_id = question_id;
	}

	public String getQuestion_content() {
		return question_content;
	}

	public void setQuestion_content(String question_content) {
		this.question_content = question_content;
	}

	public String[] getQuestion_pics() {
		return question_pics;
	}

	public void setQuestion_pics(String[] question_pics) {
		this.question_pics = question_pics;
	}

	public String[] getQuestion_tag() {
		return question_tag;
	}

	public void setQuestion_tag(String[] question_tag) {
		this.question_tag = question_tag;
	}

	public int getAnswer_num() {
		return answer_num;
	}

	public void setAnswer_num(int answer_num) {
		this.answer_num = answer_num;
	}

	public int getQuestion_browsers() {
		return question_browsers;
	}

	public void setQuestion_browsers(int question_browsers) {
		this.question_browsers = question_browsers;
	}

	public String getQuestion_addtime() {
		return question_addtime;
	}

	public void setQuestion_addtime(String question_addtime) {
		this.question_addtime = question_addtime;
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
	public String getUser_gender() {
		return user_gender;
	}
	public void setUser_gender(String user_gender) {
		this.user_gender = user_gender;
	}
	public int getIs_collection() {
		return is_collection;
	}
	public void setIs_collection(int is_collection) {
		this.is_collection = is_collection;
	}
	public UserCover[] getUser_views_list() {
		return user_views_list;
	}
	public void setUser_views_list(UserCover[] user_views_list) {
		this.user_views_list = user_views_list;
	}

	public int getUser_expert() {
		return user_expert;
	}

	public void setUser_expert(int user_expert) {
		this.user_expert = user_expert;
	}
}
