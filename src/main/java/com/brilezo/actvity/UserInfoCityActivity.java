/*
 * Lets the user pick a region through up to three nested lists and saves the final pick as the
 * profile district. Each level is a new instance of this same activity. The "inType" extra ("1",
 * "2" or "3") picks which level CityUtil loads, and the "city" extra carries the row chosen one
 * level up, whose names filter the next list. A tap on a level-3 row posts that row's cityId
 * through "user.base.set". On success the shared user info is updated and AppManager is asked to
 * finish this activity class.
 */
package com.brilezo.actvity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.brilezo.AppContext;
import com.brilezo.R;
import com.brilezo.adapter.UserInfoCityAdapter;
import com.brilezo.model.UserInfoCity;
import com.brilezo.AppManager;
import com.brilezo.fragment.BaseActivity;
import com.brilezo.html.AndroidCallBack;
import com.brilezo.util.CityUtil;
import com.brilezo.util.JsonUtil;
import com.brilezo.view.LoadingDataPopWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 所在地区
 */
public class UserInfoCityActivity extends BaseActivity
{

	@ViewInject(R.id.head_title)
	private TextView mTitle;
	@ViewInject(R.id.back_btn)
	private ImageView mTitleBack;

	@ViewInject(R.id.userinfocity_listview)
	private ListView mListView;

	/**
	 * Level of this screen, "1" to "3", read from the "inType" extra; any other value leaves the
	 * list empty.
	 */
	private String mInType;
	/**
	 * Row chosen one level up on levels 2 and 3; on level 3 it is replaced by the tapped row so
	 * the success callback can read its cityId.
	 */
	private UserInfoCity mCity;
	private ArrayList<UserInfoCity> mCitysList;
	private UserInfoCityAdapter mAdapter;
	
	private LoadingDataPopWindow mLoadingDataPopWindow;//提交等待提示

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_userinfocity);

		ViewUtils.inject(this); // 初始化注释控件

		setTitleStr(getResources().getString(R.string.choose_city));
		setLeftBtnClick(true);

		initView();
	}

	private void initView()
	{

		mInType = this.getIntent().getStringExtra("inType");
		// Without a level, no adapter and no loading window are created, so the list stays blank.
		if (mInType == null || mInType.isEmpty())
			return;

		mCitysList = new ArrayList<UserInfoCity>();

		if ("1".equals(mInType))// 获得第1级数据
		{
			mCitysList.addAll(CityUtil.getLevel1City(this));

			// The empty header row shifts every data row down by one, which onItemClick undoes; a
			// header is added only on a branch that loaded a list.
			View convertView = View.inflate(this, R.layout.noneview, null);
			mListView.addHeaderView(convertView);
		} else if ("2".equals(mInType))// 获得第2级数据
		{
			// Level 2 needs the level-1 name of the row picked on level 1; a missing extra skips
			// both the loading and the header.
			mCity = (UserInfoCity) getIntent().getSerializableExtra("city");
			if (mCity != null)
			{
				mCitysList.addAll(CityUtil.getLevel2City(this, mCity.city1Name));

				View convertView = View.inflate(this, R.layout.noneview, null);
				mListView.addHeaderView(convertView);
			}
		} else if ("3".equals(mInType))// 获得第3级数据
		{
			mCity = (UserInfoCity) getIntent().getSerializableExtra("city");
			if (mCity != null)
			{
				mCitysList.addAll(CityUtil.getLevel3City(this, mCity.city1Name,
						mCity.city2Name));

				View convertView = View.inflate(this, R.layout.noneview, null);
				mListView.addHeaderView(convertView);
			}
		}

		/* 初始化适配器 */
		mAdapter = new UserInfoCityAdapter(this, mCitysList, mInType);
		mListView.setAdapter(mAdapter);
		
		//提交等待提示
		mLoadingDataPopWindow = new LoadingDataPopWindow(this);
		
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	/**
	 * 点击城市信息
	 * 
	 * @param parent
	 * @param view
	 * @param position
	 * @param id
	 */
	@OnItemClick(R.id.userinfocity_listview)
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id)
	{
		// Removes the header offset: tapping the third visible row gives position 3, which is
		// index 2 in mCitysList, while tapping the header gives -1 and is ignored.
		position -= 1;
		if (position < 0)
			return;

		Intent intent = new Intent();

		if ("1".equals(mInType))// 进入第2级数据
		{
			intent.setClass(this, UserInfoCityActivity.class);
			intent.putExtra("inType", "2");
			// The whole chosen row is passed on because level 3 filters by both its city1Name and
			// its city2Name.
			intent.putExtra("city", mCitysList.get(position));
			startActivity(intent);
		} else if ("2".equals(mInType))// 进入第3级数据
		{
			intent.setClass(this, UserInfoCityActivity.class);
			intent.putExtra("inType", "3");
			intent.putExtra("city", mCitysList.get(position));
			startActivity(intent);
		} else if ("3".equals(mInType))// 设置资料,返回个人资料页
		{
			mCity = mCitysList.get(position);
			
			// The loading window stays up until one of the three callbacks of setUserInfo
			// dismisses it.
			mLoadingDataPopWindow.show();
			
			setUserInfo("user_district",mCity.cityId);
			
		}
	}

	/**
	 * 修改用户资料
	 * @param field
	 * @param value
	 */
	private void setUserInfo(final String field,final String value)
	{
		
		// The field/value pair is sent as JSON in the "user.base.set" call; the success callback
		// acts only when the field is "user_district".
		Map<String ,Object> map = new HashMap<String ,Object>();
		map.put("field", field);
		map.put("value", value);
		
		AppContext.getHtmlUitls()
		.xUtils(
				HttpRequest.HttpMethod.POST,
				AppContext.getHtmlUitls().getData_url(),
				AppContext.getHtmlUitls().getMapParams(
						"user.base.set", JsonUtil.toJson(map),
						""), null,
				new AndroidCallBack.HttpCallback()
				{
					@Override
					public void onError(String msg)
					{
						
						mLoadingDataPopWindow.dismiss();
						
						toast(msg);
					}
					@Override
					public void onBack(JSONObject json)
					{
						mLoadingDataPopWindow.dismiss();
						try
						{
							JSONObject resultJson = new JSONObject(json
									.getString("result"));

							String result = resultJson.getString("success");
							// The server reports success as the string "1" inside a nested
							// "result" object; any other value shows that object's "message"
							// instead, and parse errors are swallowed.
							if (result != null && !result.isEmpty()
									&& result.equals("1"))
							{
								
								if(field.equals("user_district"))
								{
									// Copies the new district into the shared user info so other
									// screens can read it without reloading.
									AppContext.getUserInfo().setUser_district(mCity.cityId);
									AppManager.getAppManager().finishActivity(UserInfoCityActivity.class);
								}
								
							}
							else
							{
								String msg = resultJson.getString("message");
								if (msg != null && !msg.isEmpty())
								{
									toast(msg);
								}

							}

						} catch (Exception e)
						{
						}
					}
					@Override
					public void onNoConn()
					{
						mLoadingDataPopWindow.dismiss();
						toast("无法连接到服务，请检查网络连接是否可用。");
					}
				});
				
	}


}
