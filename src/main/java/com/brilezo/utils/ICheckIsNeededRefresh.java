/*
 * One-method interface: implementers supply checkRefresh, which takes nothing and returns nothing.
 */
package com.brilezo.utils;

/**
 * 判断是否刷新接口
 *
 */
public interface ICheckIsNeededRefresh {
	
	void checkRefresh();

}
