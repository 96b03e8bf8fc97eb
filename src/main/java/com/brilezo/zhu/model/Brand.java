/*
 * Pairs a brand id with its display name, both kept as strings with no validation in the setters.
 */
package com.brilezo.zhu.model;

public class Brand {

	private String brand_id;
	private String brand_name;

	public String getBrand_id() {
		return brand_id;
	}

	public void setBrand_id(String brand_id) {
		this.brand_id = brand_id;
	}

	public String getBrand_name() {
		return brand_name;
	}

	public void setBrand_name(String brand_name) {
		this.brand_name = brand_name;
	}
}
