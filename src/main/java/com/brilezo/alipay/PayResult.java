/*
 * Splits a semicolon-separated result string of key={value} items and keeps only the resultStatus
 * and result values; memo and any other keys are ignored.
 */
package com.brilezo.alipay;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 支付宝的支付结果: resultStatus={9000};memo={...};result={...}
 */
public class PayResult {

	/**
	 * The value match is lazy and ends only at a closing brace followed by ';' or the end, so
	 * result={a{b}c} yields a{b}c.
	 */
	private static final Pattern ITEM = Pattern.compile("(\\w+)=\\{(.*?)\\}(?=;|$)");

	private String resultStatus;
	private String result;

	/**
	 * A missing key leaves its field null, and a repeated key keeps its last value. rawResult must
	 * not be null, because Pattern.matcher rejects null.
	 */
	public PayResult(String rawResult) {
		Matcher matcher = ITEM.matcher(rawResult);
		while (matcher.find()) {
			if ("resultStatus".equals(matcher.group(1))) {
				resultStatus = matcher.group(2);
			} else if ("result".equals(matcher.group(1))) {
				result = matcher.group(2);
			}
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
