/*
 * Holds an access token, its sign value, a lifetime in seconds and the object's creation time,
 * which availableToken combines to decide whether the token can still be used.
 */
package com.brilezo.model;

import org.apache.commons.lang.StringUtils;

public class Token {
	private String access_token; // 授权码access_token
	private String secret_token; // sign值
	/**
	 * Set once at construction and given no setter, so the lifetime counts from when the object is
	 * created.
	 */
	private long authTime = System.currentTimeMillis(); // 授权时间，单位millisecond
	private int expires_in; // access token 有效时长，单位秒，0为不过期

	public String getAccess_token() {
		return access_token;
	}

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

	public String getSecret_token() {
		return secret_token;
	}

	public void setSecret_token(String secret_token) {
		this.secret_token = secret_token;
	}

	public int getExpires_in() {
		return expires_in;
	}

	public void setExpires_in(int expires_in) {
		this.expires_in = expires_in;
	}

	/**
	 * Returns false if either token is null or empty, and true if expires_in is 0. Otherwise it
	 * returns true until authTime plus expires_in plus 10 seconds; for example, an expires_in of
	 * 7200 gives authTime + 7,210,000 ms. The long cast keeps the multiplication from overflowing
	 * int.
	 */
	public boolean availableToken() {
		if (StringUtils.isEmpty(access_token) || StringUtils.isEmpty(secret_token)) {
			return false;
		}
		if (expires_in == 0 ) {
			return true;
		}
		return System.currentTimeMillis() < authTime + ((long) expires_in + 10) * 1000;
	}

	@Override
	public String toString() {
		return "Token{" +
				"access_token='" + access_token + '\'' +
				", secret_token='" + secret_token + '\'' +
				", authTime=" + authTime +
				", expires_in=" + expires_in +
				'}';
	}
}
