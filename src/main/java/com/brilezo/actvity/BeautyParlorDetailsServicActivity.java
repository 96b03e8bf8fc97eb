/*
 * Shows one beauty parlor service, fetched by the "id" extra: cover image, name, price, HTML
 * intro, parlor address and phone, and a booking button. onCreate injects views and sizes the
 * cover box, then shows a loading popup and requests the service info. The callback stores the
 * parsed BeautyServices, fills the views through showView, and dismisses the popup on every
 * outcome. The booking and map actions read the stored beautyServices and do nothing until a
 * response has been parsed.
 */
package com.brilezo.actvity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.brilezo.AppContext;
import com.brilezo.R;
import com.brilezo.business.BeautyParlorInfo;
import com.brilezo.business.BeautyServices;
import com.brilezo.fragment.BaseActivity;
import com.brilezo.html.AndroidCallBack;
import com.brilezo.util.CommonUtils;
import com.brilezo.util.JsonUtil;
import com.brilezo.util.StringUtils;
import com.brilezo.utils.xUtilsImageLoader;
import com.brilezo.view.HProgressWebView;
import com.brilezo.view.LoadingDataPopWindow;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 美容院服务（商品详情）
 * 
 */
@ContentView(R.layout.activity_beautyparlor_service_details)
@SuppressLint("NewApi")
public class BeautyParlorDetailsServicActivity extends BaseActivity {
	@ViewInject(R.id.service_cycleim_box_id)
	LinearLayout LinearLayoutBox;
	@ViewInject(R.id.service_details_refund_verify)
	TextView textViewName;
	@ViewInject(R.id.service_details_refund_verify_isView)
	LinearLayout isLayoutRefund_Verify;
	@ViewInject(R.id.service_details_refund_verify_d)
	RelativeLayout layoutRefund_Verify;
	@ViewInject(R.id.refund_id)
	RelativeLayout layoutRefund;
	@ViewInject(R.id.verify_id)
	RelativeLayout layoutVerify;
	@ViewInject(R.id.services_Cover_id)
	ImageView imageViewCover;// 服务封面
	@ViewInject(R.id.services_details_coerName_id)
	TextView t_ProductNmae;// 名称
	@ViewInject(R.id.services_details_coerPrice_id)
	TextView t_ProductPrice;// 金额
	
	@ViewInject(R.id.services_details_coer_buy)
	Button buttonReserve;
	
	@ViewInject(R.id.LinearLayout_web)
	LinearLayout linearLayoutWeb;// webView 标签layout
	@ViewInject(R.id.service_web_graphic_details)
	HProgressWebView webView;
	
	@ViewInject(R.id.service_details_tel)
	TextView tel;
	@ViewInject(R.id.service_details_address)
	TextView address;
	private String id = "";
	private xUtilsImageLoader utilsImageLoader = null;
	/**
	 * Null until onBack parses a response; the booking and map clicks check it before use.
	 */
	private BeautyServices beautyServices = null;

	private LoadingDataPopWindow mLoadingDataPopWindow = null;
	@ViewInject(R.id.service_details_tel_d)
	LinearLayout l_button_Tel;
	@ViewInject(R.id.services_details_d)
	LinearLayout l_button_Details;// 位置

