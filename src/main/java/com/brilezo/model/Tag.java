/*
 * Serializable id-and-name pair with value equality, so copies work as HashSet members or as list
 * lookup keys.
 */
package com.brilezo.model;

import java.io.Serializable;

/**
 * 标签。equals/hashCode 比较 id 和 name，所以从 Intent 取回的副本与列表里的原件相等。
 */
public class Tag implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String name;

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof Tag)) return false;
		Tag tag = (Tag) o;
		return id == tag.id && (name == null ? tag.name == null : name.equals(tag.name));
	}

	@Override
	public int hashCode() {
		// Example: id 3 with a null name gives 93; equal tags always hash alike because both
		// methods read the same two fields.
		return 31 * id + (name == null ? 0 : name.hashCode());
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
