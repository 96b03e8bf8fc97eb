/*
 * A serializable order record that keeps every scalar value as a String, including money, pay
 * state and add time. It also carries the order's goods as a list, set and read as a whole.
 */
package com.brilezo.business;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderForm implements Serializable {

	/**
	 * A fixed version number keeps the serialized form readable as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String order_id;
	private String order_long_id;
	private String order_money;
	private String order_mobile;
	private String order_pay_type;
	private String order_pay_state;
	private String order_addtime;
	/**
	 * Java serialization writes this list with the order, so each Goods element must itself be
	 * serializable or writing fails with NotSerializableException.
	 */
	private ArrayList<Goods> goods;

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public String getOrder_long_id() {
		return order_long_id;
	}

	public void setOrder_long_id(String order_long_id) {
		this.order_long_id = order_long_id;
	}

	public String getOrder_money() {
		return order_money;
	}

	public void setOrder_money(String order_money) {
		this.order_money = order_money;
	}

	public String getOrder_mobile() {
		return order_mobile;
	}

	public void setOrder_mobile(String order_mobile) {
		this.order_mobile = order_mobile;
	}

	public String getOrder_pay_type() {
		return order_pay_type;
	}

	public void setOrder_pay_type(String order_pay_type) {
		this.order_pay_type = order_pay_type;
	}

	public String getOrder_pay_state() {
		return order_pay_state;
	}

	public void setOrder_pay_state(String order_pay_state) {
		this.order_pay_state = order_pay_state;
	}

	public String getOrder_addtime() {
		return order_addtime;
	}

	public void setOrder_addtime(String order_addtime) {
		this.order_addtime = order_addtime;
	}

	public ArrayList<Goods> getGoods() {
		return goods;
	}

	/**
	 * The caller's list is stored by reference, so later changes to it show through getGoods.
	 */
	public void setGoods(ArrayList<Goods> goods) {
		this.goods = goods;
	}

}
