/*
 * Builds an Alipay mobile payment request from an order and the merchant configuration, signs it
 * and runs the payment off the calling thread. alipay() assembles the order string from
 * key="value" pairs and RSA-signs it with the configured PKCS8 private key through SignUtils. It
 * then URL-encodes only the signature and appends it together with the sign type. A new thread
 * calls PayTask.pay and posts the result string to the supplied Handler in a message with what =
 * 3, so the caller's handler must match that code.
 */
package com.brilezo.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.brilezo.business.OrderAlipay;
import com.brilezo.business.PlipayConfig;

import java.net.URLEncoder;

public class Alipay {

	private Activity activity = null;
	private Handler mHandler = null;
	private OrderAlipay orderAlipay = null;
	private PlipayConfig configs = null;

	/**
	 * Leaves every field null. alipay() needs the four-argument constructor because it reads the
	 * config, the order and the handler.
	 */
	public Alipay() {
	}

	public Alipay(Activity activity, Handler mHandler, OrderAlipay orderAlipay, PlipayConfig configs) {
		this.activity = activity;
		this.mHandler = mHandler;
		this.orderAlipay = orderAlipay;
		this.configs = configs;
	}

	public void alipay() {

		// 订单
		String orderInfo = getOrderInfo();

		// 对订单做RSA 签名
		String sign = sign(orderInfo);
		// Only the signature is URL-encoded; the order string is sent exactly as it was signed.
		try {
			// 仅需对sign 做URL编码
			sign = URLEncoder.encode(sign, "UTF-8");
		} catch (Exception e) {

		}

		// 完整的符合支付宝参数规范的订单信息
		final String payInfo = orderInfo + "&sign=\"" + sign + "\"&" + getSignType();

		// PayTask.pay runs on this separate thread, not on the thread that called alipay().
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(activity);
				// 调用支付接口，获取支付结果
				String result = alipay.pay(payInfo);

				Message msg = new Message();
				msg.what = 3;
				msg.obj = result;
				// The result goes back through the Handler, so the code that handles it runs on
				// the handler's thread.
				mHandler.sendMessage(msg);
			}
		};

		// 在子线程中调用支付
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/**
	 * create the order info. 创建订单信息
	 * 
	 */
	private String getOrderInfo() {

		// 签约合作者身份ID
		String orderInfo = "partner=" + "\"" + configs.getConfig().getPartner() + "\"";

		// 签约卖家支付宝账号
		orderInfo += "&seller_id=" + "\"" + configs.getConfig().getSellerId() + "\"";

		// 商户网站唯一订单号
		orderInfo += "&out_trade_no=" + "\"" + orderAlipay.getO_Id() + "\"";

		// 商品名称
		orderInfo += "&subject=" + "\"" + orderAlipay.getO_Name() + "\"";

		// 商品详情
		orderInfo += "&body=" + "\"" + orderAlipay.getO_Detail() + "\"";

		// 商品金额
		orderInfo += "&total_fee=" + "\"" + orderAlipay.getO_Sun() + "\"";

		// 服务器异步通知页面路径
		orderInfo += "&notify_url=" + "\"" + configs.getConfig().getNotifyUrl() + "\"";

		// 服务接口名称， 固定值
		orderInfo += "&service=\"mobile.securitypay.pay\"";

		// 支付类型， 固定值
		orderInfo += "&payment_type=\"1\"";

		// 参数编码， 固定值
		orderInfo += "&_input_charset=\"utf-8\"";

		// 设置未付款交易的超时时间（30分钟）
		orderInfo += "&it_b_pay=\"30m\"";

		// 支付宝处理完请求后，当前页面跳转到商户指定页面的路径
		orderInfo += "&return_url=\"m.alipay.com\"";

		// Each value is wrapped in double quotes and the pairs are joined with &, as in
		// partner="…"&seller_id="…"; the order values are inserted without escaping.
		return orderInfo;
	}

	/**
	 * sign the order info. 对订单信息进行签名
	 * 
	 * @param content
	 *            待签名订单信息
	 */
	private String sign(String content) {
		return SignUtils.sign(content, configs.getConfig().getPrivateKeyPkcs8());
	}

	/**
	 * get the sign type we use. 获取签名方式
	 * 
	 */
	private String getSignType() {
		return "sign_type=\"RSA\"";
	}

}
