/*
 * A serializable record of one answer to a question. It carries the answering user's id, nickname
 * and cover, and the answer's id, content, pictures and time. It also holds string flags and
 * counts for best answer, expert and follow state. All values are set and read through plain
 * getters and setters with no checks.
 */
package com.brilezo.business;

import java.io.Serializable;
import java.util.ArrayList;

public class QuestionAnswerDetails implements Serializable {
	/**
	 * This value is static and shared by the whole class, so setSerialversionuid changes it for
	 * every instance at once.
	 */
	private static long serialVersionUID = 1L;
	private String user_id; // 用户id
	private String user_nickname; // 用户昵称
	private String user_cover;// 用户头像
	private String answer_id;// 回答id
	private String answer_content;// 回答内容
	/**
	 * ArrayList of String is serializable, so the pictures are written along with the answer; a
	 * null list is also allowed.
	 */
	private ArrayList<String> answer_pics;// 回答图片
	/**
	 * These flags are kept as strings, not booleans, and no set of allowed values is enforced
	 * here.
	 */
	private String answer_best;// 是否为最佳答案
	private String user_expert;// 是否是专家
	private String user_is_follow;// 是否关注
	/**
	 * The count is a string, so callers must parse it before doing arithmetic.
	 */
	private String follow_num;// 关注数量
	private String addtime;// 回复时间

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	/**
	 * Replaces the class-wide value read by getSerialversionuid for all instances.
	 */
	public static void setSerialversionuid(long serialversionuid) {
		QuestionAnswerDetails.serialVersionUID = serialversionuid;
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

	public String getUser_cover() {
		return user_cover;
	}

	public void setUser_cover(String user_cover) {
		this.user_cover = user_cover;
	}

	public String getAnswer_id() {
		return answer_id;
	}

	public void setAnswer_id(String answer_id) {
		this.answer_id = answer_id;
	}

	public String getAnswer_content() {
		return answer_content;
	}

	public void setAnswer_content(String answer_content) {
		this.answer_content = answer_content;
	}

	public ArrayList<String> getAnswer_pics() {
		return answer_pics;
	}

	/**
	 * The caller's list is stored by reference, so later edits to it show through getAnswer_pics.
	 */
	public void setAnswer_pics(ArrayList<String> answer_pics) {
		this.answer_pics = answer_pics;
	}

	public String getAnswer_best() {
		return answer_best;
	}

	public void setAnswer_best(String answer_best) {
		this.answer_best = answer_best;
	}

	public String getUser_expert() {
		return user_expert;
	}

	public void setUser_expert(String user_expert) {
		this.user_expert = user_expert;
	}

	public String getUser_is_follow() {
		return user_is_follow;
	}

	public void setUser_is_follow(String user_is_follow) {
		this.user_is_follow = user_is_follow;
	}

	public String getFollow_num() {
		return follow_num;
	}

	public void setFollow_num(String follow_num) {
		this.follow_num = follow_num;
	}

	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}
}
