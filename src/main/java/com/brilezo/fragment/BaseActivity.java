/*
 * Serves as the base screen for the app's activities. onCreate records the open time, registers
 * the activity with AppManager and drops the window title; onDestroy cancels every tracked request
 * and unregisters it again. Subclasses add Requester objects to a lazily created list and later
 * remove them by their callback. The startActivity, startActivityForResult and finish overrides
 * add slide animations, onResume and onPause report to JPush and MobclickAgent, and two
 * image-pause flags survive state saving. The header helpers look up optional title-bar views by
 * id and do nothing when the current layout lacks them.
 */
package com.brilezo.fragment;

import android.content.Intent;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.Selection;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.brilezo.AppManager;
import com.brilezo.R;
import com.brilezo.actvity.MainActivity;
import com.brilezo.business.Requester;
import com.brilezo.html.AndroidCallBack;
import com.brilezo.util.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity基类
 * 
 */
public class BaseActivity extends FragmentActivity
{

	/**
	 * Both flags are written to the saved state under the two keys below, and the restore defaults
	 * match these initial values.
	 */
	protected boolean pauseOnScroll = false;
	protected boolean pauseOnFling = true;
	protected static final String STATE_PAUSE_ON_SCROLL = "STATE_PAUSE_ON_SCROLL";
	protected static final String STATE_PAUSE_ON_FLING = "STATE_PAUSE_ON_FLING";

	/**
	 * Wall-clock milliseconds taken when onCreate ran for this instance.
	 */
	public long InTimeStamp;

	/**
	 * One Toast is kept and reused, so a new message replaces the shown text instead of queueing a
	 * second toast.
	 */
	protected Toast toast = null;
	private Resources res;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// 记录开启当前Activity的时间戳
		InTimeStamp = System.currentTimeMillis();
		// 每次打开一个AC,压入栈
		AppManager.getAppManager().addActivity(this);

