/*
 * Holds one message record: id, content, add time, shop id, a state code, a push type and a link
 * value, each behind a getter and setter that store values unchanged.
 */
package com.brilezo.model;

/**
 * 消息
 *
 */
public class MyMsg {
	private String message_id;
	private String message_content;
	private String message_addtime;
	private String shop_id;
	/**
	 * The int is not limited to the listed codes; any value passed to setMessage_state is kept.
	 */
	private int message_state;	//信息处理状态，0，未阅读，1，已阅读，2，已删除',
	private int push_type ; //1播报2下单  跳转
	/**
	 * Kept as a String, so a caller that needs a number or id from it must parse it itself.
	 */
	private String message_link_data; //可跳转type值(播报)

	public String getMessage_link_data() {
		return message_link_data;
	}

	public void setMessage_link_data(String message_link_data) {
		this.message_link_data = message_link_data;
	}

	public String getMessage_id() {
		return message_id;
	}

	public void setMessage_id(String message_id) {
		this.message_id = message_id;
	}

	public String getMessage_content() {
		return message_content;
	}

	public void setMessage_content(String message_content) {
		this.message_content = message_content;
	}

	public String getMessage_addtime() {
		return message_addtime;
	}

	public void setMessage_addtime(String message_addtime) {
		this.message_addtime = message_addtime;
	}

	public int getMessage_state() {
		return message_state;
	}

	public void setMessage_state(int message_state) {
		this.message_state = message_state;
	}

	public int getPush_type() {
		return push_type;
	}

	public void setPush_type(int push_type) {
		this.push_type = push_type;
	}

	public String getShop_id() {
		return shop_id;
	}

	public void setShop_id(String shop_id) {
		this.shop_id = shop_id;
	}
}
