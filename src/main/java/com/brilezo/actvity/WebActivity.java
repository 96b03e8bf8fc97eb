/*
 * Shows a web page or an HTML string in a progress web view, with the title bar following the
 * loaded page's title. Intent extras give the initial title, the URL, fallback HTML and whether a
 * share button appears. initData reads them before initView configures the view and starts
 * loading. onActivityResult hands results to the Umeng SSO handler matching the request code, so
 * logins started from the share window can finish.
 */
package com.brilezo.actvity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.brilezo.AppContext;
import com.brilezo.R;
import com.brilezo.business.Share;
import com.brilezo.fragment.BaseActivity;
import com.brilezo.util.ShareUitl;
import com.brilezo.view.HProgressWebView;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.sso.UMSsoHandler;

import org.apache.commons.lang.StringUtils;

/**
 * 网页展示，标题随网页标题变化
 * 
 */
public class WebActivity extends BaseActivity {

	HProgressWebView content;

	String titile;
	String url;
	String description;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vebview);
		initData();
		initView();
	}

	private void initData() {
		setLeftBtnClick(true);
		try {
			titile = getIntent().getStringExtra("title");
			url = getIntent().getStringExtra("url");
			description = getIntent().getStringExtra("description");
			// The share button shows only when the isShare extra is true; clickListener is a field
			// initializer, so it is already set when this runs.
			setmTitleShare(getIntent().getBooleanExtra("isShare", false),
					R.drawable.android_share, clickListener);

			if (!StringUtils.isEmpty(titile)) {
				setTitleStr(titile);
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null handler means the result is not from an SSO login, so only the superclass handles
		// it.
		UMSsoHandler ssoHandler = SocializeConfig.getSocializeConfig()
				.getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	private void initView() {
		content = (HProgressWebView) findViewById(R.id.content);
		// 根据传过来的path加载的网页，很有灵活性
		WebSettings webSetting = content.getSettings();
		// 设置访问的页面支持javascript
		webSetting.setBuiltInZoomControls(true);
		webSetting.setJavaScriptEnabled(true);
		webSetting.setSupportZoom(true);

		// Each title the page reports replaces the title bar text, including a title set earlier
		// from the extra.
		WebChromeClient wvcc = new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				setTitleStr(title);
			}

		};
		content.setWebChromeClient(wvcc);
		aboutMeFun();

	}

	private void aboutMeFun() {
		// A non-empty url is loaded. With no URL but a description such as "<p>Hi</p>", that
		// markup is rendered as UTF-8 HTML with no base URL. With neither, loadUrl gets the url as
		// it is.
		if (StringUtils.isEmpty(url)) {
			if (!StringUtils.isEmpty(description)) {
				content.loadDataWithBaseURL(null, description,
						"text/html", "UTF-8", null);
			} else {
				content.loadUrl(url);
			}
		} else {
			content.loadUrl(url);
		}
	}

	private android.view.View.OnClickListener clickListener = new android.view.View.OnClickListener() {
		public void onClick(View v) {
			AppContext app = (AppContext) getApplication();
			if (app.isNetworkConnected()) {
				// Shares the app name plus a fixed label and a link from string resources, not the
				// current page's URL; without a network only a toast appears.
				new ShareUitl(WebActivity.this, new Share(getStr(R.string.app_name)
						+ "--" + "美容院详情", "", "", getStr(R.string.BeautyParlorDetails_url))).showWindow();
			} else {
				toast(getStr(R.string.t_Connection));
			}
		}
	};
	
}
