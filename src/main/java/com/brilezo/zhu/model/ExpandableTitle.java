/*
 * The group name is fixed at construction, while the selected value and id start as null until
 * set.
 */
package com.brilezo.zhu.model;

/**
 * 筛选分组: 名称、已选项的名称(value)和 id
 */
public class ExpandableTitle {

	private String name;
	private String value;
	private String id;

	public ExpandableTitle(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
