/*
 * Serializable record of one member: id, name, phone, remark and a sortLetters grouping key, all
 * kept as strings.
 */
package com.brilezo.model.sma;

import java.io.Serializable;

public class NotesMember implements Serializable {

	private static final long serialVersionUID = 1L;

	private String member_id;
	private String member_name;
	private String member_tel;
	private String remark;
	private String sortLetters; // 分组字母，首字符决定所在分组

	public String getMember_id() {
		return member_id;
	}

	public void setMember_id(String member_id) {
		this.member_id = member_id;
	}

	public String getMember_name() {
		return member_name;
	}

	public void setMember_name(String member_name) {
		this.member_name = member_name;
	}

	public String getMember_tel() {
		return member_tel;
	}

	public void setMember_tel(String member_tel) {
		this.member_tel = member_tel;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	/**
	 * Returned as stored; nothing here derives it from member_name, so whoever fills the member
	 * must set it, and callers that read its first character must handle null or empty values.
	 */
	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
}
