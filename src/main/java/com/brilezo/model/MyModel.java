/*
 * An immutable pair of resource ids, set once by the constructor, with no setters.
 */
package com.brilezo.model;

/**
 * "我的"页面格子: 图标和文字的资源 id。
 */
public class MyModel {

	private int imgId;
	private int titleId;

	public MyModel(int imgId, int titleId) {
		this.imgId = imgId;
		this.titleId = titleId;
	}

	public int getImgId() {
		return imgId;
	}

	public int getTitleId() {
		return titleId;
	}
}
