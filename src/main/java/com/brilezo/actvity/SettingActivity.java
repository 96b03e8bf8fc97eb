/*
 * Builds the settings screen. It shows the cache size and version text, keeps a push-notification
 * switch in step with a stored "msgpush" flag and the push service, and sends every row tap
 * through one annotated click handler. Most rows open another activity. The others share the app,
 * clear the cache, run an update check whose listener dismisses a loading popup, or log out after
 * a confirm dialog. The logout branch clears in-memory user data, the social login, stored
 * preferences and the push alias, then finishes. onActivityResult forwards results to a matching
 * social SSO handler.
 */
package com.brilezo.actvity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.brilezo.AppContext;
import com.brilezo.R;
import com.brilezo.activity.FeedBackActivity;
import com.brilezo.activity.TwoCodeCardActivity;
import com.brilezo.business.Share;
import com.brilezo.fragment.BaseActivity;
import com.brilezo.util.FileUtil;
import com.brilezo.util.ShareUitl;
import com.brilezo.util.SharedPrefUtil;
import com.brilezo.util.StringUtils;
import com.brilezo.view.CustomDialog;
import com.brilezo.view.LoadingDataPopWindow;
import com.brilezo.view.OnOffView;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.util.Set;

/**
 * 设置
 */
public class SettingActivity extends BaseActivity 
{
	//返回按钮
	@ViewInject(R.id.back_btn)
	private ImageView mTitleBack;
	//标题
	@ViewInject(R.id.head_title)
	private TextView mTitle;
	//清除缓存大小
	@ViewInject(R.id.setting_click_clear_cache_text)
	private TextView mClearCacheShow;
	//检查更新
	@ViewInject(R.id.setting_check_update_text)
	private TextView mUpdateShow;
	//通知开关
	@ViewInject(R.id.setting_msgput_onoff)
	private OnOffView mOffView;
	
	/**
	 * Kept for the logout branch, which calls logout on it. The share row builds its own ShareUitl
	 * with a Share payload instead.
	 */
	private ShareUitl shareUitl = null;
	
