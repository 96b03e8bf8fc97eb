/*
 * Data for one banner: an image URL, a link_type string and a nested linkData holding id, link and
 * info. Both classes are Serializable with fixed serialVersionUIDs; linkData has to be, because
 * serializing a Banner also serializes its link_data.
 */
package com.brilezo.model;

import java.io.Serializable;

public class Banner implements Serializable {

	private static final long serialVersionUID = 1L;

	private String url;
	private String link_type; // 跳转类型: question, activity, url, beautyParlor, beautyParlorService, beautyCanon, info
	/**
	 * Nothing here ties link_data's fields to link_type; all three are stored as given and none is
	 * checked.
	 */
	private linkData link_data;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getLink_type() {
		return link_type;
	}

	public void setLink_type(String link_type) {
		this.link_type = link_type;
	}

	public linkData getLink_data() {
		return link_data;
	}

	public void setLink_data(linkData link_data) {
		this.link_data = link_data;
	}

	public static class linkData implements Serializable {

		private static final long serialVersionUID = 1L;

		private String id;
		private String link;
		private String info;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getLink() {
			return link;
		}

		public void setLink(String link) {
			this.link = link;
		}

		public String getInfo() {
			return info;
		}

		public void setInfo(String info) {
			this.info = info;
		}
	}
}
