/*
 * A three-level region picker in which the same activity starts itself with "type" set to "1", "2"
 * or "3". Level 1 lists top-level cities from CityUtil, and a tap opens level 2 with the chosen
 * entry as "city". Level 2 lists sub-cities of that entry's city1Name, and a tap opens level 3.
 * Level 3 lists areas under both names, and a tap sends the entry's cityId to user.base.set as
 * user_district. On success it stores the returned value in the user info and asks AppManager to
 * finish UserInfoCityActivity, so each level adds one stacked instance until that finish.
 */
package com.brilezo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brilezo.AppContext;
import com.brilezo.AppManager;
import com.brilezo.R;
import com.brilezo.adapter.UserInfoCityAdapter;
import com.brilezo.model.LoginResult;
import com.brilezo.model.UserInfoCity;
import com.brilezo.network.CallbackMsg;
import com.brilezo.network.Host;
import com.brilezo.network.HttpCallback;
import com.brilezo.network.OkHttpUtil;
import com.brilezo.util.CityUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <pre>
 * @Desc：地区设置Activity
 * </pre>
 */
public class UserInfoCityActivity extends BaseActivity {

    private ListView mListView;
    private UserInfoCityAdapter adapter;
    private List<UserInfoCity> cityList;
    /**
     * Replaced by the intent's "type"; it picks both which list is loaded and what a tap does.
     */
    private String mType = "0";
    /**
     * The parent entry passed in at levels 2 and 3; at level 3 it is then replaced by the tapped
     * entry.
     */
    private UserInfoCity userInfoCity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userinfo_city);
        init();
    }

    private void init() {
        mListView = (ListView) findViewById(R.id.activity_userinfo_city_listview);
        cityList = new ArrayList<>();

        mType = getIntent().getStringExtra("type");

        // An unknown or missing type leaves the list empty.
        if (!isEmpty(mType)) {
            if (mType.equals("1")) {
                cityList.addAll(CityUtil.getLevel1City(this));
            } else if (mType.equals("2")) {
                userInfoCity = (UserInfoCity) getIntent().getSerializableExtra("city");
                if (userInfoCity != null) {
                    cityList.addAll(CityUtil.getLevel2City(this, userInfoCity.city1Name));
                }
            } else if (mType.equals("3")) {
                userInfoCity = (UserInfoCity) getIntent().getSerializableExtra("city");
                if (userInfoCity != null) {
                    // Level 3 needs both city1Name and city2Name, so the entry passed from level 2
                    // must carry both.
                    cityList.addAll(CityUtil.getLevel3City(this, userInfoCity.city1Name, userInfoCity.city2Name));
                }
            }

        }

        setLeftBtnClick(true);
        setTitleStr(getStr(R.string.choose_city));
        // The adapter also gets the level type.
        adapter = new UserInfoCityAdapter(this, cityList, mType);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(itemClick);

    }

    AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (position >= 0) {
                if (mType.equals("1")) {
                    // Each tap passes the tapped entry as the serializable "city" extra to the
                    // next level.
                    startActivity(new Intent(UserInfoCityActivity.this, UserInfoCityActivity.class).putExtra("type", "2").putExtra("city", cityList.get(position)));
                } else if (mType.equals("2")) {
                    startActivity(new Intent(UserInfoCityActivity.this, UserInfoCityActivity.class).putExtra("type", "3").putExtra("city", cityList.get(position)));
                } else if (mType.equals("3")) {
                    userInfoCity = cityList.get(position);
                    submitCityInfo(userInfoCity.cityId);
                }
            }
        }
    };

    /**
     * Sends one profile field, user_district, with the chosen area id as its value.
     */
    private void submitCityInfo(String value) {
        Map<String, Object> map = new HashMap<>();

        map.put("field", "user_district");
        map.put("value", value);
        OkHttpUtil.getInstance().post()
                .host(Host.API)
                .method("user.base.set")
                .manageRequest(this)
                .syncUI("加载中...")
                .params(map)
                .build()
                .enqueue(new HttpCallback<CallbackMsg, LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        try {
                            // Only a success value of "1" updates the stored district and closes
                            // the picker; any other value shows a failure toast.
                            if (loginResult.getSuccess().equals("1")) {
                                AppContext.getUserInfo().setUser_district(loginResult.getValue());
                                AppManager.getAppManager().finishActivity(UserInfoCityActivity.class);
                            } else {
                                toast("设置失败");
                            }
                        } catch (Exception e) {
                            toast("失败");
                        }
                    }
                });
    }

}
