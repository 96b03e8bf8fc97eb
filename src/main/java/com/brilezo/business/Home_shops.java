/*
 * Serializable home-page shop entry holding an id, refund and re-issue medal flags, a name, an
 * address, a cover image and a list of tag titles. Tags use the nested tag class, which holds a
 * single title string.
 */
package com.brilezo.business;

import java.io.Serializable;
import java.util.List;

/**
 * 描述:首页-商家
 */
public class Home_shops implements Serializable {
	
	private static final long serialVersionUID = 1L; 
	
	private String bp_id;// 店铺id
	private String medal_refund;// 勋章-7日退款
	private String medal_verify;// 勋章-过期重获
	private String bp_name; // 店铺名称
	private String bp_address;// 地址
	private String bp_cover;// 封面图
	/**
	 * Tag objects of the nested class below; the list is stored and returned by reference.
	 */
	private List<tag> tag;

	public String getBp_name() {
		return bp_name;
	}

	public void setBp_name(String bp_name) {
		this.bp_name = bp_name;
	}

	public String getBp_cover() {
		return bp_cover;
	}

	public void setBp_cover(String bp_cover) {
		this.bp_cover = bp_cover;
	}

	public String getBp_address() {
		return bp_address;
	}

	public void setBp_address(String bp_address) {
		this.bp_address = bp_address;
	}

	public List<tag> getTag() {
		return tag;
	}

	public void setTag(List<tag> tag) {
		this.tag = tag;
	}

	public String getMedal_refund() {
		return medal_refund;
	}

	public void setMedal_refund(String medal_refund) {
		this.medal_refund = medal_refund;
	}

	public String getBp_id() {
		return bp_id;
	}

	public void setBp_id(String bp_id) {
		this.bp_id = bp_id;
	}

	public String getMedal_verify() {
		return medal_verify;
	}

	public void setMedal_verify(String medal_verify) {
		this.medal_verify = medal_verify;
	}

	/**
	 * Static and Serializable, so the tag list can be serialized together with the enclosing shop
	 * entry.
	 */
	public static class tag implements Serializable {
		private String tag_title;

		public String getTag_title() {
			return tag_title;
		}

		public void setTag_title(String tag_title) {
			this.tag_title = tag_title;
		}

	}
}
