/*
 * Holds the home activity response: a Recommend object whose Pic list carries image URLs, each
 * with a link type and link data as plain strings. The nested activity class is a separate record
 * of id, state and cover. Of the four classes, only activity implements Serializable, so
 * HomeEvents, Recommend and Pic cannot be written through Java serialization.
 */
package com.brilezo.business;

import java.io.Serializable;
import java.util.List;

/**
 * 首页活动 (user.activity.list)
 */
public class HomeEvents {

	private Recommend recommend;

	public Recommend getRecommend() {
		return recommend;
	}

	public void setRecommend(Recommend recommend) {
		this.recommend = recommend;
	}

	public static class Recommend {

		private List<Pic> pic;

		public List<Pic> getPic() {
			return pic;
		}

		public void setPic(List<Pic> pic) {
			this.pic = pic;
		}

		public static class Pic {

			private String url;
			/**
			 * link_type and link_data are both untyped strings; nothing here checks that they
			 * agree.
			 */
			private String link_type;
			private String link_data;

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

			public String getLink_data() {
				return link_data;
			}

			public void setLink_data(String link_data) {
				this.link_data = link_data;
			}
		}
	}

	/**
	 * The lower-case class name is kept as is; none of the fields above refer to this type.
	 */
	public static class activity implements Serializable {

		private static final long serialVersionUID = 1L;

		private String id;
		private String state; // "2" 已结束
		private String cover;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getState() {
			return state;
		}

		public void setState(String state) {
			this.state = state;
		}

		public String getCover() {
			return cover;
		}

		public void setCover(String cover) {
			this.cover = cover;
		}
	}
}
