/*
 * Same shape as PublishQuestionMsg: an int success code and a message, with no logic beyond the
 * accessors.
 */
package com.brilezo.model;

public class StatusMsg {

	private int success; // 1 成功
	private String message;

	public int getSuccess() {
		return success;
	}

	public void setSuccess(int success) {
		this.success = success;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
