/*
 * Holds one title string and nothing else, readable and replaceable.
 */
package com.brilezo.model;

public class HotWords {

	private String title;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
