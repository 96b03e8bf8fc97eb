/*
 * Holds the application id that AppRegister hands to the WeChat SDK.
 */
package com.brilezo.wx_pay;

public class Constants {

	// APP_ID 替换为你的应用从官方网站申请到的合法appId
	public static final String APP_ID = "WECHAT_APP_ID_PLACEHOLDER";
}
