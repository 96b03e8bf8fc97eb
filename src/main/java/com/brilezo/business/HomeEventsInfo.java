/*
 * Activity detail data: a title, an HTML intro and a list of attached parlor summaries. The nested
 * beautyParlors type repeats BeautyParlor's list-entry fields without distance and without
 * Serializable. The two types are therefore not interchangeable, and neither this class nor its
 * entries can be passed through Java serialization.
 */
package com.brilezo.business;

import java.util.List;

/**
 * 活动详情 (user.activity.intro)
 */
public class HomeEventsInfo {

	private String title;
	private String intro; // HTML
	private List<beautyParlors> beauty_parlors;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public List<beautyParlors> getBeauty_parlors() {
		return beauty_parlors;
	}

	public void setBeauty_parlors(List<beautyParlors> beauty_parlors) {
		this.beauty_parlors = beauty_parlors;
	}

	public static class beautyParlors {

		private String id;
		private String name;
		private String address;
		private String cover;
		/**
		 * These flags follow the same "1" convention as BeautyParlor's medal fields and are
		 * compared as text.
		 */
		private String medal_refund;
		private String medal_verify;
		/**
		 * tags and beauty_parlors stay null until set, and their getters hand out the stored lists
		 * directly.
		 */
		private List<String> tags;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getAddress() {
			return address;
		}

		public void setAddress(String address) {
			this.address = address;
		}

		public String getCover() {
			return cover;
		}

		public void setCover(String cover) {
			this.cover = cover;
		}

		public String getMedal_refund() {
			return medal_refund;
		}

		public void setMedal_refund(String medal_refund) {
			this.medal_refund = medal_refund;
		}

		public String getMedal_verify() {
			return medal_verify;
		}

		public void setMedal_verify(String medal_verify) {
			this.medal_verify = medal_verify;
		}

		public List<String> getTags() {
			return tags;
		}

		public void setTags(List<String> tags) {
			this.tags = tags;
		}
	}
}