	/**
	 * Shown when the update-check row is tapped and dismissed by the update listener for each of
	 * the four statuses it handles.
	 */
	private LoadingDataPopWindow mLoadingDataPopWindow = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_setting);
		ViewUtils.inject(this);
		setTitleStr(getResources().getString(R.string.my_setting));
		// The popup must exist before any click, because the update-check case calls show on it
		// with no null check.
		mLoadingDataPopWindow = new LoadingDataPopWindow(this);
		mLoadingDataPopWindow.setFocusable(true);
		shareUitl = new ShareUitl(this);

		setLeftBtnClick(true);

		initView();
		initData();
		initListener();
	}
	/**
	 * 初始化控件
	 */
	private void initView()
	{
		// A GONE view cannot be clicked, so guests never reach the logout confirm dialog.
		if(!AppContext.isLogin()){
			findViewById(R.id.setting_exit_login).setVisibility(View.GONE);
		}
		
		// If no "msgpush" flag was ever stored, the switch starts in the on position.
		boolean ison = SharedPrefUtil.getBooleanGuide(this, "msgpush", true);
		if(ison)
			mOffView.setON();
		else
			mOffView.setOFF();
	}
	/**
	 * 初始化数据
	 */
	private void initData()
	{
		// The cache size is recomputed from the SD-card directory each time the screen is created.
		// The same TextView is later handed to FileUtil.clearCache by the clear-cache row.
		mClearCacheShow.setText(FileUtil.getAutoFileOrFilesSize(FileUtil.createSDCardDir()));
		mUpdateShow.setText(StringUtils.getCurrentVersion(getApplicationContext())[0]);
	}
	/**
	 * 初始化监听
	 */
	private void initListener()
	{
		mOffView.setOnOffChangeListener(new OnOffView.OnOffChangeListener()
		{
			@Override
			public void onChange(boolean isOn)
			{
				// The stored flag and the push service change together, so the switch read back in
				// initView on the next visit matches the last call made to the push service.
				if(isOn)
				{	
					SharedPrefUtil.addGuide(SettingActivity.this.getApplicationContext(), "msgpush", true);
					JPushInterface.resumePush(SettingActivity.this.getApplicationContext());
				}else
				{
					SharedPrefUtil.addGuide(SettingActivity.this.getApplicationContext(), "msgpush", false);
					JPushInterface.stopPush(SettingActivity.this.getApplicationContext());
				}
			}
			
		});
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
	}
	@Override
	protected void onDestroy()
	{
		// The update listener is registered through a static call, and its anonymous class holds a
		// reference to this activity. Clearing it before destruction stops a late check result
		// from reaching a finished activity.
		UmengUpdateAgent.setUpdateListener(null);
		super.onDestroy();
	}
	/**
	 * 单击事件
	 * 
	 */
	@OnClick({R.id.setting_exit_login, R.id.setting_contact_us, R.id.setting_app_two_code_card, R.id.setting_app_service_terms,
		R.id.setting_share_friend, R.id.setting_msgput_layout, R.id.setting_msgput_onoff, R.id.setting_click_clear_cache,
		R.id.setting_check_update, R.id.setting_about_us, R.id.setting_about_us_sec, R.id.setting_app_service_promise})
	public void ClickMethod(View v)
	{
		// One Intent is created up front, but only the navigation cases give it a target; the
		// other cases never use it.
		Intent intent = new Intent();
		switch (v.getId()) 
		{
			case R.id.setting_contact_us://联系我们
				intent.setClass(SettingActivity.this,FeedBackActivity.class);
				startActivity(intent);
				break;
			case R.id.setting_app_two_code_card://二维码
				intent.setClass(SettingActivity.this,TwoCodeCardActivity.class);
				startActivity(intent);
				break;
			case R.id.setting_app_service_terms://服务条约
				intent.setClass(SettingActivity.this,ServiceTermsActivity.class);
				startActivity(intent);
				break;
			case R.id.setting_app_service_promise://服务保障
				intent.setClass(SettingActivity.this,ServicePromiseActivity.class);
				startActivity(intent);
				break;
			case R.id.setting_share_friend://分享给好友
				AppContext appContext = (AppContext) getApplication();
				// Sharing is attempted only with a network connection. When offline, the user gets
				// a toast and nothing else.
				if (appContext.isNetworkConnected())
					{
					// The Share is built from the app name twice plus two string resources, and
					// the window is shown at once.
					new ShareUitl(this,new Share(getStr(R.string.app_name),getStr(R.string.app_name),getStr(R.string.Share_imgurl),
							getStr(R.string.Share_url))).showWindow();	
					}
				else
					toast(getStr(R.string.t_Connection));
				break;
			case R.id.setting_click_clear_cache://清除缓存
				FileUtil.clearCache(this,mClearCacheShow);
				break;
			case R.id.setting_check_update://版本更新
				mLoadingDataPopWindow.show();
				// Auto popup is turned off so the listener alone decides what the user sees: the
				// update dialog for status 0, or a toast for statuses 1 to 3.
				UmengUpdateAgent.setUpdateAutoPopup(false);
				UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
					@Override
					public void onUpdateReturned(int updateStatus,UpdateResponse updateInfo) {
						switch (updateStatus) {
						case 0: // has update
							mLoadingDataPopWindow.dismissAnimation();
							UmengUpdateAgent.showUpdateDialog(SettingActivity.this, updateInfo);
							break;
						case 1: // has no update
							mLoadingDataPopWindow.dismissAnimation();
							toast("您已是最新版本");
							break;
						case 2: // none wifi
							mLoadingDataPopWindow.dismissAnimation();
							toast("没有wifi连接， 只在wifi下更新");
							break;
						case 3: // time out
							mLoadingDataPopWindow.dismissAnimation();
							toast("更新超时");
							break;
						}
					}
				});
				// The check starts only after the listener above is registered, so its result goes
				// through that switch.
				UmengUpdateAgent.update(this);
				break;
			case R.id.setting_about_us://关于我们 
				intent.setClass(SettingActivity.this,AboutUsActivity.class);
				startActivity(intent);
				break;
			case R.id.setting_about_us_sec://关于我们
				intent.setClass(SettingActivity.this,AboutUsNewActivity.class);
				startActivity(intent);
				break;
			case R.id.setting_exit_login://退出登陆
				getExit();
	            break;

		}
	}
	
	
	private void getExit ()
	{
		// Both buttons share dialogButtonClickListener, which tells them apart by the which code.
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
    	builder.setTitle(R.string.prompt);
    	builder.setMessage(R.string.exit_app);
    	builder.setPositiveButton(R.string.confirm, dialogButtonClickListener);
    	builder.setNegativeButton(R.string.cancel, dialogButtonClickListener);
    	builder.create().show();
	}
	
	/**
	 * Held as a field so getExit can pass the same listener to both buttons. Being an anonymous
	 * inner class, it reaches this activity's shareUitl and context.
	 */
	private DialogInterface.OnClickListener dialogButtonClickListener = new DialogInterface.OnClickListener() 
	{
        @Override
        public void onClick(DialogInterface dialog, int which) 
        {
        	switch (which) 
        	{
        		case DialogInterface.BUTTON_POSITIVE: // 退出
        			dialog.dismiss();
        			
                	// Order of the logout steps: in-memory user info and the static result are
                	// cleared, AppContext.Login is called with null, the social platform is logged
                	// out, and then both stored preference sets are wiped.
                	AppContext.deleteUserInfo();
                	AppContext.result = null;
                	AppContext.Login(SettingActivity.this,null);
                	shareUitl.logout(LoginActivity.getShare_MEDIA());//取消登陆
                	SharedPrefUtil.clearInfo(SettingActivity.this.getApplicationContext());//清楚导航页标志位
                	SharedPrefUtil.clearUserInfo(SettingActivity.this.getApplicationContext());//清除用户登陆信息
            		//极光推送清空别名
            		JPushInterface.setAlias(getApplicationContext(), "", new TagAliasCallback() {

            			// An empty alias is sent to the push service. Its result is ignored, so a
            			// failure leaves no trace on this screen.
            			@Override
            			public void gotResult(int responseCode, String alias,Set<String> tags) {
            			}
            								
        			});
                	
                	// Finishing closes settings once the user data is gone, so the screen's logout
                	// row is not left on the back stack.
                	finish();
            		break;
        		case DialogInterface.BUTTON_NEGATIVE: // 取消
        			dialog.dismiss();
            		break;
        	}
        }
    };
    
	
	 @Override
     protected void onActivityResult(int requestCode, int resultCode, Intent data)
	 {
	 	super.onActivityResult(requestCode, resultCode, data);
	
	 	// Only a request code that belongs to a registered SSO handler is forwarded there; every
	 	// other result stops at super.
	 	UMSsoHandler ssoHandler = SocializeConfig.getSocializeConfig().getSsoHandler(requestCode);
	 	if (ssoHandler != null)
	 	{
	 		ssoHandler.authorizeCallBack(requestCode, resultCode, data);
	 	}
     }
}
