// Stand-in for the WeChat SDK (not served): a payment request (billing stand-in: it is never sent, see IWXAPI).
package com.tencent.mm.sdk.modelpay;

public class PayReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;
}