	private String url = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		initData();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	private void initData() {
		mLoadingDataPopWindow = new LoadingDataPopWindow(this);
		try {
			setMainView();
			setLeftBtnClick(true);
			
			// With no id, no request is made and the popup is never shown.
			id = this.getIntent().getStringExtra("id");
			if (!StringUtils.isEmpty(id)) {
				// Shown before the request; each callback path dismisses it.
				mLoadingDataPopWindow.showDelayed();
				getProductDetails();
			}
		} catch (Exception e) {
		}
	}
	/**
	 * 初始化控件
	 */
	private void setMainView() {
		if (utilsImageLoader == null) {
			utilsImageLoader = new xUtilsImageLoader(getApplicationContext());
		}
		 // 按宽度设置高度
		LinearLayoutBox.post(new Runnable() {
			@Override
			public void run() {
				int Width = LinearLayoutBox.getWidth();
				LinearLayoutBox.getHeight();
				// Height is width / (1 + 2/3), i.e. three fifths of the width; for example, a
				// width of 1080 gives 1080 / 1.6667 = 648.
				LinearLayoutBox.setLayoutParams(new LinearLayout.LayoutParams(Width,(int) (Width / (1 + 2 / 3.0f))));
			}
		});
	}
	/**
	 * 显示美容院信息
	 * @param parlorInfo
	 */
	private void setBeautyParlorInfoText(BeautyParlorInfo parlorInfo) {
		// Leaves the title, address and phone untouched when the service has no parlor attached.
		if (parlorInfo != null) {
			this.setTitleStr(parlorInfo.getName());
			address.setText( parlorInfo.getAddress());
			tel.setText(parlorInfo.getTel());
		}
	}
	/**
	 * 显示服务详情
	 */
	private void showView(BeautyServices beautyServices) {
		//根据产品是否下架来设置预订按钮
		if (beautyServices.getService_state().equalsIgnoreCase("1")) {
			// State "1" gets the normal style and the buy label; any other state gets the grey
			// style, the removed-from-sale label, and clicks are disabled.
			buttonReserve.setBackground(getResources().getDrawable(R.drawable.shape));
			buttonReserve.setText(getStr(R.string.nearby_title_buying));
		}else {
			buttonReserve.setBackground(getResources().getDrawable(R.drawable.gray_shape));
			buttonReserve.setText("已下架");
			buttonReserve.setClickable(false);
		}
		// The button is made visible only here, after a successful response.
		buttonReserve.setVisibility(View.VISIBLE);
		// 美容院名
		this.setTitleStr(beautyServices.getBeauty_parlor().getName());
		//服务名称
		t_ProductNmae.setText(beautyServices.getName());
		//服务价格
		t_ProductPrice.setText(beautyServices.getPrice_show());
    	//封面图片
		utilsImageLoader.display(imageViewCover, beautyServices.getCover());
		
		// 相关服务介绍
		String intro = beautyServices.getIntro();
		// The web section is shown only for a non-empty intro, which is loaded as trimmed UTF-8
		// HTML with no base URL.
		if (!StringUtils.isEmpty(intro)) {
			linearLayoutWeb.setVisibility(View.VISIBLE);
			webView.getSettings().setLoadsImagesAutomatically(true);
			webView.getSettings().setUseWideViewPort(false);
			webView.loadDataWithBaseURL(null, intro.trim(), "text/html", "UTF-8", null);
		}
		// Also sets the title to the parlor name, and fills in the address and phone views that
		// the phone action reads.
		setBeautyParlorInfoText(beautyServices.getBeauty_parlor());
	}
	/**
	 * 点击事件
	 * @param v
	 */
	@OnClick( {R.id.services_details_coer_buy, R.id.services_details_d, R.id.service_details_tel_d, R.id.services_details_verify, R.id.service_details_refund_verify_d} )
	public void onClick(View v) {
		// A tap that follows the previous one too quickly is ignored.
		if (!CommonUtils.isFastDoubleClick()) {
			switch (v.getId()) {
			case R.id.services_details_coer_buy:// 购买按钮
				if (!AppContext.isLogin()) {
					AppContext.Login(this, null);
				}else {
					if (beautyServices!=null) {
						// The whole BeautyServices object is passed as the "Services" extra, which
						// requires it to be Serializable or Parcelable.
						startActivity(new Intent(getApplicationContext(),ProductsAppointmentActivity.class).putExtra("Services", beautyServices));
					}
				}
				break;
			case R.id.services_details_d:// 带我去（查看地图）
				if (beautyServices!=null) {
					// Builds a map web page query from longitude then latitude, with the
					// URI-encoded parlor name as the label; sharing is turned off.
					startActivity(new Intent(getApplicationContext(), WebViewActivity.class).
							putExtra("title", beautyServices.getBeauty_parlor().getName()).
							putExtra("url", "http://m.amap.com/?q=" + beautyServices.getBeauty_parlor().getLongitude() +","+beautyServices.getBeauty_parlor().getLatitude() + "&name=" + Uri.encode(beautyServices.getBeauty_parlor().getName())).
							putExtra("isShare", false));
				}
				break;
			case R.id.service_details_tel_d:// 拨打电话
				// Dials whatever the phone view shows, which is empty until details load.
				callPhone(tel.getText().toString());
				break;
			// The verify and refund-verify ids are registered for clicks but land here and do
			// nothing.
			default:
				break;
			}
		}
	}
	/**
	 * 网络：获取服务信息
	 */
	private void getProductDetails() {
		Map<String,Object> map = new HashMap<String, Object>();
		map.put("id", id);
		AppContext.getHtmlUitls().xUtils(HttpRequest.HttpMethod.POST, AppContext.getHtmlUitls().getData_url(), 
		AppContext.getHtmlUitls().getMapParams("beauty_parlor.service.info", JsonUtil.toJson(map), ""),
		null,
		new AndroidCallBack.HttpCallback() {
			@Override
			public void onError(String msg) {
				toast(msg);
				mLoadingDataPopWindow.dismissAnimation();
			}
			@Override
			public void onBack(JSONObject json) {
				try {
					// A null result leaves beautyServices null and the views unfilled.
					beautyServices = JsonUtil.fromJson(json.getString("result"), BeautyServices.class);
					if (beautyServices != null) {
						showView(beautyServices);
					}
				} catch (Exception e) {
				}finally{
					// Dismisses the popup even when parsing or showView throws.
					mLoadingDataPopWindow.dismissAnimation();
				}
			}
			@Override
			public void onNoConn() {
				mLoadingDataPopWindow.dismissAnimation();
				toast("无法连接到服务，请检查网络连接是否可用。");
			}
		});
	}
}
