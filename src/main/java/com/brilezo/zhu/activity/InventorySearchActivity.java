/*
 * Searches a branch's stock by keyword, with optional brand and category filters, and shows paged
 * results. The expandable list has two groups, brand at index 0 and category at index 1. The
 * titles of these groups store the chosen id that getInventoryList sends, and their children are
 * filled by getBrandList and getCategoryList. A search starts from the keyboard search action,
 * from picking a filter, or from pull-to-refresh. A top refresh reloads page 1 and bumps
 * searchGeneration, a bottom refresh requests the next page, and responses from a search that has
 * been replaced are dropped.
 */
package com.brilezo.zhu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.brilezo.AppContext;
import com.brilezo.R;
import com.brilezo.fragment.BaseActivity;
import com.brilezo.view.MyEditText;
import com.brilezo.zhu.adapter.InventoryListAdapter;
import com.brilezo.zhu.adapter.InventorySearchAdapter;
import com.brilezo.zhu.model.BackMsg;
import com.brilezo.zhu.model.Brand;
import com.brilezo.zhu.model.Category;
import com.brilezo.zhu.model.ExpandableTitle;
import com.brilezo.zhu.model.Inventory;
import com.brilezo.zhu.util.net.HttpListener;
import com.brilezo.zhu.util.net.HttpRequestFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 库存搜索界面
 */
public class InventorySearchActivity extends BaseActivity {

    @ViewInject(R.id.activity_inventory_search_listview)
    private PullToRefreshListView listView;

    @ViewInject(R.id.activity_inventory_search_edit)
    private MyEditText editText;

    @ViewInject(R.id.activity_inventory_search_expandable_listview)
    private ExpandableListView expandableListView;

    /**
     * Child rows for group 0 (brands) and group 1 (categories); searchAdatper reads these same
     * list objects, so they are filled in place.
     */
    private List<Brand> brandList;
    private List<Category> categoryList;

    /**
     * Index 0 holds the brand selection and index 1 the category selection; a null id is sent as
     * an empty string.
     */
    List<ExpandableTitle> titles;

    private InventorySearchAdapter searchAdatper;

    private InventoryListAdapter inventoryListAdapter;

    private String shopId;//门店id

    /**
     * Page to request on the next bottom refresh; after a successful load it becomes the loaded
     * page plus one, so loading page 1 sets it to 2.
     */
    private int page = 1;// 页数
    /**
     * Incremented by each top refresh; a response is applied only if the value it captured still
     * equals this.
     */
    private int searchGeneration = 0;

    /**
     * Backing list of inventoryListAdapter; row taps index into it.
     */
    private List<Inventory> inventoryList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inventory_search);
        shopId = getIntent().getStringExtra("branchId");
        setLeftBtnClick(true);
        setTitleStr("库存搜索");
        ViewUtils.inject(this);
        initView();
        initEvents();

    }


    /**
     * init the xml
     */
    private void initView() {
        listView.showListView();

        brandList = new ArrayList<>();
        categoryList = new ArrayList<>();

        titles = new ArrayList<>();
        // Insertion order fixes the group indexes that the click handler and getInventoryList rely
        // on.
        titles.add(new ExpandableTitle("全部品牌"));
        titles.add(new ExpandableTitle("全部分类"));

        searchAdatper = new InventorySearchAdapter(this, titles, brandList, categoryList);
        expandableListView.setAdapter(searchAdatper);

        // Both requests are asynchronous, so the filter groups start empty and fill in when the
        // responses arrive.
        getBrandList();
        getCategoryList();

        inventoryList = new ArrayList<>();
        inventoryListAdapter = new InventoryListAdapter(inventoryList, this);

        // pull to refresh
        listView.getRefreshableView()
                .addHeaderView(View.inflate(getApplicationContext(), R.layout.noneview, null));
        // BOTH enables pulling down to reload and pulling up to load more; the extra header added
        // above is why onItemClick treats positions below 2 as non-data rows.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setAdapter(inventoryListAdapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull from the top restarts at page 1, and a pull from the bottom continues
                // with the current page.
                if (refreshView.isHeaderShown()) { // 顶部刷新
                    getInventoryList(true, editText.getText().toString().trim());
                } else {
                    // 底部刷新
                    getInventoryList(false, editText.getText().toString().trim());
                }
            }
        });
    }

    /**
     * init events
     */
    private void initEvents() {

        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action triggers a search; returning false lets the default
                // editor handling still run.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    page = 1;
                    getInventoryList(true, editText.getText().toString().trim());
                }
                return false;
            }
        });

        expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // Only two groups exist, so expanding one collapses the other.
                for (int i = 0; i < 2; i++) {
                    if (groupPosition != i) {
                        expandableListView.collapseGroup(i);
                    }
                }
            }
        });

        //点击选项
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                expandableListView.collapseGroup(groupPosition);

                // Group 0 takes the brand's name and id, and any other group takes the category's.
                if (groupPosition == 0) {
                    //品牌
                    titles.get(groupPosition).setValue(brandList.get(childPosition).getBrand_name());
                    titles.get(groupPosition).setId(brandList.get(childPosition).getBrand_id());
                } else {
                    //分类
                    titles.get(groupPosition).setValue(categoryList.get(childPosition).getType_title());
                    titles.get(groupPosition).setId(categoryList.get(childPosition).getType_id());
                }

                // A new filter restarts paging before a top search is issued.
                page = 1;
                inventoryListAdapter.notifyDataSetChanged();

