/*
 * Payment configuration: pay_type names the method, and config holds the partner, seller id,
 * notify URL and a private key string in the Base64 PKCS#8 form that SignUtils.sign expects.
 */
package com.brilezo.business;

/**
 * 支付方式配置 (common.pay.config)
 */
public class PlipayConfig {

	private String pay_type; // weixin, alipay
	private Config config;

	public String getPay_type() {
		return pay_type;
	}

	public void setPay_type(String pay_type) {
		this.pay_type = pay_type;
	}

	public Config getConfig() {
		return config;
	}

	public void setConfig(Config config) {
		this.config = config;
	}

	public static class Config {

		private String partner;
		private String sellerId;
		private String notifyUrl;
		/**
		 * If this string is not valid Base64 PKCS#8, SignUtils.sign returns null rather than
		 * throwing, so a bad key shows up only as a missing signature.
		 */
		private String privateKeyPkcs8;

		public String getPartner() {
			return partner;
		}

		public void setPartner(String partner) {
			this.partner = partner;
		}

		public String getSellerId() {
			return sellerId;
		}

		public void setSellerId(String sellerId) {
			this.sellerId = sellerId;
		}

		public String getNotifyUrl() {
			return notifyUrl;
		}

		public void setNotifyUrl(String notifyUrl) {
			this.notifyUrl = notifyUrl;
		}

		public String getPrivateKeyPkcs8() {
			return privateKeyPkcs8;
		}

		public void setPrivateKeyPkcs8(String privateKeyPkcs8) {
			this.privateKeyPkcs8 = privateKeyPkcs8;
		}
	}
}
