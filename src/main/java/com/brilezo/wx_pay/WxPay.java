/*
 * Copies the server's prepay fields from the order into a WeChat PayReq and hands it to the WeChat
 * app through the Open SDK. Only a failure to send the request is reported, as a message to the
 * handler; success produces nothing here.
 */
package com.brilezo.wx_pay;

import android.content.Context;
import android.os.Handler;

import com.brilezo.business.OrderWeixin;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付: 用服务器返回的预支付信息调起微信
 * 调不起时给 mHandler 发 what=0 的错误提示
 */
public class WxPay {

	private Context context;
	private Handler mHandler;
	private OrderWeixin orderWeixin;

	public WxPay(Context context, Handler mHandler, OrderWeixin orderWeixin) {
		this.context = context;
		this.mHandler = mHandler;
		this.orderWeixin = orderWeixin;
	}

	public void alipay() {
		IWXAPI api = WXAPIFactory.createWXAPI(context, null);
		// The app id is registered with the SDK before the request is sent.
		api.registerApp(Constants.APP_ID);
		OrderWeixin.Weixin_pay pay = orderWeixin.getWeixin_pay();
		PayReq req = new PayReq();
		req.appId = Constants.APP_ID;
		req.partnerId = pay.getPartnerid();
		req.prepayId = pay.getPrepayid();
		req.nonceStr = pay.getNoncestr();
		req.timeStamp = pay.getTimestamp();
		// A fixed value, unlike the other fields, which all come from the order.
		req.packageValue = "Sign=WXPay";
		req.sign = pay.getSign();
		// sendReq returns false when the request could not be passed on. The handler then gets
		// what 0 with the text as obj.
		if (!api.sendReq(req)) {
			mHandler.obtainMessage(0, "支付失败").sendToTarget();
		}
	}
}
