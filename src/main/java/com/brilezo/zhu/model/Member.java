/*
 * List row for one member: internal id, uid, name and balance, all strings passed through
 * unchanged.
 */
package com.brilezo.zhu.model;

/**
 * 会员列表项
 */
public class Member {

	private String customer_id;
	private String customer_uid;
	private String customer_name;
	/**
	 * The spelling blance is used in the field and both accessors, so a rename must change all
	 * three together.
	 */
	private String customer_blance;

	public String getCustomer_id() {
		return customer_id;
	}

	public void setCustomer_id(String customer_id) {
		this.customer_id = customer_id;
	}

	public String getCustomer_uid() {
		return customer_uid;
	}

	public void setCustomer_uid(String customer_uid) {
		this.customer_uid = customer_uid;
	}

	public String getCustomer_name() {
		return customer_name;
	}

	public void setCustomer_name(String customer_name) {
		this.customer_name = customer_name;
	}

	public String getCustomer_blance() {
		return customer_blance;
	}

	public void setCustomer_blance(String customer_blance) {
		this.customer_blance = customer_blance;
	}
}
