/*
 * Pairs a title with a double sum; no rounding or formatting happens here.
 */
package com.brilezo.model.sma;

public class Chart {

	private String title;
	private double sum;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public double getSum() {
		return sum;
	}

	public void setSum(double sum) {
		this.sum = sum;
	}
}
