/*
 * Wraps a single int success flag, which is 0 when never set.
 */
package com.brilezo.model;

public class AnswerStatusMsg {

	private int success; // 1 成功

	public int getSuccess() {
		return success;
	}

	public void setSuccess(int success) {
		this.success = success;
	}
}
