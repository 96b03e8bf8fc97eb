/*
 * Plain bean of three strings: product id, product name and shen, with unchecked getters and
 * setters.
 */
package com.brilezo.zhu.model;

/**
 * 库存列表项
 */
public class Inventory {

	private String product_id;
	private String product_name;
	private String shen; // 库存总量

	public String getProduct_id() {
		return product_id;
	}

	public void setProduct_id(String product_id) {
		this.product_id = product_id;
	}

	public String getProduct_name() {
		return product_name;
	}

	public void setProduct_name(String product_name) {
		this.product_name = product_name;
	}

	public String getShen() {
		return shen;
	}

	/**
	 * Any string is accepted; the total is not parsed or range-checked.
	 */
	public void setShen(String shen) {
		this.shen = shen;
	}
}
