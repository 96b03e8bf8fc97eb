/*
 * Holds the detail of one stocked product as seven strings, including its brand and category
 * names, rep_num, shen, warn and out. The getters and setters only store and return references and
 * do no parsing.
 */
package com.brilezo.zhu.model;

public class InventoryDetail {

	private String product_name;
	private String rep_num;
	private String brand_name;
	private String type_title;
	private String shen;
	/**
	 * warn and out are plain text; nothing in this class compares them with shen.
	 */
	private String warn;
	private String out;

	public String getProduct_name() {
		return product_name;
	}

	public void setProduct_name(String product_name) {
		this.product_name = product_name;
	}

	public String getRep_num() {
		return rep_num;
	}

	public void setRep_num(String rep_num) {
		this.rep_num = rep_num;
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

	public String getShen() {
		return shen;
	}

	public void setShen(String shen) {
		this.shen = shen;
	}

	public String getWarn() {
		return warn;
	}

	public void setWarn(String warn) {
		this.warn = warn;
	}

	public String getOut() {
		return out;
	}

	public void setOut(String out) {
		this.out = out;
	}
}
