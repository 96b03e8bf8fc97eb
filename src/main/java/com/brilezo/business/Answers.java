/*
 * Serializable data holder for one question post: the author's id, nickname and avatar, the
 * question's id, text and picture list, and its reply, follow and view counts with the posting
 * time. Counts and time are kept as strings exactly as supplied. toString prints every field for
 * logging.
 */
package com.brilezo.business;

import java.io.Serializable;
import java.util.List;

/**
 * Answers: 问答
 */
public class Answers implements Serializable {

	/**
	 * A fixed version id lets serialized instances be read back as long as the field layout stays
	 * the same.
	 */
	private static final long serialVersionUID = 1L; 

	private String user_id;// 用户ID
	private String user_nickname;// 用户名
	private String user_cover;// 头像
	private String question_id;// 问答ID
	private String question_content;// 问答内容
	/**
	 * The list reference is stored and returned as is, so a change made through one side shows on
	 * the other.
	 */
	private List<String> question_pics;// 问答图片
	/**
	 * Kept as text, so any numeric use needs parsing by the caller.
	 */
	private String answer_num;// 回帖数
	private String follow_num;// 关注数
	private String browser_num;// 浏览数
	private String addtime;// 发布时间

	public String getUser_id() {
		return user_id;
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

	public String getQuestion_id() {
		return question_id;
	}

	public void setQuestion_id(String question_id) {
		this.question_id = question_id;
	}

	public String getQuestion_content() {
		return question_content;
	}

	public void setQuestion_content(String question_content) {
		this.question_content = question_content;
	}

	public List<String> getQuestion_pics() {
		return question_pics;
	}

	public void setQuestion_pics(List<String> question_pics) {
		this.question_pics = question_pics;
	}

	public String getAnswer_num() {
		return answer_num;
	}

	public void setAnswer_num(String answer_num) {
		this.answer_num = answer_num;
	}

	public String getFollow_num() {
		return follow_num;
	}

	public void setFollow_num(String follow_num) {
		this.follow_num = follow_num;
	}

	public String getBrowser_num() {
		return browser_num;
	}

	public void setBrowser_num(String browser_num) {
		this.browser_num = browser_num;
	}

	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	/**
	 * Leaves every field null until the setters fill them in.
	 */
	public Answers() {
		super();
	}

	/**
	 * Assigns all ten fields in one call and keeps the picture list by reference.
	 */
	public Answers(String user_id, String user_nickname, String user_cover,
			String question_id, String question_content,
			List<String> question_pics, String answer_num, String follow_num,
			String browser_num, String addtime) {
		super();
		this.user_id = user_id;
		this.user_nickname = user_nickname;
		this.user_cover = user_cover;
		this.question_id = question_id;
		this.question_content = question_content;
		this.question_pics = question_pics;
		this.answer_num = answer_num;
		this.follow_num = follow_num;
		this.browser_num = browser_num;
		this.addtime = addtime;
	}

	@Override
	public String toString() {
		// Includes every field; the picture list prints through its own toString.
		return "Answers [user_id=" + user_id + ", user_nickname="
				+ user_nickname + ", user_cover=" + user_cover
				+ ", question_id=" + question_id + ", question_content="
				+ question_content + ", question_pics=" + question_pics
				+ ", answer_num=" + answer_num + ", follow_num=" + follow_num
				+ ", browser_num=" + browser_num + ", addtime=" + addtime + "]";
	}

}
