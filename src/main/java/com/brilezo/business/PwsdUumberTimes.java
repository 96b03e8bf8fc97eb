/*
 * Fixed once built: there are no setters, so a new count means a new object, and time is kept as
 * text without being parsed.
 */
package com.brilezo.business;

/**
 * 密码输错次数和最后一次的时间
 */
public class PwsdUumberTimes {

	private int number;
	private String time;

	public PwsdUumberTimes(int number, String time) {
		this.number = number;
		this.time = time;
	}

	public int getNumber() {
		return number;
	}

	public String getTime() {
		return time;
	}
}
