/*
 * Wraps the Umeng social SDK for one Activity. The two-argument constructor builds a ShareAction
 * filled from a Share object, with a bundled image and a listener that toasts success, failure or
 * cancel. showWindow(SHARE_MEDIA) sends that action to one platform, while showWindow() opens a
 * ShareBoardPopuWindow with the same Share. The one-argument constructor serves login, and logout
 * removes authorization through UMSocialService.
 */
package com.brilezo.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import com.brilezo.R;
import com.brilezo.business.Share;
import com.brilezo.view.ShareBoardPopuWindow;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

public class ShareUitl {

    /**
     * Used as the toast context in umShareListener and as the context for every SDK call.
     */
    private Activity activity = null;

    /** 分享监听 */
    UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA share_media) {
            Toast.makeText(activity, " 分享成功啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            Toast.makeText(activity, " 分享失败啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            Toast.makeText(activity, " 分享取消啦", Toast.LENGTH_SHORT).show();
        }
    };

    /** 面板监听器 */
    ShareBoardlistener shareBoardlistener = new ShareBoardlistener() {
        @Override
        public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {

        }
    };

    /** 分享 */
    ShareAction shareAction;

    private Share share;

    /** 第三方登录(旧版友盟接口) */
    public UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.login");

    /** 只用于第三方登录 */
    public ShareUitl(Activity activity) {
        // mController is created at field initialization for every instance, whichever constructor
        // runs; this constructor sets only activity, leaving shareAction and share null, so
        // neither showWindow variant works after it.
        this.activity = activity;
    }

    public ShareUitl(Activity activity, Share share) {
        this.activity = activity;
        this.share = share;
        shareAction = new ShareAction(activity);
        // Must follow the ShareAction assignment, since setShareContent configures that object.
        setShareContent(share);
    }


    public void showWindow(SHARE_MEDIA share_media) {
        shareAction.setPlatform(share_media).share();
    }

    /**
     * 弹出分享面板
     */
    public void showWindow() {
        ShareBoardPopuWindow shareBoard = new ShareBoardPopuWindow(activity);
        shareBoard.setShareBoardContent(share);
        shareBoard.showBottomPop();
    }

    /** 是否安装了微信 */
    public boolean isClientInstalled() {
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent, which the
            // catch turns into false.
            activity.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** 取消第三方登录授权 */
    public void logout(SHARE_MEDIA share_media) {
        // A null listener means no callback reports the outcome.
        mController.deleteOauth(activity, share_media, null);
    }

    /** 设置分享内容 **/
    private void setShareContent(Share share) {
        // The image always comes from the ic_share_pic resource; only text, title and URL come
        // from share.
        UMImage image = new UMImage(activity, BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_share_pic));
        shareAction
                .withText(share.getShareContent())
                .withTitle(share.getShareTitle())
                .withTargetUrl(share.getShareUrl())
                .withMedia(image)
                .setCallback(umShareListener);
    }

    /** 分享平台配置 **/
    private void configPlatforms() {
        addQQQZonePlatform();
        addWXPlatform();
    }

    private void addQQQZonePlatform() {
    }

    private void addWXPlatform() {
    }
}
