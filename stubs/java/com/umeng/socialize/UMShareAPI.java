// Stand-in for the Umeng social SDK (not served): nothing signs in; no platform app is installed; callers hear onCancel on the main thread.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {
    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        return false;
    }

    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        cancel(platform, 0, listener);
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        cancel(platform, 2, listener);
    }

    /**
     * Unlike the Umeng SDK, which signs in or fetches the profile, both callers only get onCancel
     * here, on the main thread.
     */
    private static void cancel(final SHARE_MEDIA platform, final int action, final UMAuthListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onCancel(platform, action);
            }
        });
    }
}
