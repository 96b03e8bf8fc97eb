/*
 * Shows the entries returned by the user.myOrder API method as one pull-to-refresh list. It loads
 * page 1 at start, reloads page 1 on pull-down and appends the next page on pull-up. Every load
 * goes through getMyApointmentList, which sends only a page number. When the reply arrives it
 * updates the list, the page counter and the adapter.
 */
package com.brilezo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quatalix.component.pulltorefresh.PullToRefreshAdapterViewBase;
import com.quatalix.component.pulltorefresh.PullToRefreshBase;
import com.quatalix.component.pulltorefresh.PullToRefreshListView;
import com.brilezo.R;
import com.brilezo.adapter.MyApointmentAdapter;
import com.brilezo.model.MyMpointment;
import com.brilezo.network.CallbackMsg;
import com.brilezo.network.Host;
import com.brilezo.network.HttpCallback;
import com.brilezo.network.OkHttpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyApointmentActivity extends BaseActivity {

    private PullToRefreshListView mPulltoRefreshListView;

    private List<MyMpointment> myApointmentList;
    private MyApointmentAdapter adapter;
    /**
     * Last page loaded. It starts at 1 and only the success callback changes it.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_apointment);
        init();
    }

    private void init() {
        setLeftBtnClick(true);
        setTitleStr(getStr(R.string.my_appointment));
        mPulltoRefreshListView = (PullToRefreshListView) findViewById(R.id.activity_mmy_apointment_pull_refresh);
        myApointmentList = new ArrayList<>();
        adapter = new MyApointmentAdapter(this, myApointmentList);
        mPulltoRefreshListView.setAdapter(adapter);
        // BOTH lets the list be pulled down for a reload and pulled up for the next page.
        mPulltoRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mPulltoRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A clicked position p is read as list index p - 1, so position 1 opens the first
                // entry.
                MyMpointment myMpointment = myApointmentList.get(position - 1);
                if (myMpointment != null) {
                    // Type 1 opens the vicinity detail screen and type 2 the serving detail
                    // screen, each given the order id as "id". Any other type opens nothing.
                    switch (myMpointment.getType()) {
                        case 1://附近
                            startActivity(new Intent(MyApointmentActivity.this, VicinityDetailActivity.class)
                            .putExtra("id",myMpointment.getOrder_id()));
                            break;
                        case 2:
                            startActivity(new Intent(MyApointmentActivity.this, ServingDetailActivity.class)
                                    .putExtra("id",myMpointment.getOrder_id()));
                            break;
                    }
                }
            }
        });
        mPulltoRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getMyApointmentList(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getMyApointmentList(false);
            }
        });
        // The first page is loaded at start as a refresh, so the list begins empty and is filled
        // from page 1.
        getMyApointmentList(true);
    }

    //获取我的订单
    private void getMyApointmentList(final boolean isRefresh) {
        // The loading status is set before every request, for refreshes and pull-ups alike.
        mPulltoRefreshListView.setCurrentStatus(PullToRefreshAdapterViewBase.Status.LOADING);
        Map<String,Object> map=new HashMap<>();
        // The page is chosen here rather than by the caller. A refresh sends 1, and each pull-up
        // sends the next page; the counter moves only when that page arrives.
        final int requestPage=isRefresh?1:page+1;
        map.put("page",requestPage);
        OkHttpUtil.getInstance().post()
                .host(Host.API)
                .method("user.myOrder")
                .manageRequest(this)
                .params(map)
                .build()
                .enqueue(new HttpCallback<CallbackMsg, List<MyMpointment>>(mPulltoRefreshListView) {
                    @Override
                    public void onSuccess(List<MyMpointment> myMpointments) {
                        // For example, with page at 1, a pull-up sends 2 and page becomes 2 on
                        // arrival. If that page is empty, page drops back to 1, so the next
                        // pull-up sends 2 again.
                        page=requestPage;
                        try {
                            if(isRefresh){
                                // A refresh clears the old entries so that page 1 replaces them
                                // instead of being appended.
                                myApointmentList.clear();
                                adapter.notifyDataSetChanged();
                            }
                            if(!isRefresh && myMpointments.isEmpty()){
                                page--;
                            }
                            myApointmentList.addAll(myMpointments);
                        }catch (Exception e){

                        }finally {
                            // Done in finally so that the adapter is notified and the pull
                            // indicator stops even if a step above throws.
                            adapter.notifyDataSetChanged();
                            mPulltoRefreshListView.onRefreshComplete();
                        }
                    }
                });
    }

}
