/*
 * Lets the user pick WeChat or Alipay for a list of goods, starts that payment, and records a
 * successful Alipay payment on the server. It works in two modes. With an "orderForm" extra it
 * pays that existing order: isAlipay is true, the phone field is locked, and submit calls
 * getWinxinPay. Otherwise it places a new order from the "goodsList" extra through getOrderNumber.
 * Requests run on new threads, and results that need the UI come back as mHandler messages.
 * getPaymentMeans starts no payment until getAlipay's config reply has filled configs with at
 * least one entry.
 */
package com.brilezo.actvity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.PauseOnScrollListener;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.brilezo.AppContext;
import com.brilezo.R;
import com.brilezo.adapter.OrderFormAdapter;
import com.brilezo.alipay.Alipay;
import com.brilezo.alipay.PayResult;
import com.brilezo.business.Goods;
import com.brilezo.business.OrderAlipay;
import com.brilezo.business.OrderForm;
import com.brilezo.business.OrderWeixin;
import com.brilezo.business.PlipayConfig;
import com.brilezo.fragment.BaseActivity;
import com.brilezo.html.AndroidCallBack;
import com.brilezo.util.JsonUtil;
import com.brilezo.util.StringUtils;
import com.brilezo.utils.xUtilsImageLoader;
import com.brilezo.view.LoadingDataPopWindow;
import com.brilezo.view.MyEditText;
import com.brilezo.view.MyListView;
import com.brilezo.view.PhoneNumberTextWatcher;
import com.brilezo.wx_pay.WxPay;
import com.brilezo.wxapi.WXPayCallBackListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/*
 * 功能:订单页面
 */
