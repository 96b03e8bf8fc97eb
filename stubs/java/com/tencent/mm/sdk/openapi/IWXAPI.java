// Stand-in for the WeChat SDK (not served): billing stand-in, WeChat is never there, so nothing is sent and nothing is paid.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelpay.PayReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean sendReq(PayReq req);
}
