/*
 * Holds the tapped image index and the group's URL array, stored as passed without copying and
 * with no setters.
 */
package com.brilezo.bean;

/**
 * 点开的图片位置和同组的全部图片地址
 */
public class ScanPhotoBean {

	private int position;
	private String[] urls;

	public ScanPhotoBean(int position, String[] urls) {
		this.position = position;
		this.urls = urls;
	}

	public int getPosition() {
		return position;
	}

	public String[] getUrls() {
		return urls;
	}
}
