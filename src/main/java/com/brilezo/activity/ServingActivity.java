/*
 * Shows a paged list of services for the shop id passed in the "id" intent extra. Pull-down
 * reloads page 1 and pull-up asks for the next page. Both go through getDtaServicesList, which
 * posts beauty_parlor.service.list and, on success, updates servicesData in place for the adapter
 * to draw. Tapping a row opens ServingDetailActivity with that service's id. intiView must run
 * before any request, because it creates the list, the adapter and the list view that the
 * callbacks use.
 */
package com.brilezo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quatalix.component.pulltorefresh.PullToRefreshBase;
import com.quatalix.component.pulltorefresh.PullToRefreshListView;
import com.brilezo.R;
import com.brilezo.adapter.ServingAdapter;
import com.brilezo.model.ServiceDetails;
import com.brilezo.network.CallbackMsg;
import com.brilezo.network.Host;
import com.brilezo.network.HttpCallback;
import com.brilezo.network.OkHttpUtil;
import com.brilezo.util.LogUtil;
import com.brilezo.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <pre>
 * @Desc：服务列表Activity
 * </pre>
 */
public class ServingActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private PullToRefreshListView pullToRefreshListView = null;
    private ServingAdapter adapter = null;
    /**
     * One list instance is shared with the adapter and changed in place, so replacing it with a
     * new list would leave the adapter showing stale rows.
     */
    private List<ServiceDetails> servicesData = null;
    /**
     * 1-based page number of the last page loaded. A refresh resets it to 1 and each load-more adds
     * 1.
     */
    private int page = 1;
    /**
     * Shop id read from the intent and sent as the "id" parameter of every list request.
     */
    private String id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_serving);
        intiView();
    }

    private void intiView() {
        setLeftBtnClick(true);
        setTitleStr(getStr(R.string.Main_vicinity_detail_service_title));

        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.servingList_id);
        servicesData = new ArrayList<>();
        adapter = new ServingAdapter(getApplicationContext(), servicesData);
        pullToRefreshListView.setAdapter(adapter);
        // BOTH turns on pull-down and pull-up, which the listener below routes to a refresh or a
        // load-more.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshListView.getRefreshableView().requestDisallowInterceptTouchEvent(true);
        pullToRefreshListView.setOnItemClickListener(this);

        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getDtaServicesList(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getDtaServicesList(false);
            }
        });

        // The first load runs only when the intent carries a non-empty id; otherwise the list
        // stays empty until the user pulls.
        try {
            id = getIntent().getStringExtra("id");
            if (!StringUtils.isEmpty(id)) {
                getDtaServicesList(true);
            }
        } catch (Exception e) {
            LogUtil.e("获取服务列表店铺ID异常");
        }

    }

    /**
     * Enqueues the request and returns servicesData at once, before the response arrives, so the
     * returned list still holds the old rows. For example, with page 3 loaded, a pull-up asks for
     * page 4, while a pull-down asks for page 1.
     */
    private List<ServiceDetails> getDtaServicesList(final boolean isRefresh) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        final int requestPage;
        if (isRefresh) {
            requestPage = 1;
        } else {
            // The page counter only moves once the request succeeds, so a failed pull-up asks for
            // the same page again.
            requestPage = page + 1;
        }
        params.put("page", requestPage);

        OkHttpUtil.getInstance().post()
                .host(Host.API)
                .method("beauty_parlor.service.list")
                .params(params)
                .build()
                .enqueue(new HttpCallback<CallbackMsg, List<ServiceDetails>>(pullToRefreshListView) {
                    @Override
                    public void onSuccess(List<ServiceDetails> list) {
                        try {
                            // The page counter moves even when the page comes back empty, so the
                            // next pull-up asks for the page after this one.
                            page = requestPage;
                            // A refresh drops the old rows before adding new ones, while a
                            // load-more only appends.
                            if (isRefresh) {
                                servicesData.clear();
                                adapter.notifyDataSetInvalidated();
                            }
                            if (list != null && !list.isEmpty()) {
                                servicesData.addAll(list);
                            }
                        } catch (Exception e) {
                            LogUtil.e("获取服务列表异常");
                        } finally {
                            adapter.notifyDataSetChanged();
                            pullToRefreshListView.onRefreshComplete();
                        }
                    }

                });
        return servicesData;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions count header rows. With one header, a tap at position 1 maps to
        // servicesData index 0.
        int size = pullToRefreshListView.getRefreshableView().getHeaderViewsCount();

        if (servicesData != null && !servicesData.isEmpty()) {
            ServiceDetails services = servicesData.get(position - size);
            if (services != null && !StringUtils.isEmpty(services.getId())) {
                startActivity(new Intent(getApplicationContext(), ServingDetailActivity.class).putExtra("id", services.getId()));
            }
        }


    }

}
