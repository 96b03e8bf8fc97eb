/*
 * Pairs a tag string with an untyped payload; both are set once in the constructor and never
 * changed.
 */
package com.brilezo.event;

/**
 * 监听者不活跃时暂存的事件
 */
public class EventBean {

	private String tag;
	private Object obj;

	public EventBean(String tag, Object obj) {
		this.tag = tag;
		this.obj = obj;
	}

	public String getTag() {
		return tag;
	}

	public Object getObj() {
		return obj;
	}
}
