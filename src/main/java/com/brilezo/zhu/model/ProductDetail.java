/*
 * Holds one product's detail as six strings: name, barcode, brand name, category title, price and
 * note. The getters and setters perform no conversion or checks.
 */
package com.brilezo.zhu.model;

public class ProductDetail {

	private String product_name;
	private String product_barcode;
	private String brand_name;
	private String type_title;
	/**
	 * Price is kept as a string, so no rounding or currency format is applied in this class.
	 */
	private String product_price;
	private String product_note;

	public String getProduct_name() {
		return product_name;
	}

	public void setProduct_name(String product_name) {
		this.product_name = product_name;
	}

	public String getProduct_barcode() {
		return product_barcode;
	}

	public void setProduct_barcode(String product_barcode) {
		this.product_barcode = product_barcode;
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

	public String getProduct_price() {
		return product_price;
	}

	public void setProduct_price(String product_price) {
		this.product_price = product_price;
	}

	public String getProduct_note() {
		return product_note;
	}

	public void setProduct_note(String product_note) {
		this.product_note = product_note;
	}
}
