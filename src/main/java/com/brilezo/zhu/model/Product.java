/*
 * Plain bean of four strings with unchecked getters and setters, used as one product row.
 */
package com.brilezo.zhu.model;

/**
 * 产品列表项
 */
public class Product {

	private String product_id;
	private String product_name;
	/**
	 * Brand and category are carried by name (brand_name, type_title), not by id; only the product
	 * itself has an id here.
	 */
	private String brand_name;
	private String type_title;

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

	public String getBrand_name() {
		return brand_name;
	}

	public void setBrand_name(String brand_name) {
		this.brand_name = brand_name;
	}

	public String getType_title() {
		return type_title;
	}

	public void setType_title(String type_title) {
		this.type_title = type_title;
	}
}
