/*
 * Generic reply holder that pairs a numeric status with a result of type T, both set and read
 * through plain accessors without checks.
 */
package com.brilezo.zhu.model;

public class BackMsg<T> {

	private int status; // 10000 成功
	private T result;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public T getResult() {
		return result;
	}

	public void setResult(T result) {
		this.result = result;
	}
}
