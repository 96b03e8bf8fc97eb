/*
 * Shows one service's details, loaded by id from "beauty_parlor.service.info", and offers edit,
 * take-down and republish actions on it. A middle view is inflated hidden and added to a
 * pull-to-refresh container whose pulling is disabled. setViewMiddle fills that view and reveals
 * it when the response arrives. The response also sets up sharing, and onActivityResult forwards
 * results to the share SDK. The labels and handlers of the two buttons are chosen from the
 * service's sell state, and the action methods read the parlor id from the serviceDetails stored
 * there.
 */
package com.brilezo.activity.sma;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quatalix.component.pulltorefresh.PullToRefreshBase;
import com.quatalix.component.pulltorefresh.PullToRefreshScrollView;
import com.brilezo.R;
import com.brilezo.activity.BaseActivity;
import com.brilezo.actvity.WebViewActivity;
import com.brilezo.model.Attention;
import com.brilezo.model.ServiceDetails;
import com.brilezo.business.Share;
import com.brilezo.network.CallbackMsg;
import com.brilezo.network.Host;
import com.brilezo.network.HttpCallback;
import com.brilezo.network.OkHttpUtil;
import com.brilezo.util.LogUtil;
import com.brilezo.util.StringUtils;
import com.brilezo.view.CommonWebView;
import com.umeng.socialize.UMShareAPI;

import java.util.HashMap;
import java.util.Map;

/**
 * 服务详情
 *
 */
