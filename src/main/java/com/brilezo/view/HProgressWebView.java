/*
 * A WebView with a thin horizontal progress bar laid over its top edge. The chrome client passes
 * each load percentage to the bar. The web view client shows the bar when a page starts and hides
 * it when the page finishes, so the bar is only visible while a page loads. Both clients are
 * installed in init.
 */
package com.brilezo.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

/**
 * 顶部带水平进度条的WebView
 */
public class HProgressWebView extends WebView {

	private ProgressBar mProgressBar;

	public HProgressWebView(Context context) {
		super(context);
		init(context);
	}

	public HProgressWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	@SuppressWarnings("deprecation")
	private void init(Context context) {
		mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		// Three density-independent pixels in real pixels; for example, density 2.0 gives a 6 px
		// bar.
		int height = (int) (3 * context.getResources().getDisplayMetrics().density);
		// WebView is an AbsoluteLayout, so these params pin the bar at x 0, y 0 across the full
		// width.
		addView(mProgressBar, new AbsoluteLayout.LayoutParams(LayoutParams.MATCH_PARENT, height, 0, 0));
		setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// WebView reports 0 to 100, which matches the ProgressBar's default maximum of
				// 100.
				mProgressBar.setProgress(newProgress);
				super.onProgressChanged(view, newProgress);
			}
		});
		// The bar is shown and hidden by page start and finish, so it also goes away when a
		// caller replaces the chrome client above with its own.
		setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				mProgressBar.setVisibility(View.VISIBLE);
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				mProgressBar.setVisibility(View.GONE);
				super.onPageFinished(view, url);
			}
		});
	}
}
