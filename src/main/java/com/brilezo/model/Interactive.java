/*
 * Serializable record of one interactive post: id, picture links, text and add time, all kept as
 * strings. ShopDetails keeps a list of these, and being Serializable lets them travel with that
 * object.
 */
package com.brilezo.model;

import java.io.Serializable;

public class Interactive implements Serializable {

	/**
	 * A fixed version id; Java serialization compares it when reading a stored copy back.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String[] pics;
	private String content;
	private String addtime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String[] getPics() {
		return pics;
	}

	public void setPics(String[] pics) {
		this.pics = pics;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}
}
