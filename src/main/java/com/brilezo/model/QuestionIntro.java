/*
 * Holds the list-row form of a question, as kept in Home's question list: content, pictures, tags,
 * counts, add time, asker details, a collection flag, an expert flag and an is_expert_reply flag,
 * each behind a getter and setter that store values unchanged. Unlike QuestionDetail it keeps tags
 * as a List and gender as an int, and it implements Serializable.
 */
package com.brilezo.model;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization writes every field, so writing a QuestionIntro succeeds only if the List set
 * as question_tag is a serializable implementation; the array, int and String fields need nothing
 * extra.
 */
public class QuestionIntro implements Serializable {
	private int question_id;
	private String question_content;
	/**
	 * The array and the tag list are kept by reference, not copied.
	 */
	private String[] question_pics;
	private List<String> question_tag;
	private int answer_num;
	private int question_browsers; //'question_browsers'	:浏览次数
	private String question_addtime;
	private String user_cover;	//'user_cover'		:提问用户头像
	private String user_nickname;	//'user_nickname'		:提问用户昵称
	/**
	 * Gender is an int here, unlike the String in QuestionDetail and UserInfo, so converting
	 * between them needs a parse.
	 */
	private int  user_gender;
	private int user_id;// 'user_id		:提问用户id
	private int is_collection;
	private int user_expert;
	/**
	 * Stored with no range check, like the other int flags.
	 */
	private int is_expert_reply;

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

	public List<String> getQuestion_tag() {
		return question_tag;
	}

	public void setQuestion_tag(List<String> question_tag) {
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

	public int getUser_gender() {
		return user_gender;
	}

	public void setUser_gender(int user_gender) {
		this.user_gender = user_gender;
	}

	public int getIs_collection() {
		return is_collection;
	}

	public void setIs_collection(int is_collection) {
		this.is_collection = is_collection;
	}

	public int getUser_expert() {
		return user_expert;
	}

	public void setUser_expert(int user_expert) {
		this.user_expert = user_expert;
	}

	public int getIs_expert_reply() {
		return is_expert_reply;
	}

	public void setIs_expert_reply(int is_expert_reply) {
		this.is_expert_reply = is_expert_reply;
	}
}