//                搜索
                getInventoryList(true, editText.getText().toString().trim());
                return false;
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                // Maps list positions to data indexes: position 2 opens inventoryList item 0.
                if(position-2>=0){
                    Intent intent=new Intent(InventorySearchActivity.this, InventoryActivity.class);
                    intent.putExtra("branchId", shopId);
                    intent.putExtra(InventoryActivity.PRODUCTID, inventoryList.get(position-2).getProduct_id());
                    startActivity(intent);
                }
            }
        });

    }

//	库存搜索列表
    private void getInventoryList(final boolean addTop, final String content) {
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("user_token", AppContext.getUserInfo().getUser_token());
        // A filter that has never been picked has a null id and goes out as an empty string.
        paramsMap.put("type_id", titles.get(1).getId() == null ? "" : titles.get(1).getId());
        paramsMap.put("brand_id", titles.get(0).getId() == null ? "" : titles.get(0).getId());
        paramsMap.put("content", content);
        paramsMap.put("branch_id", shopId);
        // A top refresh always requests page 1, and a bottom refresh requests the stored next
        // page.
        paramsMap.put("page", (addTop ? 1 : page) + "");

        Gson gson = new Gson();
        Map<String, String> map = new HashMap<String, String>();
        map.put("data", gson.toJson(paramsMap));
        // A top refresh claims a new generation, while a bottom refresh reuses the current one. If
        // search A captures 1, a later load-more also captures 1, and a new search then raises the
        // counter to 2, the load-more response compares 1 with 2 and is discarded.
        final int generation = addTop ? ++searchGeneration : searchGeneration;
        HttpListener httpListener = new HttpListener() {
            Gson gson = new Gson();

            @Override
            public void onFailure(HttpException exception, String message) {
                super.onFailure(exception, message);
                // On failure the list is shown again and the refresh indicator is stopped, keeping
                // whatever rows were already loaded.
                listView.showListView();
                listView.onRefreshComplete();
            }

            @Override
            public void onNoConn() {
                super.onNoConn();
                // The no-connection view replaces the list only when nothing has been loaded;
                // otherwise the old rows stay visible.
                if (inventoryList.size() == 0) {
                    listView.showNoConnView();
                }
                listView.onRefreshComplete();
            }

            @Override
            public void onSuccess(String result) {

                // The indicator is ended before the generation check, so stale responses still
                // finish the refresh animation.
                listView.showListView();
                listView.onRefreshComplete();
                if (generation != searchGeneration) {
                    return;
                }

                try {
                    BackMsg<List<Inventory>> backMsg =
                            gson.fromJson(result, new TypeToken<BackMsg<List<Inventory>>>() {
                    }.getType());
                    if (backMsg.getStatus() == 10000) {
                        // Page moves only on status 10000: after a bottom load of page 3, page
                        // becomes 4.
                        page = (addTop ? 1 : page) + 1;
                        if (addTop) {
                            // Only a top refresh clears the list, so bottom loads append to it.
                            inventoryList.clear();
                        }
                        // A null result keeps the current rows and leaves page already advanced.
                        if (backMsg.getResult() != null) {
                            inventoryList.addAll(backMsg.getResult());
                        }
                        inventoryListAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            ;
        };
        HttpRequestFactory.createHttpRequest()
                .HttpGET("AppShopManage/search?", map, httpListener, "");
    }

//	品牌
    private void getBrandList() {
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("user_token", AppContext.getUserInfo().getUser_token());
        paramsMap.put("branch_id", shopId);

        Gson gson = new Gson();
        Map<String, String> map = new HashMap<String, String>();
        map.put("data", gson.toJson(paramsMap));
        HttpListener httpListener = new HttpListener() {
            Gson gson = new Gson();

            @Override
            public void onSuccess(String result) {
                try {
                    BackMsg<List<Brand>> backMsg =
                            gson.fromJson(result, new TypeToken<BackMsg<List<Brand>>>() {

                    }.getType());
                    // Only a non-empty list is accepted. Results are appended without clearing, so
                    // this is called once, from initView.
                    if (backMsg.getStatus() == 10000 && backMsg.getResult() != null &&
                            backMsg.getResult().size() != 0) {
                        brandList.addAll(backMsg.getResult());
                        searchAdatper.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        HttpRequestFactory.createHttpRequest()
                .HttpGET("AppShopManage/brand?", map, httpListener, "");
    }

//	 分类
    private void getCategoryList() {
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("user_token", AppContext.getUserInfo().getUser_token());
        paramsMap.put("branch_id", shopId);

        Gson gson = new Gson();
        Map<String, String> map = new HashMap<String, String>();
        map.put("data", gson.toJson(paramsMap));
        HttpListener httpListener = new HttpListener() {
            Gson gson = new Gson();

            @Override
            public void onSuccess(String result) {
                try {
                    BackMsg<List<Category>> backMsg =
                            gson.fromJson(result, new TypeToken<BackMsg<List<Category>>>() {

                    }.getType());
                    // Same acceptance rule as the brand list: results are appended without
                    // clearing and the adapter is notified.
                    if (backMsg.getStatus() == 10000 && backMsg.getResult() != null &&
                            backMsg.getResult().size() != 0) {
                        categoryList.addAll(backMsg.getResult());
                        searchAdatper.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // Uses the same "data"-wrapped parameters as the brand request, against the category
        // endpoint.
        HttpRequestFactory.createHttpRequest().HttpGET("AppShopManage/cate?", map, httpListener, "");
    }

}
