package com.brilezo.business;

/**
 * 
 * @ClassName: ResultState
 * @Description: 服务器提交的响应结果
 */
public class ResultState {

	/**
	 * Kept as a string. Nothing here turns it into a boolean.
	 */
	public String success;
}
