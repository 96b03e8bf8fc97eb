/*
 * Shows a paged list of chart rows from "note.accountbook.chart", filtered by a chart type and a
 * time bucket that are sent with each request. Pull-down asks for page 1 and replaces the rows,
 * and pull-up asks for the stored next page and appends to it. A result with request code 0
 * supplies a new chartType and timeBucket; if either one changed, pull-up is enabled again and the
 * list reloads from page 1. A page that returns fewer than 10 rows limits the list to
 * pull-from-start, which turns pull-up off.
 */
package com.brilezo.fragment.sma;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.quatalix.component.pulltorefresh.PullToRefreshBase;
import com.quatalix.component.pulltorefresh.PullToRefreshListView;
import com.brilezo.R;
import com.brilezo.adapter.sma.ChartAdapter;
import com.brilezo.model.sma.Chart;
import com.brilezo.network.CallbackMsg;
import com.brilezo.network.HttpCallback;
import com.brilezo.network.OkHttpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChartFragment extends Fragment {
    private PullToRefreshListView refreshListView;
    private List<Chart> chartList;
    private ChartAdapter chartAdapter;

    private View view;

    /**
     * Sent as "charttype"; replaced only by a selection result.
     */
    private int chartType = 1;

    /**
     * Sent as "timetype"; replaced only by a selection result.
     */
    private int timeBucket = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_chart, container, false);
        // initView must run before initData, because initData attaches the adapter to the view it
        // finds and starts the first load.
        initView();
        initData();
        initEvent();
        return view;
    }

    private void initView() {
        refreshListView = (PullToRefreshListView) view.findViewById(R.id.fragment_chart_list_view);
    }

    private void initData() {
        chartList = new ArrayList<Chart>();
        chartAdapter = new ChartAdapter(getActivity(), chartList);
        refreshListView.setAdapter(chartAdapter);
        requestChartList(true);
    }

    private void initEvent() {
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                requestChartList(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                requestChartList(false);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //更新选择图表类型
        if (requestCode == 0) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    // A result without a chartType extra falls back to 1, while a missing
                    // timeBucket keeps the current value.
                    int tmpChartType = data.getIntExtra("chartType", 1);
                    int tmpTimeBucket = data.getIntExtra("timeBucket", timeBucket);
                    if (chartType != tmpChartType || timeBucket != tmpTimeBucket) {
                        chartType = tmpChartType;
                        timeBucket = tmpTimeBucket;
                        // refreshListView is null until onCreateView has run.
                        if (refreshListView != null) {
                            refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                        }
                        requestChartList(true);
                    }
                }
            }
        }
    }

    /**
     * Next page for load-more; changed only inside a success callback.
     */
    int page = 1;

    private void requestChartList(final boolean refresh) {
        // The page is captured here, so the next page is computed from the page that was actually
        // requested.
        final int requestPage = refresh ? 1 : page;
        Map<String, Object> params = new HashMap<>();
        params.put("page", requestPage);
        params.put("charttype", chartType);
        params.put("timetype", timeBucket);
        OkHttpUtil.getInstance().post().method("note.accountbook.chart").params(params).build()
                .enqueue(new HttpCallback<CallbackMsg, List<Chart>>(refreshListView) {
                    @Override
                    public void onSuccess(List<Chart> internelChartList) {
                        // A null or empty load-more keeps the page count. A refresh that returns no
                        // rows clears the previous rows and restarts the page count.
                        if (refresh && (internelChartList == null || internelChartList.size() == 0)) {
                            chartList.clear();
                            page = 1;
                            chartAdapter.notifyDataSetChanged();
                        }
                        // On a refresh, the old rows are cleared only after new rows arrive, so
                        // they stay visible while the request runs.
                        if (internelChartList != null && internelChartList.size() != 0) {
                            // For example, a refresh that returns 10 rows sets page to 2; a
                            // pull-up then asks for page 2, and 10 more rows set it to 3.
                            page = requestPage + 1;
                            if (refresh) {
                                chartList.clear();
                            }
                            chartList.addAll(internelChartList);
                            chartAdapter.notifyDataSetChanged();

                            // fewer than a full page means no more data to load
                            if (internelChartList.size() < 10) {
                                // A pull-down refresh with a full page switches pull-up back on.
                                // If the last page holds exactly 10 rows, pull-up stays on and
                                // the next empty page changes nothing.
                                refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            } else if (refresh) {
                                refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                            }
                        }
                    }
                });
    }
}
