/*
 * Shows outstanding debts in a pull-to-refresh list, loaded page by page from the
 * note.accountbook.arrears method. Pulling down reloads from page 1 and replaces the rows, pulling
 * up appends the next page, and a tap opens DebtActivity with the chosen Debt. updateData, fed
 * from BaseFragment.onResume, applies a changed Debt to the matching row: it drops the row once
 * nothing is owed and otherwise updates the amount.
 */
package com.brilezo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quatalix.component.pulltorefresh.PullToRefreshBase;
import com.quatalix.component.pulltorefresh.PullToRefreshListView;
import com.brilezo.R;
import com.brilezo.activity.sma.DebtActivity;
import com.brilezo.adapter.sma.DebtAdapter;
import com.brilezo.model.sma.Debt;
import com.brilezo.network.CallbackMsg;
import com.brilezo.network.HttpCallback;
import com.brilezo.network.OkHttpUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 收欠款
 */
public class DebtFragment extends BaseFragment {

    public static final String TAG = "收欠款";
    private View view;
    private DebtAdapter debtAdapter;
    private List<Debt> debtList;
    private PullToRefreshListView refreshListView;
    /**
     * Next page to request; starts at 1 and advances only after a non-empty response.
     */
    int page = 1;

    @Override
    public String getFragmentName() {
        return TAG;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_debt, container, false);


        initView();
        // initData and initEvent must follow initView, because both use refreshListView.
        initData();
        initEvent();

        return view;
    }

    /**
     * 初始化View
     */
    private void initView() {
        refreshListView = (PullToRefreshListView) view.findViewById(R.id.fragment_debt_refresh);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        debtList = new ArrayList<>();
        debtAdapter = new DebtAdapter(getActivity(), debtList);
        refreshListView.setAdapter(debtAdapter);
        requestDebtList(true);
    }

    /**
     * 初始化事件
     */
    private void initEvent() {
        refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                Intent intent = new Intent(getActivity(), DebtActivity.class);
                // The click position is offset by one, so position 1 maps to debtList index 0;
                // this assumes one row comes before the data in the ListView. The Debt is cast to
                // Serializable so it can travel as an Intent extra.
                intent.putExtra("debt", (Serializable) debtList.get(i - 1));
                startActivity(intent);
            }
        });

        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                requestDebtList(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                requestDebtList(false);
            }
        });
    }

    /**
     * Trace: the first load asks for page 1, and a non-empty reply moves page to 2, so a pull-up
     * asks for page 2. A pull-down resets page to 1 before the request. The old rows are cleared
     * only when the reply is non-empty, so an empty or null reply leaves the list as it was.
     */
    private void requestDebtList(final boolean refresh) {
        Map<String, Object> params = new HashMap<>();
        if (refresh) {
            page = 1;
        }
        params.put("page", page);
        OkHttpUtil.getInstance()
                .post()
                .method("note.accountbook.arrears")
                .params(params)
                .build()
                .enqueue(new HttpCallback<CallbackMsg, List<Debt>>(refreshListView) {
                    @Override
                    public void onSuccess(List<Debt> internalDebtList) {
                        if (null != internalDebtList && 0 != internalDebtList.size()) {
                            if (refresh) {
                                debtList.clear();
                            }
                            debtList.addAll(internalDebtList);
                            debtAdapter.notifyDataSetChanged();
                            page++;
                        }
                    }
                });

    }

    @Override
    protected void updateData(Object obj) {
        Debt debt;
        try {
            // A non-Debt object makes the cast throw ClassCastException, which is caught so the
            // update is ignored.
            debt = (Debt) obj;
        } catch (Exception e) {
            return;
        }

        for (int i = 0; i < debtList.size(); i++) {
            Debt debt1 = debtList.get(i);
            // Only the first row with the same ab_id changes, and an arrears of zero or less
            // removes it. The method returns right after the removal, so the loop never continues
            // over the shortened list.
            if (debt1.getAb_id() == debt.getAb_id()) {
                if (debt.getAb_arrears() <= 0) {
                    debtList.remove(debt1);
                } else {
                    debt1.setAb_arrears(debt.getAb_arrears());
                }
                debtAdapter.notifyDataSetChanged();
                return;
            }
        }
    }
}
