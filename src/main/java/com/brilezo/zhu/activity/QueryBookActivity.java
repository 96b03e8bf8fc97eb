/*
 * Shows a paged appointment list for one branch, with a title and column headers chosen by the
 * QueryForm passed in the launching Intent. onCreate reads the branch id and form, injects views,
 * then initView sets the captions, starts the first load and wires pull-to-refresh and item taps.
 * getBookList asks for page 1 on pull-down or the stored next page on pull-up, and its callback
 * merges the returned books into bookList, advances page and switches between the list and the
 * no-data view. Tapping a row opens BookActivity with that appointment's id.
 */
package com.brilezo.zhu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.brilezo.AppContext;
import com.brilezo.R;
import com.brilezo.fragment.BaseActivity;
import com.brilezo.zhu.adapter.BookListAdapter;
import com.brilezo.zhu.model.Book;
import com.brilezo.zhu.model.QueryForm;
import com.brilezo.zhu.util.net.CallbackMsg;
import com.brilezo.zhu.util.net.Host;
import com.brilezo.zhu.util.net.OkHttpUtil;
import com.brilezo.zhu.util.net.ResponseCallback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QueryBookActivity extends BaseActivity {
    /**
     * Intent extra key under which the launching screen puts a Serializable QueryForm; onCreate
     * reads it and uses its name and id.
     */
    public static final String QUERYFORM = "queryForm";
    @ViewInject(R.id.activity_query_form_listview)
    private PullToRefreshListView listView;
    @ViewInject(R.id.activity_query_form_row_one)
    private TextView oneTextView;
    @ViewInject(R.id.activity_query_form_row_two)
    private TextView twoTextView;
    @ViewInject(R.id.activity_query_form_row_three)
    private TextView threeTextView;
    @ViewInject(R.id.activity_query_form_layout)
    private LinearLayout linearLayout;
    private String shopId;
    private BookListAdapter bookListAdapter;
    private List<Book> bookList;

    /**
     * Next page to request on pull-up; it advances only when a reply brings at least one book.
     */
    private int page = 1;

    private QueryForm queryForm;
    /**
     * One caption row per form id; a row with only two entries hides the third column header.
     */
    private String[][] captions = {
            {"会员账号", "会员姓名", "账户余额"},
            {"产品名称", "品牌", "分类"},
            {"产品名称", "库存总量"},
            {"姓名", "手机号", "状态"},
            {"预约项目", "预约时间", "客户姓名"}
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_query_form_common);
        shopId = getIntent().getStringExtra("branchId");
        queryForm = (QueryForm) getIntent().getSerializableExtra(QueryBookActivity.QUERYFORM);

        ViewUtils.inject(this);

        setLeftBtnClick(true);
        // queryForm must be present in the Intent, since its name and id are used here and in
        // initView.
        setTitleStr(queryForm.getQueryName());
        initView();
    }

    private void initView() {
        linearLayout.setVisibility(View.GONE);
        oneTextView.setText(captions[queryForm.getId()][0]);
        twoTextView.setText(captions[queryForm.getId()][1]);
        // For example, form id 2 gives the two captions 产品名称 and 库存总量, so the third header is
        // hidden.
        if (captions[queryForm.getId()].length < 3) {
            threeTextView.setVisibility(View.GONE);
        } else {
            threeTextView.setText(captions[queryForm.getId()][2]);
        }
        bookList = new ArrayList<Book>();
        // The first load starts before the adapter exists, because its reply is handled later in
        // an asynchronous callback.
        getBookList(true);
        bookListAdapter = new BookListAdapter(bookList, this);
        listView.getRefreshableView().addHeaderView(View.inflate(this.getApplicationContext(), R.layout.noneview, null));
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setAdapter(bookListAdapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                if (refreshView.isHeaderShown()) {
                    getBookList(true);

                } else {
                    getBookList(false);


                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The first two positions are header rows, so position 2 maps to bookList index 0.
                if (position - 2 >= 0) {

                    Intent intent = new Intent(QueryBookActivity.this, BookActivity.class);
                    intent.putExtra("branchId", shopId);
                    intent.putExtra("id", bookList.get(position - 2).getId());
                    startActivity(intent);

                }

            }
        });

    }

    private void getBookList(final boolean addTop) {

        Map<String, String> params = new HashMap<>();
        params.put("user_token", AppContext.getUserInfo().getUser_token());
        params.put("branch_id", shopId);
        params.put("page", (addTop ? 1 : page) + "");

        Map<String, Object> map = new HashMap<>();
        // The parameter map is nested under the single key data, as the request helper expects.
        map.put("data", params);

        OkHttpUtil.getInstance().GETRequest(Host.SIMPLE, "/Api/appointmentList", QueryBookActivity.this, map, new ResponseCallback<CallbackMsg, List<Book>>() {
            @Override
            public void onSuccess(List<Book> listBook) {

                listView.showListView();
                listView.onRefreshComplete();
                // An empty or null reply leaves both page and bookList unchanged, so a refresh
                // that returns nothing keeps the earlier rows.
                if (listBook != null && listBook.size() != 0) {
                    // For example, after a refresh page becomes 2, and a pull-up that returns
                    // books for page 2 sets it to 3.
                    page = (addTop ? 1 : page) + 1;
                    if (addTop)
                        bookList.clear();

                    bookList.addAll(listBook);
                }
                // The no-data view is shown only when nothing has been loaded at all; otherwise
                // the adapter is refreshed.
                if (bookList.size() == 0) {
                    listView.showNoDataView();
                } else {
                    bookListAdapter.notifyDataSetChanged();
                }


            }

            @Override
            public void onFailure(Response response) {
                super.onFailure(response);
                // After a failed request, results already on screen stay visible; the no-data view
                // appears only if the list is empty.
                if (bookList.size() == 0) {
                    listView.showNoDataView();
                }
                listView.onRefreshComplete();
            }

            @Override
            public void onNetDisabled(Request request, Exception e) {
                super.onNetDisabled(request, e);
                if (bookList.size() == 0) {
                    listView.showNoDataView();
                }
                listView.onRefreshComplete();

            }
        });

    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }
}