		// requestWindowFeature only takes effect before content is set, so subclasses must call
		// setContentView after this super.onCreate call.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		res = this.getResources();
	}

	/**
	 * 设置标题栏左边图片和返回事件
	 * 
	 * @param isVISIBLE
	 */
	public void setLeftBtnClick(boolean isVISIBLE)
	{

		ImageView ImageLeft = (ImageView) findViewById(R.id.back_btn);
		// The flag can only make the button visible, never hide it; the finish listener is
		// attached whenever the view exists, whatever the flag.
		if (isVISIBLE && ImageLeft != null)
			ImageLeft.setVisibility(View.VISIBLE);
		if (ImageLeft != null)
		{

			ImageLeft.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					finish();
				}
			});
		}
	}

	/**
	 * 设置Title的名字
	 * 
	 * @param TitleContent
	 */
	public void setTitleStr(String TitleContent)
	{

		if (TitleContent != null)
		{
			TextView tv = (TextView) findViewById(R.id.head_title);

			if (tv != null)
			{
				tv.setText(TitleContent);
				tv.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 设置分享事件
	 * 
	 * @param isVISIBLE
	 * @param img
	 * @param mOnClickListener
	 */
	public void setmTitleShare(boolean isVISIBLE, int img, android.view.View.OnClickListener mOnClickListener)
	{

		// An image id of 0 skips everything, including the listener, so the icon cannot be wired
		// without an image.
		if (img != 0)
		{
			ImageView viewShare = (ImageView) findViewById(R.id.collect);
			if (viewShare != null)
			{
				if (isVISIBLE)
					viewShare.setVisibility(View.VISIBLE);
				viewShare.setImageResource(img);
				viewShare.setOnClickListener(mOnClickListener);
			}
		}
	}
	
	public void setHeadShop(boolean isVISIBLE, int img, android.view.View.OnClickListener mOnClickListener)
	{

		if (img != 0)
		{
			ImageView viewShare = (ImageView) findViewById(R.id.shop);
			if (viewShare != null)
			{
				if (isVISIBLE)
					viewShare.setVisibility(View.VISIBLE);
				viewShare.setImageResource(img);
				viewShare.setOnClickListener(mOnClickListener);
			}
		}
	}
	
	
	/**
	 * 设置顶部的点击事件MY/STORE
	 * @param isVISIBLE
	 * @param img
	 * @param mOnClickListener
	 */
	public void setHeadOclickListener(int img, android.view.View.OnClickListener mOnClickListener,boolean isVISIBLE){
		if (img != 0)
		{
			ImageView viewShare = (ImageView) findViewById(R.id.my_store_btn);
			if (viewShare != null)
			{
				if (isVISIBLE)
					viewShare.setVisibility(View.VISIBLE);
				viewShare.setImageResource(img);
				viewShare.setOnClickListener(mOnClickListener);
			}
		}
	}

	/**
	 * 设置TextView的点击事件
	 * 
	 * @param TitleContent
	 * @param mOnClickListener
	 * @param visible
	 */
	public void setTextViewClickListener(String TitleContent, android.view.View.OnClickListener mOnClickListener, boolean visible)
	{
		// When StringUtils.isEmpty rejects the title, the right-hand text view is left untouched;
		// the boolean here sets clickability, not visibility.
		if (!StringUtils.isEmpty(TitleContent))
		{
			TextView tv = (TextView) findViewById(R.id.title_bar_right);
			if (tv != null)
			{
				tv.setText(TitleContent);
				tv.setVisibility(View.VISIBLE);
				tv.setClickable(visible);
				tv.setOnClickListener(mOnClickListener);
			}
		}
	}

	// XUtils异步请求管理 获取请求列表
	private List<Requester> mRequesters;

	public List<Requester> getRequesters()
	{
		// Created on first access, so the add, remove and lookup methods never see a null list.
		if (mRequesters == null)
		{
			mRequesters = new ArrayList<Requester>();
		}
		return mRequesters;
	}

	public void addRequester(Requester requester)
	{
		getRequesters().add(requester);
	}

	/**
	 * 删除一个网络连接
	 * 
	 * @param requestCallBack
	 */
	public void removeRequester(RequestCallBack<String> requestCallBack)
	{
		final List<Requester> temps = getRequesters();

		// Walks from the end and stops at the first match, trying identity first and then equals;
		// only that one Requester is removed and cleared.
		for (int i = temps.size() - 1; i >= 0; i--)
		{
			final Requester requester = temps.get(i);
			if (requestCallBack == requester.getRequestCallBack())
			{
				temps.remove(i);
				requester.clear();
				break;
			}
			else if (requestCallBack.equals(requester.getRequestCallBack()))
			{
				temps.remove(i);
				requester.clear();
				break;
			}
		}
	}

	public void removeAllRequester()
	{
		final List<Requester> temps = getRequesters();

		// Iterating backwards lets remove(i) run inside the loop without shifting entries that are
		// still to be visited.
		for (int i = temps.size() - 1; i >= 0; i--)
		{
			final Requester requester = temps.get(i);

			// 释放掉网络请求
			requester.removeHttpcallback();
			requester.removeRequestCallBack();
			// The connection manager must be shut down before removeHttpUtils, because
			// getHttpUtils is what reaches it.
			requester.getHttpUtils().getHttpClient().getConnectionManager().shutdown();
			// 释放掉网络请求集合
			temps.remove(i);
			requester.removeHttpUtils();
			LogUtils.e("removeall " + getClass().getSimpleName() + " requester" + i);
		}
	}

	/**
	 * 通过请求回调获取返回结果
	 * 
	 * @param requestCallBack
	 * @return
	 */
	public AndroidCallBack.HttpCallback getHttpcallback(RequestCallBack<String> requestCallBack)
	{
		final List<Requester> temps = getRequesters();

		for (int i = temps.size() - 1; i >= 0; i--)
		{
			final Requester requester = temps.get(i);
			// Matches by identity only, unlike removeRequester, and returns null when no tracked
			// request uses this callback.
			if (requester.getRequestCallBack() == requestCallBack)
			{
				return requester.getHttpcallback();
			}
		}
		return null;
	}

	/**
	 * 如果null返回true 否则fasle
	 * 
	 * @param str
	 * @return
	 */
	public boolean isNull(String str)
	{
		// Treats the text "null" in any case as empty, so "NULL" gives true while a lone space
		// gives false; isEmpty below applies the same test.
		return str == null || "".equals(str) || "null".equalsIgnoreCase(str);
	}

	/**
	 * 开启Activity，若已存在则移到前台
	 * @param clazz
	 */
	public void startActivityClear(Class<?> clazz)
	{
		Intent intent = new Intent(this, clazz);
		// REORDER_TO_FRONT brings an existing instance of the target to the top instead of
		// creating another one.
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		super.startActivity(intent);
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
	
	/**
	 * 开启Activity
	 * 
	 * @param clazz
	 */

	public void startActivity(Class<?> clazz)
	{
		Intent intent = new Intent(this, clazz);
		// This goes through the startActivity(Intent) override, which already sets the same
		// transition, so the animation is requested twice.
		this.startActivity(intent);
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	@Override
	public void startActivity(Intent intent)
	{
		super.startActivity(intent);
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode)
	{
		super.startActivityForResult(intent, requestCode);
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	public void startActivityForResulttouxiang(Intent intent, int requestCode)
	{
		super.startActivityForResult(intent, requestCode);
		// The avatar variant slides in from the bottom with a fade instead of the right-hand push
		// used elsewhere.
		overridePendingTransition(R.anim.push_bottom_in_2, R.anim.fade_ins);
	}

	/**
	 * Toast
	 * 
	 * @param msg
	 */
	public void toast(String msg)
	{
		if (toast == null)
		{
			toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
		}
		else
		{
			toast.setText(msg);
		}

		toast.show();
	}

	public String getStr(int id)
	{
		return res.getString(id);
	}

	public String getStr(EditText editText)
	{
		// Removes every space, not just outer ones, e.g. " 138 0000 " becomes "1380000"; trim then
		// strips other edge whitespace such as tabs.
		return editText.getText().toString().replaceAll(" ", "").trim();
	}

	/**
	 * 设置光标
	 * 
	 * @param editText
	 */
	public void getEditText(EditText editText)
	{

		Editable etext = editText.getText();
		int position = etext.length();
		// Places the cursor after the last character of the field.
		Selection.setSelection(etext, position);
	}

	/**
	 * 判断是否为空，为空返回true
	 */
	public boolean isEmpty(String string)
	{
		return string == null || "".equals(string) || "null".equalsIgnoreCase(string);
	}

	/*
	 * 返回数据处理顺序 onActivityResult --> onStart -->onResume
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void finish()
	{
		super.finish();
		// Every finish, including the one from the back key, gets the left-push animation.
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		switch (keyCode)
		{
			case KeyEvent.KEYCODE_BACK:
				// The back key finishes the activity on key down, before the superclass sees the
				// event.
				finish();
				break;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 调用系统拨号界面拨打电话
	 * 
	 * @param phone
	 *            电话号码
	 */
	public void callPhone(String phone)
	{
		if ((phone != null) && (!"".equals(phone)))
		{
			// DIAL only opens the dialer with the number filled in and places no call; a null or
			// empty number does nothing.
			Intent phoneIntent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + phone));
			startActivity(phoneIntent);
		}
	}

	public boolean isNetworkConnected()
	{
		ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		// Also true while a connection is still being set up, not only once it is established.
		return ni != null && ni.isConnectedOrConnecting();
	}

	@Override
	protected void onDestroy()
	{
		// 删除该页所有请求
		removeAllRequester();

		// 从栈中移除当前Activity
		AppManager.getAppManager().finishActivity(this);

		super.onDestroy();
	}
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putBoolean(STATE_PAUSE_ON_SCROLL, pauseOnScroll);
		outState.putBoolean(STATE_PAUSE_ON_FLING, pauseOnFling);
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
		// Reads back the values saved in onSaveInstanceState, falling back to the same defaults as
		// the field declarations.
		pauseOnScroll = savedInstanceState.getBoolean(STATE_PAUSE_ON_SCROLL, false);
		pauseOnFling = savedInstanceState.getBoolean(STATE_PAUSE_ON_FLING, true);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		JPushInterface.onResume(this);
		// Page tracking skips MainActivity by exact class name; onPause applies the same test, so
		// page start and end stay paired.
		if (!(this.getClass().getName().equals(MainActivity.class.getName())))
		{
			MobclickAgent.onPageStart(this.getClass().getSimpleName());
		}

		MobclickAgent.onResume(this);

	}

	@Override
	protected void onPause()
	{
		super.onPause();
		
		JPushInterface.onPause(this);
		
		if (!(this.getClass().getName().equals(MainActivity.class.getName())))
		{
			MobclickAgent.onPageEnd(this.getClass().getSimpleName());
		}
		MobclickAgent.onPause(this);
	}

}
