/*
 * Lists the shops available to the logged-in user and opens MyStoreActivity for the one tapped.
 * onCreate injects the views, sets up the title bar and an adapter over shopList, then
 * initShowData fetches the shops once. The reply is appended to the same list the adapter shows.
 * The request's route and parameters depend on the user's identity value.
 */
package com.brilezo.zhu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.brilezo.AppContext;
import com.brilezo.R;
import com.brilezo.fragment.BaseActivity;
import com.brilezo.zhu.adapter.MyShopListAdapter;
import com.brilezo.zhu.model.Shop;
import com.brilezo.zhu.util.net.CallbackMsg;
import com.brilezo.zhu.util.net.Host;
import com.brilezo.zhu.util.net.OkHttpUtil;
import com.brilezo.zhu.util.net.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 店铺列表
 */
public class ShopListActivity extends BaseActivity {

    @ViewInject(R.id.head_title)
    private TextView mTitle;
    @ViewInject(R.id.back_btn)
    private ImageView mTitleBack;
    @ViewInject(R.id.shop_list_list)
    private ListView mListView;
    /**
     * Backing list shared with myShopListAdapter; it is filled only by the reply in initShowData.
     */
    private List<Shop> shopList;
    private MyShopListAdapter myShopListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_list);
        ViewUtils.inject(this);
        mTitle.setText(getResources().getString(R.string.shop_list));
        mTitleBack.setVisibility(View.VISIBLE);
        mTitle.setVisibility(View.VISIBLE);
        setLeftBtnClick(true);
        shopList = new ArrayList<>();
        myShopListAdapter = new MyShopListAdapter(shopList, this);
        // One header view sits before the data rows, which is why onItemClick subtracts 1.
        mListView.addHeaderView(View.inflate(this, R.layout.noneview, null));
        mListView.setAdapter(myShopListAdapter);
        initShowData();
    }

    private void initShowData() {
        Map<String, String> paramsMap = new HashMap<String, String>();
        Map<String, Object> mMap = new HashMap<String, Object>();
        String route;
        // Identity "1" calls the shop-management route with token, account and page 1 nested under
        // "data". Any other identity calls the API route with only the phone number as a top-level
        // parameter.
        if (AppContext.getUserInfo().getUser_identity().equals("1")) {
            paramsMap.put("user_token", AppContext.getUserInfo().getUser_token());
            paramsMap.put("account", AppContext.getUserInfo().getUser_mobile());
            paramsMap.put("page", "1");
            route = "/AppShopManage/branchlist";
            mMap.put("data", paramsMap);
        } else {
            route = "/Api/branchList";
            mMap.put("phone", AppContext.getUserInfo().getUser_mobile());
        }

        // The progress text passed here belongs to this request. Only success is handled in this
        // callback, and only one page is ever requested.
        OkHttpUtil.getInstance().GETRequestSync(Host.SIMPLE, route, this, "获取店铺列表中...", mMap, new ResponseCallback<CallbackMsg, List<Shop>>() {
            @Override
            public void onSuccess(List<Shop> t) {
                // Rows are appended rather than replacing, which fits the single call from
                // onCreate.
                shopList.addAll(t);
                myShopListAdapter.notifyDataSetChanged();
            }
        });
    }

    //跳进我的店铺
    @OnItemClick(R.id.shop_list_list)
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // With one header, position 1 maps to shopList index 0. The header's own position 0 is
        // ignored.
        if (position - 1 >= 0) {
            Intent intent = new Intent(this, MyStoreActivity.class);
            intent.putExtra("branchId", shopList.get(position - 1).getBranch_id());
            intent.putExtra("branchName", shopList.get(position - 1).getBranch_name());
            startActivity(intent);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
