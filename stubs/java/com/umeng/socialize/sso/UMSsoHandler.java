// Stand-in for the old Umeng social API (not served): a single-sign-on handler (the stand-in has none to hand out).
package com.umeng.socialize.sso;

import android.content.Intent;

public class UMSsoHandler {
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
