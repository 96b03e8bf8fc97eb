/*
 * Holds one statement row of four strings: time1, total1, total2 and total. The class does not
 * compute or check total from total1 and total2.
 */
package com.brilezo.zhu.model;

public class Statement {

	private String time1;
	private String total1;
	private String total2;
	private String total;

	public String getTime1() {
		return time1;
	}

	public void setTime1(String time1) {
		this.time1 = time1;
	}

	public String getTotal1() {
		return total1;
	}

	public void setTotal1(String total1) {
		this.total1 = total1;
	}

	public String getTotal2() {
		return total2;
	}

	public void setTotal2(String total2) {
		this.total2 = total2;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}
}
