/*
 * Holds four string values of an order, each with its own getter and setter. They can be filled
 * all at once through the four-argument constructor, or one by one after the no-argument
 * constructor; no value is checked, so any may stay null.
 */
package com.brilezo.business;

public class OrderAlipay {
	private String o_Id;
	private String o_Name;
	private String o_Detail;
	private String o_Sun;

	public String getO_Id() {
		return o_Id;
	}

	public void setO_Id(String o_Id) {
		this.o_Id = o_Id;
	}

	public String getO_Name() {
		return o_Name;
	}

	public void setO_Name(String o_Name) {
		this.o_Name = o_Name;
	}

	public String getO_Detail() {
		return o_Detail;
	}

	public void setO_Detail(String o_Detail) {
		this.o_Detail = o_Detail;
	}

	public String getO_Sun() {
		return o_Sun;
	}

	public void setO_Sun(String o_Sun) {
		this.o_Sun = o_Sun;
	}

	public OrderAlipay() {
		super();
	}

	/**
	 * Arguments are stored in the order id, name, detail, sun, and any may be null.
	 */
	public OrderAlipay(String o_Id, String o_Name, String o_Detail, String o_Sun) {
		super();
		this.o_Id = o_Id;
		this.o_Name = o_Name;
		this.o_Detail = o_Detail;
		this.o_Sun = o_Sun;
	}

}
