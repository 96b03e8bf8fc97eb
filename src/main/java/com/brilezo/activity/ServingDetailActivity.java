/*
 * Shows the details of one service, fetched by the intent's "id" through
 * beauty_parlor.service.info. intiView adds either an inflated middle view or a network-error
 * layout to the scroll view, and requests data only when online with a non-empty id. setViewMiddle
 * fills the view from the response, stores serviceDetails, turns on sharing and attaches the click
 * listeners. onClick then handles reservations, which need a login, plus a map page and a phone
 * call. Because listeners are attached only in setViewMiddle, no click can reach onClick before
 * serviceDetails is set.
 */
package com.brilezo.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quatalix.component.pulltorefresh.PullToRefreshBase;
import com.quatalix.component.pulltorefresh.PullToRefreshScrollView;
import com.brilezo.AppContext;
import com.brilezo.R;
import com.brilezo.actvity.WebViewActivity;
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
 * <pre>
 * @Desc：服务详情Activity
 * </pre>
 */
public class ServingDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Service id from the intent, used both for the detail request and for the share URL.
     */
    private String id = "";
    private PullToRefreshScrollView pullToRefreshScrollView = null;
    private LinearLayout LinearLayoutBox = null;
    private View viewMiddle = null;
    /**
     * Set only in setViewMiddle once a response arrives; onClick reads it for the reservation and
     * map actions.
     */
    private ServiceDetails serviceDetails = null;
    /**
     * Kept as a field so the phone click can read back the number that is shown.
     */
    private TextView textViewPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_serving_detail);
        intiView();
    }

    private void intiView() {
        setLeftBtnClick(true);

        pullToRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.serving_scrollview);
        // Inflated without a parent and added to the scroll view later, and only when the network
        // is available.
        viewMiddle = getLayoutInflater().inflate(R.layout.activity_serving_detail_middle, null);
        LinearLayoutBox = (LinearLayout) findViewById(R.id.layout_vicinity_box_id);
        // Both the content and the bottom button box stay hidden until detail data arrives, so an
        // empty layout is never shown.
        LinearLayoutBox.setVisibility(View.GONE);
        viewMiddle.setVisibility(View.GONE);
        // Pull-to-refresh is turned off, so the wrapper only scrolls and the detail is loaded
        // once.
        pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.DISABLED);
        pullToRefreshScrollView.getRefreshableView().requestDisallowInterceptTouchEvent(true);
        if (isNetworkConnected()) {
            pullToRefreshScrollView.addView(viewMiddle);
            try {
                id = getIntent().getStringExtra("id");
                if (!isEmpty(id)) {
                    getDataServicesDetail();
                }
            } catch (Exception e) {
                LogUtil.e("获取服务详情ID异常");
            }
        } else {
            pullToRefreshScrollView.addView(getLayoutInflater().inflate(R.layout.refresh_net_error, null));
        }
    }

    /**
     * A null response does nothing, so the views stay hidden.
     */
    private void setViewMiddle(ServiceDetails services) {
        if (services != null) {
            // The share URL is the share_Server_url string followed by the service id.
            Share share = new Share();
            share.setShareTitle("示例应用--服务项目详情");
            share.setShareContent(services.getName());
            share.setShareImgMedia(getStr(R.string.share_default_img));
            share.setShareUrl(getStr(R.string.share_Server_url) + id);
            setTitleShare(true, share);

            serviceDetails = services;

            viewMiddle.setVisibility(View.VISIBLE);
            LinearLayoutBox.setVisibility(View.VISIBLE);

            SimpleDraweeView imageViewCover = (SimpleDraweeView) viewMiddle.findViewById(R.id.serving_detail_cover_id);
            ViewGroup.LayoutParams lp = imageViewCover.getLayoutParams();

            // The cover spans the display width, and its height is the width divided by 2.142857.
            // For example, 1080 px wide gives 504 px tall.
            int d_width = display.getWidth();
            lp.width = d_width;
            lp.height = (int) (d_width / 2.142857F);
            imageViewCover.setLayoutParams(lp);


            if (!StringUtils.isEmpty(services.getCover())) {
                imageViewCover.setImageURI(Uri.parse(services.getCover()));
            }


            TextView textViewName = (TextView) viewMiddle.findViewById(R.id.serving_detail_name_id);
            String servicesName = services.getName();
            if (textViewName != null) {
                if (!StringUtils.isEmpty(servicesName)) {
                    textViewName.setText(servicesName);
                }
                // The title is set from the name even when the name is empty, as long as the name
                // view exists.
                setTitleStr(servicesName);
            }

            TextView textViewPrice = (TextView) viewMiddle.findViewById(R.id.serving_detail_price_id);
            if (textViewPrice != null) {
                String price = services.getPrice_show();
                if (!StringUtils.isEmpty(price)) {
                    textViewPrice.setText(price);
                }
            }

            CommonWebView webView = (CommonWebView) viewMiddle.findViewById(R.id.serving_detail_customwebView_id);
            LinearLayout layoutBox = (LinearLayout) viewMiddle.findViewById(R.id.LinearLayout_customwebView_id);
            // The intro box starts hidden and is shown only when the intro HTML is non-empty.
            layoutBox.setVisibility(View.GONE);
            if (webView != null) {
                if (!StringUtils.isEmpty(services.getIntro())) {
                    layoutBox.setVisibility(View.VISIBLE);
                    webView.getSettings();
                    webView.setBackgroundColor(Color.TRANSPARENT);
                    WebSettings webSettings = webView.getSettings();
                    // The intro is loaded as an HTML string with JavaScript enabled, no base URL
                    // and no zoom controls.
                    webSettings.setJavaScriptEnabled(true);
                    webSettings.setBuiltInZoomControls(false);
                    webSettings.setSupportZoom(false);

                    webSettings.setDisplayZoomControls(false);
                    webView.loadDataWithBaseURL(null, services.getIntro(), "text/html", "UTF-8", null);
                }else{
                    layoutBox.setVisibility(View.GONE);
                }
            }

            TextView textViewAddress = (TextView) viewMiddle.findViewById(R.id.serving_detail_address_id);
            if (textViewAddress != null) {
                // The address and phone come from the nested beauty_parlor object, whose getter
                // result is used without a null check.
                if (!StringUtils.isEmpty(services.getBeauty_parlor().getAddress())) {
                    textViewAddress.setText(services.getBeauty_parlor().getAddress());
                }
            }
            // Listeners are attached only after data is bound, so taps before the response do
            // nothing.
            viewMiddle.findViewById(R.id.linearLayout_servingdetail_address_id).setOnClickListener(this);


            textViewPhone = (TextView) viewMiddle.findViewById(R.id.serving_detail_phone_id);
            if (textViewPhone != null) {
                if (!StringUtils.isEmpty(services.getBeauty_parlor().getTel())) {
                    textViewPhone.setText(services.getBeauty_parlor().getTel());
                }
            }
            viewMiddle.findViewById(R.id.linearLayout_servingdetail_phone_id).setOnClickListener(this);

            findViewById(R.id.vicinity_button_service_id).setOnClickListener(this);
            findViewById(R.id.vicinity_button_shop_id).setOnClickListener(this);

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // When logged in, opens ReservationActivity with the parlor id and type "1"; otherwise
            // opens the login screen instead.
            case R.id.vicinity_button_service_id: {
                if (AppContext.isLogin()) {
                    startActivity(new Intent(getApplicationContext(), ReservationActivity.class).putExtra("id", serviceDetails.getBeauty_parlor().getId()).putExtra("type", "1"));
                } else {
                    startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                }
                break;
            }
            // Passes the whole serviceDetails object as the "service" extra with type "2", after
            // the same login check.
            case R.id.vicinity_button_shop_id: {
                if (AppContext.isLogin()) {
                    startActivity(new Intent(getApplicationContext(), ReservationActivity.class).putExtra("service", serviceDetails).putExtra("type", "2"));
                } else {
                    startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                }
                break;
            }
            case R.id.linearLayout_servingdetail_address_id: {
                if (serviceDetails != null) {
                    // Opens a web map page queried by longitude,latitude, with the parlor name
                    // URI-encoded so that spaces or symbols stay valid in the query.
                    startActivity(new Intent(getApplicationContext(), WebViewActivity.class).putExtra("title", serviceDetails.getBeauty_parlor().getName()).putExtra("url", "http://m.amap.com/?q=" + serviceDetails.getBeauty_parlor().getLongitude() + "," + serviceDetails.getBeauty_parlor().getLatitude() + "&name=" + Uri.encode(serviceDetails.getBeauty_parlor().getName())));
                }
                break;
            }
            case R.id.linearLayout_servingdetail_phone_id: {
                // The number is read from the text view, so if no phone was bound, the call is
                // skipped.
                String call = getText(textViewPhone);
                if (!isEmpty(call)) {
                    callPhone(call);
                }
                break;
            }
        }
    }

    /**
     * 获取服务详情
     */
    private void getDataServicesDetail() {
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        OkHttpUtil.getInstance().post()
                .host(Host.API)
                .method("beauty_parlor.service.info")
                .params(params)
                .manageRequest(this)
                .syncUI("加载中...")
                .build()
                .enqueue(new HttpCallback<CallbackMsg, ServiceDetails>() {
                    @Override
                    public void onSuccess(ServiceDetails serviceDetails) {
                        setViewMiddle(serviceDetails);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to the Umeng share SDK, so share screens started from the
        // title share action can report back.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
