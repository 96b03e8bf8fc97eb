package com.brilezo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 详情页中显示介绍HTML的WebView，页面内的链接在本控件中打开
 */
public class CommonWebView extends WebView {

	public CommonWebView(Context context) {
		super(context);
		init();
	}

	public CommonWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// Without a client, a tapped link would leave the app for the browser.
		setWebViewClient(new WebViewClient());
	}
}
