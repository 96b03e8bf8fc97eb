/*
 * Shows a paged list of account-book entries loaded from "note.accountbook.list", under a header
 * that holds the income and expense totals and an add-bill button. requestBill loads one page and,
 * before the first entry of each new calendar day, inserts a made-up row with ab_type 3 as a day
 * title. It uses lastDay to carry the current day from one page to the next. Pull-down reloads
 * page 1, and pull-up appends the next page. A long press on an entry of type 1 or 2 asks for
 * confirmation, then requestDeleteBillDetail removes the entry and also removes its day title when
 * that title is left with no entries. onResume reads a shared update map under this class's simple
 * name and reloads from page 1 when an update is queued there.
 */
package com.brilezo.fragment.sma;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quatalix.component.pulltorefresh.PullToRefreshBase;
import com.quatalix.component.pulltorefresh.PullToRefreshListView;
import com.brilezo.AppContext;
import com.brilezo.R;
import com.brilezo.activity.sma.AccountNoteActivity;
import com.brilezo.adapter.sma.BillAdapter;
import com.brilezo.model.StatusMsg;
import com.brilezo.model.sma.BillDetail;
import com.brilezo.model.sma.NamedBill;
import com.brilezo.network.CallbackMsg;
import com.brilezo.network.HttpCallback;
import com.brilezo.network.OkHttpUtil;
import com.brilezo.view.CustomDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AccountBillFragment extends Fragment {

    //视图控件
    //账单列表
    private PullToRefreshListView listView;
    /**
     * Root layout of the fragment; the header controls are looked up in headerView instead,
     * because the header is inflated separately and handed to the adapter.
     */
    private View view;
    private View headerView;

    //返回顶部
    private ImageView goTopIgv;
    /**
     * Holds the button's current visibility, so setVisibility runs only when the scroll position
     * crosses the threshold.
     */
    private boolean goTopShowing = false;

    //列表数据
    private List<BillDetail> billDetailList;
    /**
     * The adapter is built on the same list instance as billDetailList, so every change to that
     * list must be followed by notifyDataSetChanged.
     */
    private BillAdapter billAdapter;

    private TextView noneTxv;
    private TextView noneTipTxv;

    //记录头部信息
    private TextView incomeTxv;
    private TextView expenditureTxv;

    //头部添加按钮
    private ImageView addBillIgv;

    /**
     * Next page to request: set back to 1 on a refresh and increased only after a page that
     * returned entries.
     */
    private int page = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_account_bill, container, false);
        headerView = inflater.inflate(R.layout.adapter_bill_header, null, false);
        // initView must run first, because initData and initEvent use the fields it fills, and
        // initData already sends the first request.
        initView();
        initData();
        initEvent();
        return view;
    }

    private void initView() {
        listView = (PullToRefreshListView) view.findViewById(R.id.fragment_account_bill_refresh);
        goTopIgv = (ImageView) view.findViewById(R.id.fragment_account_bill_go_top);
        addBillIgv = (ImageView) headerView.findViewById(R.id.adapter_bill_header_add_bill);
        noneTxv = (TextView) headerView.findViewById(R.id.fragment_account_bill_none_bill);
        noneTipTxv = (TextView) headerView.findViewById(R.id.fragment_account_bill_none_tip);
        incomeTxv = (TextView) headerView.findViewById(R.id.adapter_bill_header_income);
        expenditureTxv = (TextView) headerView.findViewById(R.id.adapter_bill_header_expenditure);
    }

    private void initData() {
        billDetailList = new ArrayList<BillDetail>();
        billAdapter = new BillAdapter(getActivity(), billDetailList);
        billAdapter.setHeaderView(headerView);
        listView.setAdapter(billAdapter);
        // The empty-state texts stay hidden until the first refresh reports whether there is any
        // data.
        noneTxv.setVisibility(View.GONE);
        noneTipTxv.setVisibility(View.GONE);
        requestBill(true);
    }

    private void initEvent() {
        //返回顶部
        goTopIgv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listView.getRefreshableView().setSelection(0);

            }
        });

        //添加账单
        addBillIgv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), AccountNoteActivity.class));
            }
        });

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                requestBill(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                requestBill(false);
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The button appears once more than 20 rows have scrolled past the top, and hides
                // again at 20 or fewer.
                if (firstVisibleItem > 20) {
                    if (!goTopShowing) {
                        goTopIgv.setVisibility(View.VISIBLE);
                        goTopShowing = true;
                    }
                } else {
                    if (goTopShowing) {
                        goTopIgv.setVisibility(View.INVISIBLE);
                        goTopShowing = false;
                    }
                }

            }
        });

        listView.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The first two list positions are treated as rows ahead of the data, so the data
                // index is position minus 2; for example, position 5 maps to billDetailList index
                // 3.
                if (position - 2 >= 0) {
                    final BillDetail billDetail = billDetailList.get(position - 2);
                    // type 3 is a day title row and cannot be deleted
                    if (billDetail.getAb_type() == 3) {
                        return false;
                    }

                    // The confirm button dismisses the dialog and then deletes the entry captured
                    // at the time of the long press.
                    CustomDialog.Builder builder = new CustomDialog.Builder(getActivity()).setTitle("确定删除？")
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    requestDeleteBillDetail(billDetail);
                                }
                            });
                    // The message is the member name followed by a space when one is set, then the
                    // amount. Only types 1 and 2 build and show the dialog, so any other type gets
                    // no prompt.
                    StringBuilder builder1 = new StringBuilder();
                    if (billDetail.getAb_type() == 1) {
                        builder1.append(billDetail.getMember_name() != null ? billDetail.getMember_name() + " " : "")
                                .append(billDetail.getSumnum());

                        builder.setMessage(builder1.toString()).create().show();

                    } else if (billDetail.getAb_type() == 2) {
                        builder1.append(billDetail.getMember_name() != null ? billDetail.getMember_name() + " " : "")
                                .append(billDetail.getSumnum());

                        builder.setMessage(builder1.toString()).create().show();
                    }
                }

                // Returns false in every case, so the long press is never reported as consumed.
                return false;
            }
        });
    }

    /**
     * 请求删除账单
     */
    private void requestDeleteBillDetail(final BillDetail billDetail) {
        Map<String, Object> params = new HashMap<>();
        // The delete request identifies the entry by ab_id alone.
        params.put("ab_id", billDetail.getAb_id());

        OkHttpUtil.getInstance().post().manageRequest(getActivity()).syncUI("删除数据中...")
                .method("note.accountbook.delete").params(params).build()
                .enqueue(new HttpCallback<CallbackMsg, StatusMsg>() {
                    @Override
                    public void onSuccess(StatusMsg statusMsg) {
                        if (statusMsg.getSuccess() == 1) {
                            // indexOf finds the entry by equals; if a refresh replaced the list in
                            // the meantime it returns -1, nothing is removed, and the adapter is
                            // still notified.
                            int index = billDetailList.indexOf(billDetail);
                            if (index >= 0) {
                                billDetailList.remove(index);
                                // The day title is dropped when the entry before the gap is a
                                // title and the gap is now followed by another title or by the end
                                // of the list. For example, [T, A, T, B] minus A becomes [T, T,
                                // B]; index 1 sits between two titles, so index 0 is removed,
                                // giving [T, B].
                                if (index > 0 && billDetailList.get(index - 1).getAb_type() == 3
                                        && (index == billDetailList.size() || billDetailList.get(index).getAb_type() == 3)) {
                                    billDetailList.remove(index - 1);
                                    // When the removed title was the last row, lastDay goes back
                                    // to 0 so that the next loaded page starts with a fresh title
                                    // for its first day.
                                    if (index - 1 == billDetailList.size()) {
                                        lastDay = 0;
                                    }
                                }
                            }
                            billAdapter.notifyDataSetChanged();

                        } else {
                            AppContext.toast("删除失败：" + statusMsg.getMessage());
                        }
                    }
                });
    }

    /**
     * Packed key of the day of the last appended entry, kept across page loads so a day that spans
     * two pages gets only one title; 0 means no day has been added yet.
     */
    int lastDay = 0;

    private void requestBill(final boolean refresh) {
        // The page is reset before params are built, so a refresh always asks for page 1.
        if (refresh) {
            page = 1;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("page", page);

        OkHttpUtil.getInstance().post().manageRequest(getActivity()).method("note.accountbook.list").syncUI("请求数据中...").params(params).build()
                .enqueue(new HttpCallback<CallbackMsg, NamedBill>(listView) {
                    @Override
                    public void onSuccess(NamedBill namedBill) {
                        boolean hasData = false;
                        if (namedBill != null) {
                            if (refresh) {
                                // Clearing happens only inside a success with a non-null result,
                                // so a failed refresh leaves the old rows on screen.
                                billDetailList.clear();
                                lastDay = 0;
                            }
                            // A null total shows as "0"; the totals are overwritten on every page,
                            // not only on refresh.
                            incomeTxv.setText(namedBill.getInornum() == null ? "0" : namedBill.getInornum());
                            expenditureTxv.setText(namedBill.getOutnum() == null ? "0" : namedBill.getOutnum());

                            List<BillDetail> detailList = namedBill.getAblist();
                            // page goes up only when entries came back, so a pull-up that returns
                            // nothing asks for the same page again next time.
                            if (detailList != null && detailList.size() != 0) {
                                //设置标题
                                hasData = true;
                                for (BillDetail billDetail : detailList) {
                                    Calendar calendar = billDetail.getAddtime();
                                    // The year is shifted left by 10 bits and combined with the
                                    // day of year, which fits in 9 bits, so each day gets its own
                                    // int; year 3, day 45 gives 3×1024+45 = 3117. A new title is
                                    // added whenever this key differs from the previous entry's
                                    // key, so the grouping relies on entries arriving ordered by
                                    // day.
                                    int tmpDay = calendar.get(Calendar.YEAR) << 10 | calendar.get(Calendar.DAY_OF_YEAR);
                                    if (lastDay != tmpDay) {
                                        //如果这一天和上一天不同，就增加一条数据
                                        lastDay = tmpDay;
                                        BillDetail detail = new BillDetail();
                                        detail.setAb_type(3);
                                        //值表示这一天
                                        detail.setAb_id(calendar.get(Calendar.DAY_OF_MONTH));
                                        billDetailList.add(detail);
                                        billDetailList.add(billDetail);
                                    } else {
                                        //与上一次数据的最后时间相同，就不重复添加标题
                                        billDetailList.add(billDetail);
                                    }
                                }
                                billAdapter.notifyDataSetChanged();
                                page++;
                            }

                            // The empty-state texts are updated only on refresh; a pull-up that
                            // returns nothing leaves them as they are.
                            if (refresh) {
                                if (!hasData) {
                                    noneTxv.setVisibility(View.VISIBLE);
                                    noneTipTxv.setVisibility(View.VISIBLE);
                                } else {
                                    noneTxv.setVisibility(View.GONE);
                                    noneTipTxv.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Updates for this screen are queued under the class's simple name.
        String key = getClass().getSimpleName();
        List<Object> list = AppContext.getActivityUpdate().get(key);
        if (list != null) {
            if (!list.isEmpty()) {
                // Every update reloads from page 1, so one refresh covers all queued objects.
                updateData(list.get(0));
            }
            // The key is removed even when its list is empty, so each queued batch is handled only
            // once.
            AppContext.getActivityUpdate().remove(key);
        }
    }

    /**
     * obj is not used; any queued update leads to a full reload.
     */
    private void updateData(Object obj) {
        requestBill(true);
    }
}
