/*
 * One entry in an expert answer's follow-up thread: who wrote it, to whom, when, and its text and
 * pictures. first and last are plain flags set from outside, not worked out from position, and
 * nothing here checks that only one entry carries each.
 */
package com.brilezo.model;

public class ExpertAnswerItem {

	private int answer_id;
	private boolean first;
	private boolean last;
	/**
	 * Author and addressee both use UserInfo, so a reply can name both sides.
	 */
	private UserInfo user_info;
	private UserInfo to_user_info;
	private String add_time;
	private String content;
	private String[] pictures;

	public int getAnswer_id() {
		return answer_id;
	}

	public void setAnswer_id(int answer_id) {
		this.answer_id = answer_id;
	}

	public boolean isFirst() {
		return first;
	}

	public void setFirst(boolean first) {
		this.first = first;
	}

	public boolean isLast() {
		return last;
	}

	public void setLast(boolean last) {
		this.last = last;
	}

	public UserInfo getUser_info() {
		return user_info;
	}

	public void setUser_info(UserInfo user_info) {
		this.user_info = user_info;
	}

	public UserInfo getTo_user_info() {
		return to_user_info;
	}

	public void setTo_user_info(UserInfo to_user_info) {
		this.to_user_info = to_user_info;
	}

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String[] getPictures() {
		return pictures;
	}

	public void setPictures(String[] pictures) {
		this.pictures = pictures;
	}
}
