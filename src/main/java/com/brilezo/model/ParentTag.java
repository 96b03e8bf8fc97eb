/*
 * Groups child Tag objects under one name; the list is stored and returned as given, so changes
 * made through it show here.
 */
package com.brilezo.model;

import java.util.List;

public class ParentTag {

	private String name;
	private List<Tag> childtag;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<Tag> getChildtag() {
		return childtag;
	}

	public void setChildtag(List<Tag> childtag) {
		this.childtag = childtag;
	}
}
