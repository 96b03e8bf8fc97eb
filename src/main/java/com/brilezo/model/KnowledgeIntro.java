/*
 * Holds one knowledge article summary, as kept in Home's canons list: id, title, image URL, two
 * int counters, summary, a time string and a boolean flag, each stored as given by its setter.
 */
package com.brilezo.model;

import java.io.Serializable;

public class KnowledgeIntro implements Serializable {
	private int id; // 文章的id
	private String title;// 文章标题
	private String img_url;// 4:3比例的图片
	private int assist;
	private int fit;
	private String summary;
	/**
	 * The time stays a String and is not parsed here.
	 */
	private String settime;
	private boolean is_assist;

	
	/**
	 * The flag is read through is_assist() rather than a get- or is-prefixed name, so callers must
	 * use this exact method name.
	 */
	public boolean is_assist() {
		return is_assist;
	}

	public void setIs_assist(boolean is_assist) {
		this.is_assist = is_assist;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImg_url() {
		return img_url;
	}

	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}

	public int getAssist() {
		return assist;
	}

	public void setAssist(int assist) {
		this.assist = assist;
	}

	public int getFit() {
		return fit;
	}

	public void setFit(int fit) {
		this.fit = fit;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getSettime() {
		return settime;
	}

	public void setSettime(String settime) {
		this.settime = settime;
	}

}
