/*
 * Pairs a branch id with its branch name as strings; the setters accept any value, including null.
 */
package com.brilezo.zhu.model;

public class Shop {

	private String branch_id;
	private String branch_name;

	public String getBranch_id() {
		return branch_id;
	}

	public void setBranch_id(String branch_id) {
		this.branch_id = branch_id;
	}

	public String getBranch_name() {
		return branch_name;
	}

	public void setBranch_name(String branch_name) {
		this.branch_name = branch_name;
	}
}
