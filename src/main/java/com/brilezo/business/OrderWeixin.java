/*
 * Response to placing an order: a "1" success flag, the order's long id, a message and a nested
 * Weixin_pay block of partner id, prepay id, nonce, timestamp and sign for launching payment.
 * Every value is a String, so the flag and the timestamp are compared as text.
 */
package com.brilezo.business;

/**
 * 下单返回 (user.order.add)
 */
public class OrderWeixin {

	private String success; // "1" 成功
	private String order_long_id;
	private String message;
	private Weixin_pay weixin_pay;

	/**
	 * The empty constructor lets the object be built first and filled field by field; the full
	 * constructor sets all four at once.
	 */
	public OrderWeixin() {
	}

	public OrderWeixin(String success, String order_long_id, String message, Weixin_pay weixin_pay) {
		this.success = success;
		this.order_long_id = order_long_id;
		this.message = message;
		this.weixin_pay = weixin_pay;
	}

	public String getSuccess() {
		return success;
	}

	public void setSuccess(String success) {
		this.success = success;
	}

	public String getOrder_long_id() {
		return order_long_id;
	}

	public void setOrder_long_id(String order_long_id) {
		this.order_long_id = order_long_id;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public Weixin_pay getWeixin_pay() {
		return weixin_pay;
	}

	public void setWeixin_pay(Weixin_pay weixin_pay) {
		this.weixin_pay = weixin_pay;
	}

	/**
	 * 微信支付参数 (user.order.weixin.pay)，WxPay 用来调起微信
	 */
	public static class Weixin_pay {

		private String partnerid;
		private String prepayid;
		private String noncestr;
		private String timestamp;
		/**
		 * sign is stored as received; nothing here computes or checks it against the other four
		 * values.
		 */
		private String sign;

		public String getPartnerid() {
			return partnerid;
		}

		public void setPartnerid(String partnerid) {
			this.partnerid = partnerid;
		}

		public String getPrepayid() {
			return prepayid;
		}

		public void setPrepayid(String prepayid) {
			this.prepayid = prepayid;
		}

		public String getNoncestr() {
			return noncestr;
		}

		public void setNoncestr(String noncestr) {
			this.noncestr = noncestr;
		}

		public String getTimestamp() {
			return timestamp;
		}

		public void setTimestamp(String timestamp) {
			this.timestamp = timestamp;
		}

		public String getSign() {
			return sign;
		}

		public void setSign(String sign) {
			this.sign = sign;
		}
	}
}