@SuppressLint("HandlerLeak")
public class OrderFormActivity extends BaseActivity implements
		WXPayCallBackListener {
	@ViewInject(R.id.order_list_id)
	private MyListView myListView;
	@ViewInject(R.id.order_phobe_id)
	private MyEditText orderPhone;
	@ViewInject(R.id.order_alipayType_wx_id)
	private TextView alipayType_Wx;
	@ViewInject(R.id.order_alipayType_alipay_id)
	private TextView alipayTypeAlipay;
	@ViewInject(R.id.order_submit_id)
	private Button orderSubmit;
	@ViewInject(R.id.order_sun_id)
	private TextView orderSunNumber;
	private String title = "";
	/**
	 * Server id of the order being paid. It comes from the passed order or from the order-add
	 * reply, and is later sent as long_id when marking the order paid.
	 */
	private String order_long_id = "";
	private ArrayList<Goods> ordreData = null;
	private List<Map<String, Object>> list = null;
	private OrderForm orderForm = null;
	private String phone = "";
	/**
	 * Pay type sent to the server, "weixin" or "alipay". WeChat is selected until the user or a
	 * passed order changes it.
	 */
	private String alipayType = "weixin";
	private Alipay alipay = null;
	private WxPay wxPay = null;
	private OrderAlipay orderAlipay = null;
	private OrderWeixin orderWeixin = null;
	private LoadingDataPopWindow mLoadingDataPopWindow = null;
	/**
	 * True when paying an existing order from the intent rather than placing a new one. It picks
	 * the submit path and where the screen goes after success.
	 */
	private boolean isAlipay = false;
	/**
	 * Pay options from the "common.pay.config" reply. The field is null until that reply is
	 * parsed, and getPaymentMeans starts nothing while it is null or empty.
	 */
	private ArrayList<PlipayConfig> configs = null;
	private xUtilsImageLoader utilsImageLoader = null;
	private OrderFormAdapter adapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_orderform_view);
		ViewUtils.inject(this);
		intiView();
	}

	/**
	 * Requests the pay config first, then reads the intent extras to choose the mode, fills the
	 * goods list, the phone field and the total.
	 */
	private void intiView() {
		if (utilsImageLoader == null)
			utilsImageLoader = new xUtilsImageLoader(getApplicationContext());
		mLoadingDataPopWindow = new LoadingDataPopWindow(this);
		setLeftBtnClick(true);
		getAlipay();
		// Any exception in this block is ignored. The phone, listener and total setup below still
		// run with whatever fields were set before it.
		try {
			orderForm = (OrderForm) getIntent().getSerializableExtra("orderForm");
			// When an orderForm is present its own goods replace this list, so "goodsList" only
			// matters for a new order.
			ordreData = (ArrayList<Goods>) getIntent().getSerializableExtra("goodsList");
			if (orderForm != null) {
				phone = orderForm.getOrder_mobile();
				ordreData = orderForm.getGoods();
				alipayType = orderForm.getOrder_pay_type();
				order_long_id = null;
				order_long_id = orderForm.getOrder_long_id();
				title = getStr(R.string.pay);
				isAlipay = true;
			} else {
				phone = AppContext.getUserInfo().getUser_mobile();
				title = getStr(R.string.order_title);
			}
			setTitleStr(title);
			setAlipayType(alipayType);
			// The adapter is only set for a non-empty list, so an order with no goods shows no
			// rows.
			if (ordreData != null && !ordreData.isEmpty()) {
				adapter = new OrderFormAdapter(getApplicationContext(),
						ordreData, utilsImageLoader);
				myListView.setAdapter(adapter);
			}
		} catch (Exception e) {
		}
		if (!StringUtils.isEmpty(phone)) {
			// For an existing order the phone field is disabled and its remove control is off. For
			// a new order both stay on.
			orderPhone.setEnabled(!isAlipay);
			orderPhone.setIsRemove(!isAlipay);
			orderPhone.setText(StringUtils.getNumberFormat344(phone));
			orderPhone.setSelection(orderPhone.getText().toString().trim()
					.length());
		}
		orderPhone.addTextChangedListener(new PhoneNumberTextWatcher(
				orderPhone));
		myListView.setOnScrollListener(new PauseOnScrollListener(utilsImageLoader.getBitmapUtils(), true, true));
		// The total shown is getSun's sum of all goods, formatted through order_sun_value.
		orderSunNumber.setText(String.format(getString(R.string.order_sun_value), getSun()));
	}

	@OnClick({ R.id.order_submit_id, R.id.order_alipayType_wx_id,R.id.order_alipayType_alipay_id })
	public void clickMethod(View v) {
		switch (v.getId()) {
		case R.id.order_alipayType_wx_id:
			alipayType = "weixin";
			setAlipayType(alipayType);
			break;
		case R.id.order_alipayType_alipay_id:
			alipayType = "alipay";
			setAlipayType(alipayType);
			break;
		case R.id.order_submit_id:
			if (isAlipay) {
				mLoadingDataPopWindow.show();
				getWinxinPay();
			} else {
				if (isAccountVerification()) {
					mLoadingDataPopWindow.show();
					getOrderNumber();
				}
			}
			break;
		}
	}

	/**
	 * Builds the Alipay order from the first goods item's name and shop name plus an amount. The
	 * amount is the passed order's money for an existing order, or the getSun total for a new one,
	 * whose id then comes from orderWeixin. ordreData must hold at least one item for get(0). The
	 * payment started is then chosen by alipayType.
	 */
	private void getPaymentMeans(OrderWeixin orderWeixin, OrderForm orderForm) {
		if (orderForm != null) {
			orderAlipay = new OrderAlipay(orderForm.getOrder_long_id(), ordreData.get(0).getGoods_name(), ordreData.get(0).getShop_name(),   orderForm.getOrder_money());
		} else {
			orderAlipay = new OrderAlipay(orderWeixin.getOrder_long_id(),ordreData.get(0).getGoods_name(), ordreData.get(0).getShop_name(),   String.valueOf(getSun()));
		}
		if (alipayType.equalsIgnoreCase("weixin")) {
			if (configs == null || configs.isEmpty())
				return;
			wxPay = new WxPay(getApplicationContext(), mHandler, orderWeixin);
			wxPay.alipay();
			// This activity is stored as AppContext.mPayCallBackListener, the
			// WXPayCallBackListener whose WXPaySuccess ends the flow below.
			AppContext.mPayCallBackListener = this;
		} else {
			if (configs == null || configs.isEmpty())
				return;
			// Each config whose pay type is "alipay" is handed to a new Alipay together with
			// mHandler, whose what 3 case parses an Alipay result string.
			for (PlipayConfig config : configs) {
				if (config.getPay_type().equals("alipay")) {
					alipay = new Alipay(this, mHandler, orderAlipay,config);
					alipay.alipay();
				}
			}
		}
	}
	@Override
	public void WXPaySuccess() {
		MyOrderFormActivity.isFalse = true;
		if (isAlipay) {
			finish();
		} else {
			startActivity(new Intent(getApplicationContext(),MyOrderFormActivity.class));
		}
	}
	// 切换支付方式的选中显示
	private void setAlipayType(String alipayType) {
		// The chosen option gets the _d radio and logo drawables with black_order text, and the
		// other option gets the _n ones with gray_order. Any other value changes nothing.
		if (alipayType.equalsIgnoreCase("weixin")) {
			Drawable weixin_left = getResources().getDrawable(R.drawable.android_order_radio_d);
			// setCompoundDrawables draws each drawable within its own bounds, so the bounds are
			// set to its minimum size first.
			weixin_left.setBounds(0, 0, weixin_left.getMinimumWidth(), weixin_left.getMinimumHeight());
			Drawable weixin_right = getResources().getDrawable(R.drawable.android_order_wx_d);
			weixin_right.setBounds(0, 0, weixin_right.getMinimumWidth(), weixin_right.getMinimumHeight());
			alipayType_Wx.setCompoundDrawables(weixin_left, null, weixin_right,null);
			alipayType_Wx.setTextColor(getResources().getColor(R.color.black_order));
			
			Drawable alipay_left = getResources().getDrawable(R.drawable.android_order_radio_n);
			alipay_left.setBounds(0, 0, alipay_left.getMinimumWidth(), alipay_left.getMinimumHeight());
			Drawable alipay_right = getResources().getDrawable(R.drawable.android_order_alipay_n);
			alipay_right.setBounds(0, 0, alipay_right.getMinimumWidth(), alipay_right.getMinimumHeight());
			alipayTypeAlipay.setCompoundDrawables(alipay_left, null, alipay_right, null);
			alipayTypeAlipay.setTextColor(getResources().getColor(R.color.gray_order));
		} else if (alipayType.equalsIgnoreCase("alipay")) {
			Drawable alipay_left = getResources().getDrawable(R.drawable.android_order_radio_d);
			alipay_left.setBounds(0, 0, alipay_left.getMinimumWidth(), alipay_left.getMinimumHeight());
			Drawable alipay_right = getResources().getDrawable(R.drawable.android_order_alipay_d);
			alipay_right.setBounds(0, 0, alipay_right.getMinimumWidth(), alipay_right.getMinimumHeight());
			alipayTypeAlipay.setCompoundDrawables(alipay_left, null, alipay_right, null);
			alipayTypeAlipay.setTextColor(getResources().getColor(R.color.black_order));
			
			Drawable weixin_left = getResources().getDrawable(R.drawable.android_order_radio_n);
			weixin_left.setBounds(0, 0, weixin_left.getMinimumWidth(), weixin_left.getMinimumHeight());
			Drawable weixin_right = getResources().getDrawable(R.drawable.android_order_wx_n);
			weixin_right.setBounds(0, 0, weixin_right.getMinimumWidth(), weixin_right.getMinimumHeight());
			alipayType_Wx.setCompoundDrawables(weixin_left, null, weixin_right,null);
			
			alipayType_Wx.setTextColor(getResources().getColor(R.color.gray_order));
		}
	}

	// 验证手机号
	private boolean isAccountVerification() {
		boolean valid = false;
		// Checks run in this order and the first failure shows its toast: empty text, fewer than
		// 11 characters, then a leading "0". For example, "01234567890" passes the length check
		// but is rejected.
		if (StringUtils.isEmpty(getStr(orderPhone))) {
			toast(getStr(R.string.verification_hint_account1));
		} else if (getStr(orderPhone).length() < 11) {
			toast(getStr(R.string.verification_hint_account2));
		} else if (getStr(orderPhone).substring(0, 1).equalsIgnoreCase("0")) {
			toast(getStr(R.string.verification_hint_account1));
		} else {
			valid = true;
		}
		return valid;
	}
	/**
	 * On a new thread, posts "user.order.add" with the mobile, the pay type and the getGoods list
	 * as JSON. A result with success "1" stores its order_long_id and sends what 1, so mHandler
	 * starts payment on the UI thread. A different flag, a null parse or an exception sends what 0
	 * with a message.
	 */
	private void getOrderNumber() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("mobile", getStr(orderPhone));
				map.put("pay_type", alipayType);
				map.put("goods", getGoods());
				AppContext.getHtmlUitls().xUtils(HttpRequest.HttpMethod.POST,
						AppContext.getHtmlUitls().getData_url(),
						AppContext.getHtmlUitls().getMapParams(
								"user.order.add", JsonUtil.toJson(map), ""),
						null, new AndroidCallBack.HttpCallback() {
							@Override
							public void onError(String msg) {
								mLoadingDataPopWindow.dismiss();
								// Errors go through mHandler's what 0 case, which shows obj as a
								// toast.
								Message _Msg = mHandler.obtainMessage(0, msg);
								mHandler.sendMessage(_Msg);
							}

							@Override
							public void onBack(JSONObject json) {
								String msg = "未获取订单";
								try {
									orderWeixin = JsonUtil.fromJson(
											json.getString("result"),
											OrderWeixin.class);
									if (orderWeixin != null) {
										if (orderWeixin.getSuccess().equalsIgnoreCase("1")) {
											order_long_id = null;
											order_long_id = orderWeixin.getOrder_long_id();
											Message _Msg = mHandler.obtainMessage(1, orderWeixin);
											mHandler.sendMessage(_Msg);
										}else{
											Message _Msgs = mHandler.obtainMessage(0, "下单失败");
											mHandler.sendMessage(_Msgs);
										}
									}else{
										Message _Msgs = mHandler.obtainMessage(0, msg);
										mHandler.sendMessage(_Msgs);
									}
								} catch (Exception e) {
									mHandler.sendMessage(mHandler.obtainMessage(0, msg));
								}finally{
									// The popup is dismissed in finally, so every reply outcome
									// removes it.
									mLoadingDataPopWindow.dismiss();
								}
							}
							@Override
							public void onNoConn() {
								// Called on the request thread; the popup and the toast need the UI thread.
								runOnUiThread(new Runnable() {
									public void run() {
										mLoadingDataPopWindow.dismiss();
										toast("无法连接到服务，请检查网络连接是否可用。");
									}
								});
							}
						});
			}
		}).start();
	}
	/**
	 * Only reached for an existing order, since it reads orderForm's id. It posts
	 * "user.order.weixin.pay" and wraps the returned Weixin_pay in an OrderWeixin with empty
	 * strings for the other fields. It then calls getPaymentMeans with orderForm straight from the
	 * reply callback, not through mHandler, so the id and amount come from the passed order.
	 */
	private void getWinxinPay() {
		new Thread(new Runnable() {
			public void run() {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("order_id", orderForm.getOrder_id());
				AppContext.getHtmlUitls().xUtils(HttpRequest.HttpMethod.POST,AppContext.getHtmlUitls().getData_url(),
						AppContext.getHtmlUitls().getMapParams("user.order.weixin.pay",JsonUtil.toJson(map), ""),
						null, new AndroidCallBack.HttpCallback() {
							public void onError(String msg) {
								mLoadingDataPopWindow.dismiss();
								Message _Msg = mHandler.obtainMessage(0, msg);
								mHandler.sendMessage(_Msg);
							}
							public void onBack(JSONObject json) {
								try {
									OrderWeixin.Weixin_pay pay = JsonUtil.fromJson(json.getString("result"), OrderWeixin.Weixin_pay.class);
									// A null pay result starts nothing and shows no message; only
									// the popup is dismissed.
									if (pay != null) {
										orderWeixin = new OrderWeixin("", "", "",pay);
										getPaymentMeans(orderWeixin, orderForm);
									}
								} catch (Exception e) {
									mHandler.sendMessage(mHandler.obtainMessage(0, "支付失败"));
								}finally{
									mLoadingDataPopWindow.dismiss();
								}
							}
							@Override
							public void onNoConn() {
								// Called on the request thread; the popup and the toast need the UI thread.
								runOnUiThread(new Runnable() {
									public void run() {
										mLoadingDataPopWindow.dismiss();
										toast("无法连接到服务，请检查网络连接是否可用。");
									}
								});
							}
						});
			}
		}).start();
	}
	/**
	 * Passes the id on as pay_order_num. The Alipay success case calls this with order_long_id, so
	 * long_id and pay_order_num then carry the same id.
	 */
	private void setState(final String pay_order_num) {
		getUptatState(pay_order_num);
	}
	/**
	 * 成功支付后更新订单支付状态
	 * @param pay_order_num
	 */
	private void getUptatState(final String pay_order_num) {
		new Thread(new Runnable() {
			public void run() {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("long_id", order_long_id);
				map.put("pay_type", alipayType);
				// The state is always "success"; this request is only sent from the 9000 Alipay
				// result case.
				map.put("state", "success");
				map.put("pay_order_num", pay_order_num);
				AppContext.getHtmlUitls().xUtils(HttpRequest.HttpMethod.POST,AppContext.getHtmlUitls().getData_url(),
						AppContext.getHtmlUitls().getMapParams("user.order.set.pay.state",JsonUtil.toJson(map), ""),
						null, new AndroidCallBack.HttpCallback() {
							public void onError(String msg) {
								mLoadingDataPopWindow.dismiss();
								Message _Msg = mHandler.obtainMessage(0, msg);
								mHandler.sendMessage(_Msg);
							}
							public void onBack(JSONObject json) {
								try {
									JSONObject result = new JSONObject(json.getString("result"));
									
									// A success flag of "1" ends the flow as WXPaySuccess does.
									// Any other flag, or a reply without these fields, shows the
									// update-failed toast.
									if (result.getString("success").equalsIgnoreCase("1")) {
										MyOrderFormActivity.isFalse = true;
										if (isAlipay) {
											finish();
										}else{
											startActivity(new Intent(getApplicationContext(),MyOrderFormActivity.class));
										}
									} else {
										mHandler.sendMessage(mHandler.obtainMessage(0, "订单状态更新失败"));
									}
								} catch (Exception e) {
									mHandler.sendMessage(mHandler.obtainMessage(0, "订单状态更新失败"));
								}finally{
									mLoadingDataPopWindow.dismiss();
								}
							}
							@Override
							public void onNoConn() {
								// Called on the request thread; the popup and the toast need the UI thread.
								runOnUiThread(new Runnable() {
									public void run() {
										mLoadingDataPopWindow.dismiss();
										toast("无法连接到服务，请检查网络连接是否可用。");
									}
								});
							}
						});
			}
		}).start();
	}
	/**
	 * Posts "common.pay.config" for android and stores the parsed list in configs. An empty or
	 * missing list hides both pay options; otherwise the option for each weixin or alipay entry is
	 * made visible.
	 */
	private void getAlipay(){
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("os_type", "android");
		AppContext.getHtmlUitls().xUtils(HttpRequest.HttpMethod.POST,AppContext.getHtmlUitls().getData_url(),
				AppContext.getHtmlUitls().getMapParams("common.pay.config",JsonUtil.toJson(map), ""),
				null, new AndroidCallBack.HttpCallback() {
				@Override
				public void onError(String msg) {
					toast(msg);
				}
				@Override
				public void onBack(JSONObject json) {
					try {
						// The TypeToken gives Gson the List<PlipayConfig> element type, and the
						// result is cast to ArrayList to fit configs.
						configs = (ArrayList<PlipayConfig>) JsonUtil.fromJson(json.getString("result"), new TypeToken<List<PlipayConfig>>() {}.getType());
						if (configs == null || configs.isEmpty()) {
							alipayType_Wx.setVisibility(View.GONE);
							alipayTypeAlipay.setVisibility(View.GONE);
							return;
						}
						for (PlipayConfig config : configs) {
							if (config.getPay_type().equals("weixin")) {
								alipayType_Wx.setVisibility(View.VISIBLE);
							} else if(config.getPay_type().equals("alipay")){
								alipayTypeAlipay.setVisibility(View.VISIBLE);
							}
						}
					} catch (Exception e) {
						// A parse failure only toasts via what 0, and configs may stay null, which
						// keeps getPaymentMeans from starting a payment.
						mHandler.sendMessage(mHandler.obtainMessage(0, "未获取支付配置"));
					}
				}
				@Override
				public void onNoConn() {
					toast("无法连接到服务，请检查网络连接是否可用。");
				}
			});
		}
	/**
	 * Builds one map of id and number per goods item, so two items give two maps. It also replaces
	 * the list field and returns an empty list when there are no goods.
	 */
	private List<Map<String, Object>> getGoods() {
		list = new ArrayList<Map<String, Object>>();
		if (ordreData != null && !ordreData.isEmpty()) {
			for (Goods goods : ordreData) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("id", goods.getGoods_id());
				map.put("number", goods.getGoods_number());
				list.add(map);
			}
		}
		return list;
	}
	/**
	 * Adds each item's goodsSun() starting from 0.0. For example, 12.5 and 7.5 give 20.0, and no
	 * goods give 0.0.
	 */
	private double getSun(){
		double models = 0.0;
		if (ordreData != null && !ordreData.isEmpty()) {
			for (Goods goods : ordreData) {
				models = models+(goods.goodsSun());
			}
			return models;
		}
		return models;
	}

	/**
	 * Created with the activity on the main thread, so handleMessage runs there. what 0 shows obj
	 * as a toast, what 1 starts payment for a new order's OrderWeixin, and what 3 handles an
	 * Alipay result string. Other codes are ignored.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:// 错误提示
				toast(msg.obj.toString());
				break;
			case 1:
				// orderForm is passed as null, so getPaymentMeans takes the id from the new order
				// and the amount from getSun.
				getPaymentMeans((OrderWeixin) msg.obj,null);
				break;
			case 3:
				PayResult payResult = new PayResult((String) msg.obj);
				// 支付宝返回此次支付结果及加签
				payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
				if (TextUtils.equals(resultStatus, "9000")) {
					toast("支付成功");
					// order_long_id holds the id from the order-add reply or from the passed
					// order.
					setState(order_long_id);
				} else {
					// 判断resultStatus 为非“9000”则代表可能支付失败
					// “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
					if (TextUtils.equals(resultStatus, "8000")) {
						toast("支付结果确认中");
					} else {
						// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
						toast("支付失败");
					}
				}
				break;
			}

		};
	};
}
