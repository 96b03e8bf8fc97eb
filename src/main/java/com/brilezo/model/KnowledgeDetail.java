/*
 * Holds a title and an HTML body; the body is stored as given, with no escaping or parsing here.
 */
package com.brilezo.model;

public class KnowledgeDetail {

	private String title;
	private String content; // HTML

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
