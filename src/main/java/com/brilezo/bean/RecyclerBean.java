/*
 * Pairs a row type with its data; data is an Object, so readers cast it according to type.
 */
package com.brilezo.bean;

public class RecyclerBean {

	private RecyclerType type;
	private Object data;

	public RecyclerBean(RecyclerType type, Object data) {
		this.type = type;
		this.data = data;
	}

	public RecyclerType getType() {
		return type;
	}

	public Object getData() {
		return data;
	}
}
