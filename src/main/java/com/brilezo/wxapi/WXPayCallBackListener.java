/*
 * Single-method callback taking no arguments, used to report a successful payment.
 */
package com.brilezo.wxapi;

public interface WXPayCallBackListener {
    void WXPaySuccess();
}
