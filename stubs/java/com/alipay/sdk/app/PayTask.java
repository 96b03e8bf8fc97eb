// Stand-in for the Alipay SDK (not served): billing stand-in, every payment answers "cancelled by the user" (resultStatus 6001), so nothing is paid.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo) {
        return "resultStatus={6001};memo={用户中途取消};result={}";
    }
}
