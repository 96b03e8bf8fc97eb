/*
 * Data holder for one activity: id, title, cover, city name, start and end times as strings, an
 * outside link, an HTML intro, int view and comment counts, and a list of UserCover entries. Each
 * field has a plain getter and setter. This class is not Serializable, so it cannot be passed
 * where a Serializable value is required.
 */
package com.brilezo.model;

import java.util.List;

public class Activities {

	private String id;
	private String title;
	private String cover;
	private String city_name;
	private int views;
	private int comments;
	/**
	 * Start and end times are text, so ordering or range checks need them parsed first; comparing
	 * the strings directly works only if their format sorts lexically.
	 */
	private String activity_start_time;
	private String activity_end_time;
	private String out_link;
	private String activity_intro; // HTML
	/**
	 * Null until set; the getter returns the stored list itself.
	 */
	private List<UserCover> user_views_list;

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

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getCity_name() {
		return city_name;
	}

	public void setCity_name(String city_name) {
		this.city_name = city_name;
	}

	public int getViews() {
		return views;
	}

	public void setViews(int views) {
		this.views = views;
	}

	public int getComments() {
		return comments;
	}

	public void setComments(int comments) {
		this.comments = comments;
	}

	public String getActivity_start_time() {
		return activity_start_time;
	}

	public void setActivity_start_time(String activity_start_time) {
		this.activity_start_time = activity_start_time;
	}

	public String getActivity_end_time() {
		return activity_end_time;
	}

	public void setActivity_end_time(String activity_end_time) {
		this.activity_end_time = activity_end_time;
	}

	public String getOut_link() {
		return out_link;
	}

	public void setOut_link(String out_link) {
		this.out_link = out_link;
	}

	public String getActivity_intro() {
		return activity_intro;
	}

	public void setActivity_intro(String activity_intro) {
		this.activity_intro = activity_intro;
	}

	public List<UserCover> getUser_views_list() {
		return user_views_list;
	}

	public void setUser_views_list(List<UserCover> user_views_list) {
		this.user_views_list = user_views_list;
	}
}
