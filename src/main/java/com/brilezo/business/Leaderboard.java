/*
 * Data for one home slot: the position it fills, its cover and title, and either an in-app
 * activity id or an outside link, chosen by activity_type.
 */
package com.brilezo.business;

/**
 * 首页活动位 (activity.indexlist)
 */
public class Leaderboard {

	/**
	 * Nothing here enforces the 1-7 range; out-of-range values are stored as given.
	 */
	private int posion_banner; // 位置 1-7
	private String activity_cover;
	private int activity_type; // 1 站内活动, 其他为外部链接
	private String activity_title;
	/**
	 * When activity_type is 1, activity_id is the one to use; for any other value, out_link is, so
	 * only one of the two matters for each slot.
	 */
	private String activity_id;
	private String out_link;

	public int getPosion_banner() {
		return posion_banner;
	}

	public void setPosion_banner(int posion_banner) {
		this.posion_banner = posion_banner;
	}

	public String getActivity_cover() {
		return activity_cover;
	}

	public void setActivity_cover(String activity_cover) {
		this.activity_cover = activity_cover;
	}

	public int getActivity_type() {
		return activity_type;
	}

	public void setActivity_type(int activity_type) {
		this.activity_type = activity_type;
	}

	public String getActivity_title() {
		return activity_title;
	}

	public void setActivity_title(String activity_title) {
		this.activity_title = activity_title;
	}

	public String getActivity_id() {
		return activity_id;
	}

	public void setActivity_id(String activity_id) {
		this.activity_id = activity_id;
	}

	public String getOut_link() {
		return out_link;
	}

	public void setOut_link(String out_link) {
		this.out_link = out_link;
	}
}
