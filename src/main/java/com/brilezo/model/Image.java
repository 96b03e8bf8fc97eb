/*
 * Holds one path string, given at construction and changeable through setPath.
 */
package com.brilezo.model;

public class Image {

	private String path;

	public Image(String path) {
		this.path = path;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
}
