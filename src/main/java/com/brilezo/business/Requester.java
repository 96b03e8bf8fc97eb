/*
 * Bundles an xUtils HttpUtils with two callbacks, a string RequestCallBack and an
 * AndroidCallBack.HttpCallback, so they can be passed and released together. Each has a getter, a
 * setter and a remove method that nulls only that one.
 */
package com.brilezo.business;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.brilezo.html.AndroidCallBack;

public class Requester {

	private HttpUtils httpUtils;

	private RequestCallBack<String> requestCallBack;

	private AndroidCallBack.HttpCallback httpcallback;

	public HttpUtils getHttpUtils() {
		return httpUtils;
	}

	public void setHttpUtils(HttpUtils httpUtils) {
		this.httpUtils = httpUtils;
	}

	public RequestCallBack<String> getRequestCallBack() {
		return requestCallBack;
	}

	public void setRequestCallBack(RequestCallBack<String> requestCallBack) {
		this.requestCallBack = requestCallBack;
	}

	/**
	 * Nulls all three references at once, so every getter returns null afterwards until it is set
	 * again.
	 */
	public void clear() {
		httpUtils = null;
		requestCallBack = null;
		httpcallback = null;
	}

	public void removeHttpUtils() {
		httpUtils = null;
	}

	public void removeRequestCallBack() {
		requestCallBack = null;
	}
	
	public void removeHttpcallback() {
		httpcallback = null;
	}

	public AndroidCallBack.HttpCallback getHttpcallback() {
		return httpcallback;
	}

	public void setHttpcallback(AndroidCallBack.HttpCallback httpcallback) {
		this.httpcallback = httpcallback;
	}
}
