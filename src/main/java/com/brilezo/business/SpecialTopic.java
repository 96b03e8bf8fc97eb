/*
 * Data for one article entry: id, title, a settime string, an image URL and two int counters, each
 * with a plain getter and setter.
 */
package com.brilezo.business;

/**
 * 美粒宝典文章
 */
public class SpecialTopic {

	private String id;
	private String title;
	private String settime;
	private String img_url;
	/**
	 * The counters are ints, so they default to 0 when never set, unlike the String fields, which
	 * default to null.
	 */
	private int fit; // 浏览数
	private int assist; // 点赞数

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSettime() {
		return settime;
	}

	public void setSettime(String settime) {
		this.settime = settime;
	}

	public String getImg_url() {
		return img_url;
	}

	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}

	public int getFit() {
		return fit;
	}

	public void setFit(int fit) {
		this.fit = fit;
	}

	public int getAssist() {
		return assist;
	}

	public void setAssist(int assist) {
		this.assist = assist;
	}
}