public class SmaServiceDetailsActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Taken from the intent. It is used as the detail query id, the share-link suffix and the
	 * service id for take-down and republish.
	 */
	private String id = "";
	private PullToRefreshScrollView pullToRefreshScrollView = null;
	private LinearLayout LinearLayoutBox = null;

	private View viewMiddle = null;
	/**
	 * Stays null until the detail response arrives; the address click checks for that. The
	 * take-down and republish handlers read it without a check, but their listeners are attached
	 * only inside setViewMiddle after it is set.
	 */
	private ServiceDetails serviceDetails = null;

	private Button editButton = null;
	private Button shelvesButton = null;
	private TextView textViewPhone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sma_service_details);
		intiView();
	}

	private void intiView() {

		setLeftBtnClick(true, "服务详情");
		editButton = (Button) findViewById(R.id.service_edit);
		shelvesButton = (Button) findViewById(R.id.service_shelves);

		pullToRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.serving_scrollview);

		viewMiddle = getLayoutInflater().inflate(
				R.layout.activity_serving_detail_middle, null);
		viewMiddle.setVisibility(View.GONE);
		LinearLayoutBox = (LinearLayout) findViewById(R.id.layout_vicinity_box_id);
		LinearLayoutBox.setVisibility(View.GONE);

		// Pulling is turned off, so the container works only as a scrolling host for the middle
		// view.
		pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.DISABLED);
		pullToRefreshScrollView.getRefreshableView()
				.requestDisallowInterceptTouchEvent(true);

		pullToRefreshScrollView.addView(viewMiddle);

		try {
			id = getIntent().getStringExtra("id");
			// The request is sent only for a non-empty id. Otherwise both the middle view and the
			// bottom box stay hidden.
			if (!isEmpty(id)) {
				getDataServicesDetail();
			}
		} finally {
			LogUtil.e("获取服务详情ID异常");
		}
	}

	private void setViewMiddle(ServiceDetails services) {
		if (services != null) {

			Share share = new Share();
			share.setShareTitle("美粒儿--服务项目详情");
			share.setShareContent(services.getName());
			share.setShareImgMedia(getStr(R.string.share_default_img));
			// The share link is the base string resource followed by the service id.
			share.setShareUrl(getStr(R.string.share_Server_url) + id);
			setTitleShare(true, share);

			serviceDetails = services;
			viewMiddle.setVisibility(View.VISIBLE);
			LinearLayoutBox.setVisibility(View.VISIBLE);

			// 设置照片
			SimpleDraweeView imageViewCover = (SimpleDraweeView) viewMiddle
					.findViewById(R.id.serving_detail_cover_id);
			ViewGroup.LayoutParams lp = imageViewCover.getLayoutParams();
			// The cover fills the screen width, and its height is width divided by 2.142857. For
			// example, 1080 px gives (int)(1080 / 2.142857) = 504 px.
			int d_width = display.getWidth();
			lp.width = d_width;
			lp.height = (int) (d_width / 2.142857f);
			imageViewCover.setLayoutParams(lp);

			if (!StringUtils.isEmpty(services.getCover())) {
				imageViewCover.setImageURI(Uri.parse(services.getCover()));
			}

			// 大标题
			TextView textViewName = (TextView) viewMiddle
					.findViewById(R.id.serving_detail_name_id);

			TextView textServiceName = (TextView) findViewById(R.id.vicinity_service_name);

			String servicesName = services.getName();

			if (textViewName != null && !StringUtils.isEmpty(servicesName)) {
				textViewName.setText(servicesName);
			}

			// The screen title is set whenever this view exists, even when the name is empty.
			if (textServiceName != null) {
				if (!StringUtils.isEmpty(servicesName)) {
					textServiceName.setText(servicesName);
				}
				setTitleStr(servicesName);
			}
			TextView textViewPrice = (TextView) viewMiddle
					.findViewById(R.id.serving_detail_price_id);
			if (textViewPrice != null) {
				String price = services.getPrice_show();
				if (!StringUtils.isEmpty(price)) {
					textViewPrice.setText(price);
				}
			}

			CommonWebView commonWebView = (CommonWebView) viewMiddle
					.findViewById(R.id.serving_detail_customwebView_id);

			LinearLayout layoutBox = (LinearLayout) viewMiddle
					.findViewById(R.id.LinearLayout_customwebView_id);
			// Hidden by default. It is shown only when the intro is non-empty; the intro is then
			// loaded as HTML with a null base URL, with JavaScript and zoom turned on.
			layoutBox.setVisibility(View.GONE);

			if (commonWebView != null) {
				if (!StringUtils.isEmpty(services.getIntro())) {
					// 设置webView的背景为透明色
					commonWebView.setBackgroundColor(Color.TRANSPARENT);
					layoutBox.setVisibility(View.VISIBLE);
					WebSettings webSetting = commonWebView.getSettings();
					// 设置支持缩放
					webSetting.setBuiltInZoomControls(true);
					webSetting.setJavaScriptEnabled(true);
					webSetting.setSupportZoom(true);
					commonWebView.loadDataWithBaseURL(null,
							services.getIntro(), "text/html", "UTF-8",
							null);
				} else {
					layoutBox.setVisibility(View.GONE);
				}
			}

			TextView textViewAddress = (TextView) viewMiddle
					.findViewById(R.id.serving_detail_address_id);
			// Address and phone come from the nested beauty-parlor object of the stored details.
			if (textViewAddress != null
					&& !StringUtils.isEmpty(serviceDetails
							.getBeauty_parlor().getAddress())) {
				textViewAddress.setText(serviceDetails.getBeauty_parlor()
						.getAddress());
			}

			viewMiddle.findViewById(
					R.id.linearLayout_servingdetail_address_id)
					.setOnClickListener(this);

			textViewPhone = (TextView) viewMiddle
					.findViewById(R.id.serving_detail_phone_id);
			if (textViewPhone != null
					&& !StringUtils.isEmpty(serviceDetails
							.getBeauty_parlor().getTel())) {
				textViewPhone.setText(serviceDetails.getBeauty_parlor()
						.getTel());
			}

			viewMiddle.findViewById(R.id.linearLayout_servingdetail_phone_id)
					.setOnClickListener(this);

			// When is_sell is 1, the service is on sale: the edit button opens the form with the
			// id and the details, and the second button takes the service down. Otherwise the
			// first button republishes through getServicesAdded. The second button opens the form
			// with the details only; the form then takes both ids from those details.
			if (serviceDetails.getIs_sell() == 1) {
				editButton.setText("编辑");
				editButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(getApplicationContext(),
								PublishingServiceActivity.class)
								.putExtra("id", id).putExtra("serviceDetails",
										serviceDetails));
					}
				});
				shelvesButton.setText("下架");
				shelvesButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						getServicesShelves();
					}
				});
			} else {
				editButton.setText("重新发布");
				editButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						getServicesAdded();
					}
				});
				shelvesButton.setText("编辑后发布");
				shelvesButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(getApplicationContext(),
								PublishingServiceActivity.class).putExtra(
								"serviceDetails", serviceDetails));
					}
				});
			}

		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// Opens a map web page in WebViewActivity. The query is built from longitude,latitude and
		// the URL-encoded service name, so "A B" becomes "A%20B".
		case R.id.linearLayout_servingdetail_address_id:
			if (serviceDetails != null) {
				startActivity(new Intent(getApplicationContext(),
						WebViewActivity.class)
						.putExtra("title", serviceDetails.getName())
						.putExtra(
								"url",
								"http://m.amap.com/"
										+ "?q="
										+ serviceDetails.getBeauty_parlor()
												.getLongitude()
										+ ","
										+ serviceDetails.getBeauty_parlor()
												.getLatitude() + "&name="
										+ Uri.encode(serviceDetails.getName())));
			}
			break;
		case R.id.linearLayout_servingdetail_phone_id:
			// The number is read back from the text view, so dialing happens only when the parlor
			// phone was filled in.
			String call = getText(textViewPhone);
			if (!isEmpty(call)) {
				callPhone(call);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 分享回调
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes results on so the share SDK can complete its callbacks.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}

	private void getDataServicesDetail() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", id);

		// On success the parsed ServiceDetails is passed to setViewMiddle, which stores it and
		// renders the page.
		OkHttpUtil.getInstance().post().host(Host.API)
				.method("beauty_parlor.service.info")
				.params(params).manageRequest(this).syncUI("加载中...").build()
				.enqueue(new HttpCallback<CallbackMsg, ServiceDetails>() {
					@Override
					public void onSuccess(ServiceDetails services) {
						setViewMiddle(services);
					}
				});
	}

	/**
	 * 下架
	 */
	private void getServicesShelves() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", id);
		// bp_id comes from the loaded details. Success returns RESULT_OK and closes this screen;
		// the server's message is shown either way.
		params.put("bp_id", serviceDetails.getBeauty_parlor().getId());
		OkHttpUtil.getInstance().post().host(Host.API)
				.method("shop.service.out")
				.params(params).manageRequest(this).syncUI("加载中...").build()
				.enqueue(new HttpCallback<CallbackMsg, Attention>() {
					@Override
					public void onSuccess(Attention result) {
						if (result.getSuccess().equalsIgnoreCase("1")) {
							toast(result.getMessage());
							setResult(RESULT_OK, new Intent());
							finish();
						} else {
							toast(result.getMessage());
						}

					}
				});

	}

	/**
	 * 重新发布
	 */
	private void getServicesAdded() {
		Map<String, Object> params = new HashMap<String, Object>();
		// Republishing uses the same modify method as the form, but with the parameter names
		// service_id and beauty_parlor_id and no form fields.
		params.put("service_id", id);
		params.put("beauty_parlor_id", serviceDetails.getBeauty_parlor()
				.getId());

		OkHttpUtil
				.getInstance()
				.post()
				.host(Host.API)
				.method("shop.service.modify")
				.params(params).manageRequest(this).syncUI("加载中...").build()
				.enqueue(new HttpCallback<CallbackMsg, Attention>() {
					@Override
					public void onSuccess(Attention result) {

						if (result.getSuccess().equalsIgnoreCase("1")) {
							toast("发布成功");
							setResult(RESULT_OK, new Intent());
							finish();
						} else {
							toast("发布失败");
						}
					}
				});
	}
}
