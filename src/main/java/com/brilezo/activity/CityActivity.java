/*
 * Shows the open cities fetched from the server and hands the chosen one back to the caller
 * through setResult, with the "cityCode" and "cityName" extras. The caller passes its current city
 * in the same two extras. Tapping a list row returns that city, and tapping the current-city label
 * returns the city that was passed in.
 */
package com.brilezo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.quatalix.component.pulltorefresh.PullToRefreshBase;
import com.quatalix.component.pulltorefresh.PullToRefreshListView;
import com.brilezo.R;
import com.brilezo.adapter.CityAdapter;
import com.brilezo.model.City;
import com.brilezo.network.CallbackMsg;
import com.brilezo.network.Host;
import com.brilezo.network.HttpCallback;
import com.brilezo.network.OkHttpUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市信息列表
 */
public class CityActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * 开放城市列表
     */
    private PullToRefreshListView pullToRefreshListView = null;
    private List<City> cityList = null;
    private CityAdapter adapter = null;
    /**
     * 当前用户选中的城市
     */
    private TextView cityNameView = null;
    private String cityCode = "";
    private String cityName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city);
        InitView();
    }

    private void InitView() {
        setLeftBtnClick(true);
        setTitleStr(getStr(R.string.Main_home_ciry_title));

        cityList = new ArrayList<>();
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.List_city);
        cityNameView = (TextView) findViewById(R.id.city_id);
        cityNameView.setOnClickListener(this);

        // 获取当前城市code 和城市名称
        cityCode = getIntent().getStringExtra("cityCode");
        cityName = getIntent().getStringExtra("cityName");

        // With no city name, the label shows 暂无 and cannot be clicked, so an empty city cannot be
        // handed back.
        if ( !isEmpty(cityName) ) {
            cityNameView.setText(cityName);
            cityNameView.setClickable(true);
        } else {
            cityNameView.setText("暂无");
            cityNameView.setClickable(false);
        }

        // Pull-to-refresh is turned off, so the list is loaded only once, in getDtaCityList.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        pullToRefreshListView.setOnItemClickListener(this);
        adapter = new CityAdapter(getApplicationContext(), cityList);
        pullToRefreshListView.setAdapter(adapter);
        getDtaCityList();

    }

    // 获取开放城市列表
    private List<City> getDtaCityList() {
        // The request is asynchronous, so the list returned at the end is still empty at that
        // point and fills only in the callback.
        OkHttpUtil.getInstance()
                  .post()
                  .host(Host.API)
                  .method("common.opencity.list")
                  .build()
                  .enqueue(new HttpCallback<CallbackMsg, List<City>>(pullToRefreshListView) {
                      @Override
                      public void onSuccess(List<City> list) {
                        // If addAll throws, for example on a null list, nothing is added. The
                        // finally block still refreshes the adapter before the method returns.
                        try {
                            cityList.addAll(list);
                        } catch (Exception e) {
                            return;
                        } finally {
                            adapter.notifyDataSetInvalidated();
                        }
                      }
                  });

        return cityList;

    }

    // 城市列表ITEM点击事件
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions count header rows, so the header count is subtracted. For example, with
        // one header a tap at position 1 selects cityList[0].
        int omit = pullToRefreshListView.getRefreshableView().getHeaderViewsCount();
        if ( cityList != null && !cityList.isEmpty() ) {
            final City city = cityList.get(position - omit);
            setCityCode(city.getCode(), city.getName());
        }
    }

    private void setCityCode(String... param) {
        // param[0] is the city code and param[1] is its name. After the result is set the screen
        // closes right away.
        setResult(RESULT_OK, new Intent().putExtra("cityCode", param[0]).putExtra("cityName", param[1]));
        finish();
    }

    // 定位城市名字点击事件
    @Override
    public void onClick(View v) {
        switch ( v.getId() ) {
            case R.id.city_id:
                // Returns the code passed in together with the label text, which is the name
                // passed in because the label is clickable only when a name exists.
                setCityCode(cityCode, cityNameView.getText().toString());
                break;
        }
    }
}
