/*
 * Pairs a category id (type_id) with its title, both strings passed through unchanged by the
 * getters and setters.
 */
package com.brilezo.zhu.model;

public class Category {

	private String type_id;
	private String type_title;

	public String getType_id() {
		return type_id;
	}

	public void setType_id(String type_id) {
		this.type_id = type_id;
	}

	public String getType_title() {
		return type_title;
	}

	public void setType_title(String type_title) {
		this.type_title = type_title;
	}
}
