/*
 * Detail view of one member with eight string fields: uid, name, grade name, balance, spend,
 * birthday, phone and last spending time. Each has a getter and setter that store or return the
 * reference unchanged, so dates and amounts stay unparsed text.
 */
package com.brilezo.zhu.model;

public class MemberDetail {

	private String customer_uid;
	private String customer_name;
	private String grade_name;
	/**
	 * Same blance spelling as in Member, so both classes expose the property as customer_blance.
	 */
	private String customer_blance;
	private String customer_spend;
	private String customer_birthday;
	private String customer_tel;
	/**
	 * Stored as text; no date format is enforced, so callers that sort or compare must parse it.
	 */
	private String last_spending_time;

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

	public String getGrade_name() {
		return grade_name;
	}

	public void setGrade_name(String grade_name) {
		this.grade_name = grade_name;
	}

	public String getCustomer_blance() {
		return customer_blance;
	}

	public void setCustomer_blance(String customer_blance) {
		this.customer_blance = customer_blance;
	}

	public String getCustomer_spend() {
		return customer_spend;
	}

	public void setCustomer_spend(String customer_spend) {
		this.customer_spend = customer_spend;
	}

	public String getCustomer_birthday() {
		return customer_birthday;
	}

	public void setCustomer_birthday(String customer_birthday) {
		this.customer_birthday = customer_birthday;
	}

	public String getCustomer_tel() {
		return customer_tel;
	}

	public void setCustomer_tel(String customer_tel) {
		this.customer_tel = customer_tel;
	}

	public String getLast_spending_time() {
		return last_spending_time;
	}

	public void setLast_spending_time(String last_spending_time) {
		this.last_spending_time = last_spending_time;
	}
}
