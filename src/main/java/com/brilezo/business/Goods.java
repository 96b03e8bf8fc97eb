/*
 * Serializable cart line holding the shop's id, name and refund and re-issue medal flags. It also
 * holds the goods' id, name, cover, numeric unit price, display price and the quantity bought.
 * goodsSun multiplies the unit price by the quantity to give the line total.
 */
package com.brilezo.business;

import java.io.Serializable;

/**
 * 描述:购物车商品
 */

public class Goods implements Serializable {

	private static final long serialVersionUID = 1L;

	private String shop_id;// 商铺id
	private String shop_name;// 商铺名称
	private String shop_medal_refund;// 7天放心退
	private String shop_medal_verify;// 过期重获
	private String goods_id;// 商品id
	private String goods_name;// 商品名称
	private String goods_cover;// 商品封面
	/**
	 * Numeric unit price used for totals; goods_price_show is the text form shown to the user.
	 */
	private double goods_price;// 商品价格
	private String goods_price_show;// 价格-显示类型价格
	/**
	 * Quantity bought; a quantity of zero makes the line total zero.
	 */
	private int goods_number;// 购买数量

	/**
	 * Line total as a double, for example 25.5 × 3 = 76.5; it follows normal double arithmetic.
	 */
	public double goodsSun() {
		double sun = goods_price * goods_number;
		return sun;
	}

	public String getShop_id() {
		return shop_id;
	}

	public void setShop_id(String shop_id) {
		this.shop_id = shop_id;
	}

	public String getShop_name() {
		return shop_name;
	}

	public void setShop_name(String shop_name) {
		this.shop_name = shop_name;
	}

	public String getShop_medal_refund() {
		return shop_medal_refund;
	}

	public void setShop_medal_refund(String shop_medal_refund) {
		this.shop_medal_refund = shop_medal_refund;
	}

	public String getShop_medal_verify() {
		return shop_medal_verify;
	}

	public void setShop_medal_verify(String shop_medal_verify) {
		this.shop_medal_verify = shop_medal_verify;
	}

	public String getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}

	public String getGoods_cover() {
		return goods_cover;
	}

	public void setGoods_cover(String goods_cover) {
		this.goods_cover = goods_cover;
	}

	public double getGoods_price() {
		return goods_price;
	}

	public void setGoods_price(double goods_price) {
		this.goods_price = goods_price;
	}

	public String getGoods_price_show() {
		return goods_price_show;
	}

	public void setGoods_price_show(String goods_price_show) {
		this.goods_price_show = goods_price_show;
	}

	public int getGoods_number() {
		return goods_number;
	}

	public void setGoods_number(int goods_number) {
		this.goods_number = goods_number;
	}

	/**
	 * Leaves strings null and numbers zero, so goodsSun returns 0 until the price and quantity are
	 * set.
	 */
	public Goods() {
		super();
	}

	/**
	 * Sets all ten fields in declaration order.
	 */
	public Goods(String shop_id, String shop_name, String shop_medal_refund,
			String shop_medal_verify, String goods_id, String goods_name,
			String goods_cover, double goods_price, String goods_price_show,
			int goods_number) {
		super();
		this.shop_id = shop_id;
		this.shop_name = shop_name;
		this.shop_medal_refund = shop_medal_refund;
		this.shop_medal_verify = shop_medal_verify;
		this.goods_id = goods_id;
		this.goods_name = goods_name;
		this.goods_cover = goods_cover;
		this.goods_price = goods_price;
		this.goods_price_show = goods_price_show;
		this.goods_number = goods_number;
	}

}
