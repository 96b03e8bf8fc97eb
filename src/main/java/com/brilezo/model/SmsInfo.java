/*
 * Holds only a success flag, stored as a String and not parsed here.
 */
package com.brilezo.model;

public class SmsInfo {

	private String success; // "1" 已发送

	public String getSuccess() {
		return success;
	}

	public void setSuccess(String success) {
		this.success = success;
	}
}
