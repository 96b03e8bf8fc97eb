/*
 * Serializable pair of an int id and a display name, with a no-arg constructor plus one that sets
 * both.
 */
package com.brilezo.zhu.model;

import java.io.Serializable;

/**
 * 店铺查询项。id 0-4 依次为 会员、产品、库存、员工、今日预约。
 */
public class QueryForm implements Serializable {

	/**
	 * Fixed version so serialized forms stay compatible while the fields are unchanged.
	 */
	private static final long serialVersionUID = 1L;

	private int id;
	private String queryName;

	public QueryForm() {
	}

	public QueryForm(int id, String queryName) {
		this.id = id;
		this.queryName = queryName;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getQueryName() {
		return queryName;
	}

	public void setQueryName(String queryName) {
		this.queryName = queryName;
	}
}
