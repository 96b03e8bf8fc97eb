/*
 * Settings screen: it restores the push switch from shared preferences, shows the cache size and
 * app version, and shows the log-out button only while a user is logged in. In onClick, each row
 * either opens another activity, clears the cache and reads its size again, starts an update
 * check, or opens a confirm dialog whose positive button runs exit(). The update check shows the
 * loading popup first and relies on the listener registered in update() to dismiss it. onDestroy
 * removes that listener from the static update agent.
 */
package com.brilezo.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.brilezo.AppContext;
import com.brilezo.R;
import com.brilezo.actvity.AboutUsActivity;
import com.brilezo.util.FileUtil;
import com.brilezo.util.LogUtil;
import com.brilezo.util.SharedPrefUtil;
import com.brilezo.view.CustomDialog;
import com.brilezo.view.LoadingDataPopWindow;
import com.umeng.socialize.UMShareAPI;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateConfig;
import com.umeng.update.UpdateResponse;

import java.util.Set;

public class PersonalSettingActivity extends BaseActivity implements View.OnClickListener{

	private Button mExit;
	private CheckBox mMsgPush;
	private TextView mWipeCache;
	private TextView mCheckUpdates;
	private LoadingDataPopWindow loadingDialog;
	/**
	 * Last cache size text from FileUtil, read again after each clear.
	 */
	String cache = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_settings);
		init();
	}

	private void init() {
		setLeftBtnClick(true);
		setTitleStr(getStr(R.string.persional_settings));
		loadingDialog = new LoadingDataPopWindow(this);
		mMsgPush = (CheckBox) findViewById(R.id.activity_personal_settings_cb_msg_push);
		mCheckUpdates = (TextView) findViewById(R.id.activity_personal_settings_tv_check_updates);
		mWipeCache = (TextView) findViewById(R.id.activity_personal_settings_tv_wipe_cache);
		mExit = (Button) findViewById(R.id.activity_personal_settings_bt_exit);
		mExit.setOnClickListener(this);
		findViewById(R.id.activity_personal_settings_rl_feedback).setOnClickListener(this);
		findViewById(R.id.activity_personal_settings_rl_app_two_card).setOnClickListener(this);
		findViewById(R.id.activity_personal_settings_rl_special_service).setOnClickListener(this);
		findViewById(R.id.activity_personal_settings_rl_register_deal).setOnClickListener(this);
		findViewById(R.id.activity_personal_settings_rl_wipe_cache).setOnClickListener(this);
		findViewById(R.id.activity_personal_settings_rl_check_updates).setOnClickListener(this);
		findViewById(R.id.activity_personal_settings_rl_about_us).setOnClickListener(this);
		// The listener is attached before the saved state is applied, so setChecked fires it when
		// the stored value differs from the checkbox's current state; that saves the preference
		// again and calls resumePush or stopPush to match.
		mMsgPush.setOnCheckedChangeListener(change);
		// With nothing stored, the default true makes push appear enabled.
		mMsgPush.setChecked(SharedPrefUtil.getPushState(this, "isPush", true));
		try {
			cache = FileUtil.getTotalCacheSize(this);
			mWipeCache.setText(cache);
		} catch (Exception e) {
			mWipeCache.setText("0K");
		}
		mCheckUpdates.setText(AppContext.getVersion());
		// GONE also frees the button's space in the layout, not just hides it.
		if (!AppContext.isLogin()) {
			mExit.setVisibility(View.GONE);
		} else {
			mExit.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Keeps the stored "isPush" flag and the push service in step: checking saves true and resumes
	 * push, and unchecking saves false and stops it.
	 */
	CompoundButton.OnCheckedChangeListener change = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {
				SharedPrefUtil.addPushState(PersonalSettingActivity.this, "isPush", true);
				JPushInterface.resumePush(getApplicationContext());
				LogUtil.e("...开启推送消息....");
			} else {
				SharedPrefUtil.addPushState(PersonalSettingActivity.this, "isPush", false);
				JPushInterface.stopPush(getApplicationContext());
				LogUtil.e("...关闭推送消息....");
			}
		}
	};
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.activity_personal_settings_rl_feedback:
			startActivity(new Intent(this,FeedBackActivity.class));
			break;
		case R.id.activity_personal_settings_rl_app_two_card:
			startActivity(new Intent(this,TwoCodeCardActivity.class));
			break;
		case R.id.activity_personal_settings_rl_special_service:
			startActivity(new Intent(this,ServicesPromiseAvtivity.class));
			break;
		case R.id.activity_personal_settings_rl_register_deal:
			startActivity(new Intent(this,ServiceDealActivity.class));
			break;
		// The cache is cleared first and its size read again, so the row shows what remains; the
		// toast sits in finally, so it appears even when the size read fails and the row falls
		// back to "0K".
		case R.id.activity_personal_settings_rl_wipe_cache:
			FileUtil.clearAllCache(this);
			try {
				cache = FileUtil.getTotalCacheSize(this);
				mWipeCache.setText(cache);
			} catch (Exception e) {
				mWipeCache.setText("0K");
			} finally {
				toast("清除成功");
			}
			break;
		case R.id.activity_personal_settings_rl_check_updates:
			// The popup stays up until the update listener handles a result status.
			loadingDialog.show();
			update();
			break;
		case R.id.activity_personal_settings_rl_about_us:
			startActivity(new Intent(this,AboutUsActivity.class));
			break;
		// Nothing is cleared here; log-out waits for the dialog's positive button.
		case R.id.activity_personal_settings_bt_exit:
			exitDialog();
			
			break;
		default:
			break;
		}
	}
	/**
	 * One listener serves both dialog buttons and tells them apart by which; only the positive
	 * button runs exit().
	 */
	private DialogInterface.OnClickListener dialogButtonClickListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case DialogInterface.BUTTON_POSITIVE:
				dialog.dismiss();
				exit();
				break;
			case DialogInterface.BUTTON_NEGATIVE:
				dialog.dismiss();
				break;
			}
		}
	};
	private void exitDialog() {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle(R.string.prompt);
		builder.setMessage(R.string.exit_app);
		builder.setPositiveButton(R.string.confirm, dialogButtonClickListener);
		builder.setNegativeButton(R.string.cancel, dialogButtonClickListener);
		builder.create().show();
	}
	/**
	 * Configures the static Umeng update agent before each check: checks run on any network, and
	 * auto popup is off, so the result reaches the listener below. That listener dismisses the
	 * loading popup and shows the update dialog only when an update exists.
	 */
	private void update() {
    	//友盟自动更新
    	com.umeng.update.UmengUpdateAgent.setUpdateOnlyWifi(false);
    	UpdateConfig.setDebug(true);
    	com.umeng.update.UmengUpdateAgent.setUpdateAutoPopup(false);
    	com.umeng.update.UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {

			@Override
			public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
				switch (updateStatus) {
				case 0: // has update
					loadingDialog.dismiss();
					UmengUpdateAgent.showUpdateDialog(PersonalSettingActivity.this, updateInfo);
					break;
				case 1: // has no update
					loadingDialog.dismiss();
					toast("您已是最新版本");
					break;
				case 3: // time out
					loadingDialog.dismiss();
					toast("更新超时");
					break;
				default:
					break;
				}
			}
		});
    	com.umeng.update.UmengUpdateAgent.update(this);
    }
	/**
	 * 退出
	 */
	private void exit() {
		// In-memory user info, the stored token and the stored user info are cleared before the
		// switch to login; the alias call is asynchronous and its callback only logs.
		AppContext.clearUserInfo();
		SharedPrefUtil.clearToken(this);
		SharedPrefUtil.clearUserInfo(this);
		JPushInterface.setAlias(getApplicationContext(), "", new TagAliasCallback() {
			@Override
			public void gotResult(int i, String s, Set<String> set) {
				LogUtil.e("...退出登录..." + s.toString() + "....i...." + i+"...set.."+(set==null));
			}
		});
		// finish() takes this screen off the back stack, so pressing back on the login page does
		// not return here.
		startActivity(new Intent(this, LoginActivity.class));
		finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is also passed to UMShareAPI, not only to the base class.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		// The listener set in update() lives on the static agent and holds this activity, so it is
		// cleared here to keep a late result from reaching a destroyed screen.
		UmengUpdateAgent.setUpdateListener(null);
		super.onDestroy();
	}
}
