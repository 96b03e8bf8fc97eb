/*
 * Immutable id-and-name pair: both values are fixed by the constructor and the class has no
 * setters.
 */
package com.brilezo.zhu.model;

/**
 * 筛选项（品牌或分类）
 */
public class ExpandableCommon {

	private String id;
	private String name;

	public ExpandableCommon(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
