/*
 * Holds a success flag compared as text, unlike AnswerStatusMsg's int flag, plus a message; both
 * are null until set.
 */
package com.brilezo.model;

public class Attention {

	private String success; // "1" 成功
	private String message;

	public String getSuccess() {
		return success;
	}

	public void setSuccess(String success) {
		this.success = success;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
