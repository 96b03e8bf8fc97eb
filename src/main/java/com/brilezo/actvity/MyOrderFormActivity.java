/*
 * Shows the user's orders in three swipeable tabs (all, awaiting payment, paid), each with its own
 * pull-to-refresh list, adapter, data list and page counter. Tab changes, pull gestures and the
 * static resume flag all lead to the three fetch methods. Each fetch posts a "user.order.my"
 * request with a type of "all", "pay" or "end" and a page number, then adds rows to, or replaces
 * rows in, the matching data list from the reply's "result" field. Row taps open the payment,
 * service or shop screens, or send a "user.order.set.state" cancel or delete request whose success
 * reloads lists. mType holds the visible tab index, and refreshData uses it to pick which list to
 * reload.
 */
package com.brilezo.actvity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.brilezo.AppContext;
import com.brilezo.R;
import com.brilezo.adapter.MyOrderFormListAdapter;
import com.brilezo.business.OrderForm;
import com.brilezo.business.ResultState;
import com.brilezo.fragment.BaseActivity;
import com.brilezo.html.AndroidCallBack;
import com.brilezo.util.JsonUtil;
import com.brilezo.utils.xUtilsImageLoader;
import com.brilezo.view.HorizontalScrollBar;
import com.brilezo.view.LoadingDataPopWindow;
import com.brilezo.view.MyViewPager;
import com.brilezo.view.PagerTitleGroupView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 我的订单 Activity
 */
public class MyOrderFormActivity extends BaseActivity {
    // 标题栏
    @ViewInject(R.id.head_title)
    private TextView mTitle;           // 标题名称
    @ViewInject(R.id.back_btn)
    private ImageView mTitleBack;      // 标题后退键
    // view
    @ViewInject(R.id.my_order_title_bar)
    private PagerTitleGroupView mTitleGroupView;
    @ViewInject(R.id.my_order_hsb)
    private HorizontalScrollBar mScrollBar;
    /**
     * Pager page indexes 0, 1 and 2 map to the all, awaiting-payment and paid lists;
     * onChangeFinished stores the same index in mType.
     */
    @ViewInject(R.id.my_order_hsp)
    private MyViewPager mScrollPager;
    // view
    @ViewInject(R.id.my_order_listview_all)
    private PullToRefreshListView mAllListView;
    /**
     * The three list views share one layout and are told apart only by which data list, adapter
     * and page counter their callbacks touch.
     */
    @ViewInject(R.id.my_order_listview_payed)
    private PullToRefreshListView mPayedListView;
    @ViewInject(R.id.my_order_listview_notpay)
    private PullToRefreshListView mNotPayListView;
    // 适配器
    private MyOrderFormListAdapter mAllAdapter;
    /**
     * Each adapter is built in initView with one of the three data lists, and rows change only by
     * mutating that list and calling notifyDataSetChanged.
     */
    private MyOrderFormListAdapter mNotPayAdapter;
    private MyOrderFormListAdapter mPayedAdapter;
    // 变量
    private xUtilsImageLoader utilsImageLoader;    //　图片加载器
    /**
     * Shown only by setOrderFormState; list replies and the state request's own callbacks dismiss
     * it.
     */
    private LoadingDataPopWindow mLoadingDataPopWindow;
    // 集合
    private List<OrderForm> mAllData;
    /**
     * These list objects are created once and handed to the adapters, and the code afterwards only
     * clears and refills them rather than assigning new lists.
     */
    private List<OrderForm> mNotPayData;
    private List<OrderForm> mPayedData;
    /**
     * Page counters start at 1 and go back to 1 when a pull-down refresh brings rows. They grow
     * only after a non-empty page arrives, so an empty, failed or unparsable reply asks for the same
     * page again next time. Example: after pages 1 and 2 both return rows, the counter is 3.
     */
    private int mAllPage = 1;
    private int mNotPayPage = 1;
    private int mPayedPage = 1;
    /**
     * Index of the visible tab: 0 all, 1 awaiting payment, 2 paid. It starts at 0, so the first
     * load from onCreate fetches the all list.
     */
    private int mType = 0;
    //  返回本界面时是否切换到已付款并刷新数据
    public static boolean isFalse = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order_form);
        // Must run before initView, because the @ViewInject fields stay null until injection fills
        // them.
        ViewUtils.inject(this);
        setTitleStr(getResources().getString(R.string.my_order_form));
        setLeftBtnClick(true);
        // initView creates the data lists and adapters that initListener attaches listeners to, so
        // the two calls must stay in this order.
        initView();
        initListener();
        // mType is 0 here, so only the all list loads now; the other two tabs load when first
        // shown with an empty list.
        refreshData();// 初始化数据
    }

    @Override
    protected void onResume() {
        // With the flag set, mType becomes 2 and refreshData requests page 1 of the paid list. The
        // pager is then moved to that tab below.
        if (isFalse) {// 切换到已付款并刷新数据
            mType = 2;
            isFalse = false;
            refreshData();
        }
        // Runs on every resume, so the pager always returns to the tab recorded in mType.
        mScrollPager.setCurrentPage(mType);
        super.onResume();
    }

    /**
     * 初始化View
     */
    private void initView() {
        // 设置水平滚动条和ViewPager的控制
        mScrollPager.setHorizontalScrollBar(mScrollBar); //设置水平滚动条
        mScrollPager.setPagerTitleGroupView(mTitleGroupView); //设置滚动条标题管理器

        // One image loader is shared by all three adapters; it is created only once even if
        // initView ran again.
        if (utilsImageLoader == null) {
            utilsImageLoader = new xUtilsImageLoader(getApplicationContext());//初始化图片加载工具;
        }
        mLoadingDataPopWindow = new LoadingDataPopWindow(this); //　加载对象

        mAllData = new ArrayList<OrderForm>();//所有订单集合
        mNotPayData = new ArrayList<OrderForm>();//待付款订单集合
        mPayedData = new ArrayList<OrderForm>();//已付款订单集合

        mAllAdapter = new MyOrderFormListAdapter(this, mAllData, utilsImageLoader);
        mNotPayAdapter = new MyOrderFormListAdapter(this, mNotPayData, utilsImageLoader);
        mPayedAdapter = new MyOrderFormListAdapter(this, mPayedData, utilsImageLoader);
        mAllListView.setAdapter(mAllAdapter);
        mNotPayListView.setAdapter(mNotPayAdapter);
        mPayedListView.setAdapter(mPayedAdapter);
    }

    /**
     * 设置监听
     */
    private void initListener() {
        // ViewPager监听
        mScrollPager.addOnChangeItemListener(new MyViewPager.OnChangeItemListener() {
            @Override
            public void onChangeFinished(int currentPage) {
                // A tab is fetched here only when its data list is empty. Swiping back to a tab
                // that already has rows shows them without a request, so those rows change only
                // through pulls, refreshData or a state change.
                mType = currentPage;     //0=全部;1=待付款;2=已付款
                switch (currentPage) {
                    case 0:
                        // 获取全部订单列表
                        if (mAllData.size() == 0)getAllOrderList(true);
                        break;
                    case 1:
                        // 获取待付款订单列表
                        if (mNotPayData.size() == 0)getNotPayOrderList(true);
                        break;
                    case 2:
                        // 获取已付款订单列表
                        if (mPayedData.size() == 0)getPayedOrderList(true);
                        break;
                    default:
                        break;
                }
            }
        });
        /*-- 全部订单列表监听-----*/
        mAllListView.setMode(PullToRefreshBase.Mode.BOTH);// 设置刷新模式为上下都可以刷新
        mAllListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                if (refreshView.isHeaderShown()) {//下拉刷新
                    getAllOrderList(true);
                } else {//上拉加载
                    getAllOrderList(false);
                }
            }
        });
        /*-- 带付款订单列表监听-----*/
        mNotPayListView.setMode(PullToRefreshBase.Mode.BOTH);// 设置刷新模式为上下都可以刷新
        mNotPayListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                if (refreshView.isHeaderShown()) {//下拉刷新
                    getNotPayOrderList(true);
                } else {//上拉加载
                    getNotPayOrderList(false);
                }
            }
        });
        /*-- 已付款订单列表监听-----*/
        mPayedListView.setMode(PullToRefreshBase.Mode.BOTH);// 设置刷新模式为上下都可以刷新
        mPayedListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                if (refreshView.isHeaderShown()) {//下拉刷新
                    getPayedOrderList(true);
                } else {//上拉加载
                    getPayedOrderList(false);
                }
            }
        });
        /*-- 适配器---*/
        //全部订单Adapter
        mAllAdapter.setMyOrderFormAdapterListener(new MyOrderFormListAdapter.MyOrderFormAdapterListener() {
            @Override
            public void onPayClick(int position) {// 付款
                // position indexes mAllData directly, so adapter positions must follow the list's
                // order.
                OrderForm myOrderForm = mAllData.get(position);
                //判断 付款状态
                if ("0".equals(myOrderForm.getOrder_pay_state())) {// 如果未付款
                    // The whole OrderForm goes into the intent as an extra, which the putExtra
                    // overload allows only for a Serializable or Parcelable value.
                    startActivity(new Intent(getApplicationContext(), OrderFormActivity.class).putExtra("orderForm", myOrderForm));
                }

            }

            @Override
            public void onGoodsItemClick(int parent, int child) {// 商家订单列表点击事件
                // parent indexes the order in mAllData and child indexes that order's goods list;
                // the service screen receives the goods id.
                OrderForm myOrderForm = mAllData.get(parent);
                // Opens the service screen of the tapped goods entry. That screen
                // takes the name under "title", while the shop details screen takes it under
                // "parlorName".
                startActivity(new Intent(getApplicationContext(), BeautyParlorDetailsServicActivity.class)
                        .putExtra("id", myOrderForm.getGoods().get(child).getGoods_id())
                        .putExtra("title", myOrderForm.getGoods().get(child).getShop_name()));
            }

            @Override
            public void onCancelOrDelClick(int position) {// 取消或删除
                OrderForm orderForm = mAllData.get(position);
                // Only the string "0" selects cancel. Every other state, including null since
                // "0".equals(null) is false, sends a delete.
                if ("0".equals(orderForm.getOrder_pay_state())) {// 订单未付款,可以取消
                    setOrderFormState(orderForm.getOrder_id(), "cancel");
                } else {// 删除
                    setOrderFormState(orderForm.getOrder_id(), "delete");
                }
            }

            @Override
            public void onTitleNameClick(int position) {// 店铺信息
                OrderForm orderForm = mAllData.get(position);
                // The shop id and name come from the order's first goods entry; an order with a
                // null or empty goods list ignores the tap.
                if (orderForm.getGoods() != null && orderForm.getGoods().size() > 0) {
                    String id = orderForm.getGoods().get(0).getShop_id();
                    String name = orderForm.getGoods().get(0).getShop_name();
                    Intent intent = new Intent();
                    intent.setClass(MyOrderFormActivity.this, BeautyParlorDetailsActivity.class);
                    intent.putExtra("id", id);
                    intent.putExtra("parlorName", name);
                    startActivity(intent);
                }

            }
        });
        // 待付款Adapter
        mNotPayAdapter.setMyOrderFormAdapterListener(new MyOrderFormListAdapter.MyOrderFormAdapterListener() {
            @Override
            public void onPayClick(int position) {// 去付款
                // Same handlers as the all tab, except that positions index mNotPayData.
                OrderForm myOrderForm = mNotPayData.get(position);
                if ("0".equals(myOrderForm.getOrder_pay_state())) {// 如果未付款
                    startActivity(new Intent(getApplicationContext(), OrderFormActivity.class).putExtra("orderForm", myOrderForm));
                }
            }

            @Override
            public void onGoodsItemClick(int parent, int child) {//商品列表点击事件
                OrderForm myOrderForm = mNotPayData.get(parent);
                startActivity(new Intent(getApplicationContext(), BeautyParlorDetailsServicActivity.class)
                        .putExtra("id", myOrderForm.getGoods().get(child).getGoods_id())
                        .putExtra("title", myOrderForm.getGoods().get(child).getShop_name()));
            }

            @Override
            public void onCancelOrDelClick(int position) {// 取消或删除
                OrderForm orderForm = mNotPayData.get(position);
                // Rows here are requested with type "pay", yet the state is still checked before
                // choosing cancel or delete.
                if ("0".equals(orderForm.getOrder_pay_state())) {// 订单未付款,可以取消
                    setOrderFormState(orderForm.getOrder_id(), "cancel");
                } else {// 删除
                    setOrderFormState(orderForm.getOrder_id(), "delete");
                }
            }

            @Override
            public void onTitleNameClick(int position) {// 店铺信息
                OrderForm orderForm = mNotPayData.get(position);
                if (orderForm.getGoods() != null && orderForm.getGoods().size() > 0) {
                    String id = orderForm.getGoods().get(0).getShop_id();
                    String name = orderForm.getGoods().get(0).getShop_name();
                    Intent intent = new Intent();
                    intent.setClass(MyOrderFormActivity.this, BeautyParlorDetailsActivity.class);
                    intent.putExtra("id", id);
                    intent.putExtra("parlorName", name);
                    startActivity(intent);
                }
            }
        });
        //已付款
        mPayedAdapter.setMyOrderFormAdapterListener(new MyOrderFormListAdapter.MyOrderFormAdapterListener() {
            // Pay taps on the paid tab are ignored.
            @Override
            public void onPayClick(int position) {}

            @Override
            public void onGoodsItemClick(int parent, int child) {
                OrderForm myOrderForm = mPayedData.get(parent);
                startActivity(new Intent(getApplicationContext(), BeautyParlorDetailsServicActivity.class)
                        .putExtra("id", myOrderForm.getGoods().get(child).getGoods_id())
                        .putExtra("title", myOrderForm.getGoods().get(child).getShop_name()));
            }

            @Override
            public void onCancelOrDelClick(int position) {// 取消或删除
                // The same "0" rule picks cancel or delete, with positions indexing mPayedData.
                OrderForm orderForm = mPayedData.get(position);
                if ("0".equals(orderForm.getOrder_pay_state())) {// 订单未付款,可以取消
                    setOrderFormState(orderForm.getOrder_id(), "cancel");
                } else {// 删除
                    setOrderFormState(orderForm.getOrder_id(), "delete");
                }
            }

            @Override
            public void onTitleNameClick(int position) {// 店铺信息
                OrderForm orderForm = mPayedData.get(position);
                // Opens the shop screen from the first goods entry, as in the other two tabs.
                if (orderForm.getGoods() != null && orderForm.getGoods().size() > 0) {
                    String id = orderForm.getGoods().get(0).getShop_id();
                    String name = orderForm.getGoods().get(0).getShop_name();
                    Intent intent = new Intent();
                    intent.setClass(MyOrderFormActivity.this, BeautyParlorDetailsActivity.class);
                    intent.putExtra("id", id);
                    intent.putExtra("parlorName", name);
                    startActivity(intent);
                }
            }
        });
    }

    /**刷新当前数据**/
    private void refreshData() {
        // Reloads page 1 of the tab in mType; any value outside 0 to 2 reloads nothing.
        switch (mType) {
            case 0:
                // 获取全部订单列表
                getAllOrderList(true);
                break;
            case 1:
                // 获取待付款订单列表
                getNotPayOrderList(true);
                break;
            case 2:
                // 获取已付款订单列表
                getPayedOrderList(true);
                break;
            default:
                break;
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

    /**
     * 监听事件
     *
     * @param view
     */
    @OnClick({})
    public void ClickMethod(View view) {
        switch (view.getId()) {
            default:
                break;
        }
    }

    /*==================接口区=============================================*/

    //---1，　获取全部订单列表---------------//
    private void getAllOrderList(final boolean isRefush) {
        // The request body is the JSON form of this map. A refresh always sends page 1. A
        // load-more sends the counter, for example page 3 after two non-empty pages.
        HashMap<String, Object> temp = new HashMap<String, Object>();
        temp.put("type", "all");
        temp.put("page", isRefush ? 1 : mAllPage);
        // Posted to the shared data URL as method "user.order.my". The reply reaches onBack,
        // onError or onNoConn.
        AppContext.getHtmlUitls().xUtils(HttpRequest.HttpMethod.POST, AppContext.getHtmlUitls().getData_url(),
                AppContext.getHtmlUitls().getMapParams("user.order.my", JsonUtil.toJson(temp), ""), null,
                new AndroidCallBack.HttpCallback() {
                    @Override
                    public void onError(String msg) {
                        // The pull indicator is stopped first, so it ends whatever the outcome.
                        mAllListView.onRefreshComplete();
                        // With no rows yet, the failure view replaces the list; with rows, they
                        // stay visible and the message is only toasted.
                        if(mAllData.size()==0)
                            mAllListView.showLoadFailView(msg);
                        else
                            toast(msg);
                    }

                    @Override
                    public void onBack(JSONObject json) {
                        mAllListView.onRefreshComplete();
                        // Dismisses the popup left showing by setOrderFormState after a successful
                        // state change; otherwise nothing is showing.
                        if (mLoadingDataPopWindow.isShowing())mLoadingDataPopWindow.dismiss();
                        // Any exception, such as a missing "result" key or JSON that does not
                        // parse, is swallowed. The list then keeps its rows and page counter.
                        try {
                            String str = json.getString("result");
                            // The "result" string is parsed as an array of orders; a null parse
                            // becomes an empty list so the size checks below hold.
                            ArrayList<OrderForm> temp = JsonUtil.fromJson(str, new TypeToken<ArrayList<OrderForm>>() {}.getType());
                            if (temp == null) temp = new ArrayList<OrderForm>();
                            if (temp.size() != 0) {// 有数据
                                // Rows are cleared only when a refresh brings new rows. A refresh
                                // that returns nothing leaves the old rows in place.
                                if (isRefush) {
                                    mAllData.clear();
                                    mAllPage = 1;
                                }
                                mAllData.addAll(temp);
                                mAllListView.showListView();
                                mAllAdapter.notifyDataSetChanged();
                                // After a refresh the counter is reset to 1 and raised here to 2,
                                // so the next pull-up asks for page 2.
                                mAllPage++;
                            } else {//没有数据
                                // An empty page shows the no-data view when nothing is listed;
                                // otherwise rows stay and the new_Dataexception string is toasted.
                                if (mAllData.size() == 0)
                                    mAllListView.showNoDataView("还没有订单");
                                else
                                    toast(getResources().getString(R.string.new_Dataexception));
                            }
                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onNoConn() {
                        // With no connection, the no-connection view is shown even when rows are
                        // already listed.
                        mAllListView.onRefreshComplete();
                        mAllListView.showNoConnView();
                    }
                });
    }

    //---2，　获取待付款订单列表---------------//
    private void getNotPayOrderList(final boolean isRefush) {
        HashMap<String, Object> temp = new HashMap<String, Object>();
        // Type "pay" selects the orders awaiting payment; the page rule matches the all list.
        temp.put("type", "pay");
        temp.put("page", isRefush ? 1 : mNotPayPage);
        AppContext.getHtmlUitls().xUtils(HttpRequest.HttpMethod.POST, AppContext.getHtmlUitls().getData_url(),
                AppContext.getHtmlUitls().getMapParams("user.order.my", JsonUtil.toJson(temp), ""), null,
                new AndroidCallBack.HttpCallback() {
                    @Override
                    public void onError(String msg) {
                        mNotPayListView.onRefreshComplete();
                        if(mNotPayData.size()==0)
                            mNotPayListView.showLoadFailView(msg);
                        else
                            toast(msg);
                    }

                    @Override
                    public void onBack(JSONObject json) {
                        mNotPayListView.onRefreshComplete();
                        if (mLoadingDataPopWindow.isShowing())mLoadingDataPopWindow.dismiss();
                        try {
                            String str = json.getString("result");
                            // The reply is parsed and applied as in the all list, but into
                            // mNotPayData and its own counter.
                            ArrayList<OrderForm> temp = JsonUtil.fromJson(str, new TypeToken<List<OrderForm>>() {}.getType());
                            if (temp == null) temp = new ArrayList<OrderForm>();
                            if (temp.size() != 0) {// 有数据
                                if (isRefush) {
                                    mNotPayData.clear();
                                    mNotPayPage = 1;
                                }
                                mNotPayData.addAll(temp);
                                mNotPayListView.showListView();
                                mNotPayAdapter.notifyDataSetChanged();
                                mNotPayPage++;
                            } else {
                                if (mNotPayData.size() == 0)
                                    mNotPayListView.showNoDataView("还没有订单");
                                else
                                    toast(getResources().getString(R.string.new_Dataexception));
                            }
                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onNoConn() {
                        mNotPayListView.onRefreshComplete();
                        // As with the all list, this view is shown whether or not rows exist.
                        mNotPayListView.showNoConnView();
                    }
                });
    }

    //---3，　获取已付款订单列表---------------//
    private void getPayedOrderList(final boolean isRefush) {
        HashMap<String, Object> temp = new HashMap<String, Object>();
        // Type "end" selects the paid orders.
        temp.put("type", "end");
        // The page is turned into a string here, so the JSON carries it quoted, as "2", while the
        // other two fetches send it as a number.
        temp.put("page", (isRefush ? 1 : mPayedPage) + "");
        AppContext.getHtmlUitls().xUtils(HttpRequest.HttpMethod.POST, AppContext.getHtmlUitls().getData_url(),
                AppContext.getHtmlUitls().getMapParams("user.order.my", JsonUtil.toJson(temp), ""), null,
                new AndroidCallBack.HttpCallback() {
                    @Override
                    public void onError(String msg) {
                        // Picks the failure view or a toast before stopping the pull indicator;
                        // the other two fetches stop the indicator first.
                        if (mPayedData.size() == 0)
                            mPayedListView.showLoadFailView(msg);
                        else
                            toast(msg);
                        mPayedListView.onRefreshComplete();
                    }

                    @Override
                    public void onBack(JSONObject json) {
                        mPayedListView.onRefreshComplete();
                        if (mLoadingDataPopWindow.isShowing())mLoadingDataPopWindow.dismiss();
                        try {
                            String str = json.getString("result");
                            // Parsing, replacement and counter rules match the other two lists,
                            // applied to mPayedData and mPayedPage.
                            ArrayList<OrderForm> temp = JsonUtil.fromJson(str, new TypeToken<List<OrderForm>>() {}.getType());
                            if (temp == null) temp = new ArrayList<OrderForm>();
                            if (temp.size() != 0) {// 有数据
                                if (isRefush) {
                                    mPayedData.clear();
                                    mPayedPage = 1;
                                }
                                mPayedData.addAll(temp);
                                mPayedListView.showListView();
                                mPayedAdapter.notifyDataSetChanged();
                                mPayedPage++;
                            } else {
                                if (mPayedData.size() == 0)
                                    mPayedListView.showNoDataView("还没有订单");
                                else
                                    toast(getResources().getString(R.string.new_Dataexception));
                            }
                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onNoConn() {
                        mPayedListView.onRefreshComplete();
                        // Same no-connection handling as the other two lists.
                        mPayedListView.showNoConnView();
                    }
                });
    }

    //---4，　设置订单状态---------------//
    private void setOrderFormState(String orderid, final String state) {
        // The popup shown here is dismissed in the onBack of a list request after a successful
        // change, or in this request's callbacks when the change does not succeed.
        mLoadingDataPopWindow.show();
        // The body holds the order id and the state word, either "cancel" or "delete", chosen from
        // the order's pay state by the row handlers.
        HashMap<String, Object> temp = new HashMap<String, Object>();
        temp.put("id", orderid);
        temp.put("state", state);
        // Sent as method "user.order.set.state". Only onBack with a success value of "1" triggers
        // list reloads.
        AppContext.getHtmlUitls().xUtils(HttpRequest.HttpMethod.POST, AppContext.getHtmlUitls().getData_url(),
                AppContext.getHtmlUitls().getMapParams("user.order.set.state", JsonUtil.toJson(temp), ""), null,
                new AndroidCallBack.HttpCallback() {
                    @Override
                    public void onError(String msg) {
                        if (mLoadingDataPopWindow.isShowing())mLoadingDataPopWindow.dismiss();
                        toast(msg);
                    }

                    @Override
                    public void onBack(JSONObject json) {
                        try {
                            String str = json.getString("result");
                            ResultState rState = JsonUtil.fromJson(str, new TypeToken<ResultState>() {}.getType());
                            // success must be non-null and non-empty. "1" counts as success, and
                            // any other value, such as "0", takes the failure branch and dismisses
                            // the popup.
                            if (rState != null && rState.success != null && !"".equals(rState.success)) {
                                if (rState.success.equals("1")) {
                                    // A cancel made from the all tab (mType 0) reloads the
                                    // awaiting list here, and refreshData then reloads the all
                                    // list. Made from tab 1 or 2, it reloads the all list here,
                                    // and refreshData then reloads the visible tab.
                                    if ("cancel".equals(state)) {
                                        toast("取消成功");
                                        if (mType == 0)//全部
                                            getNotPayOrderList(true);
                                        else
                                            getAllOrderList(true);
                                    } else if ("delete".equals(state)) {
                                        toast("删除成功");
                                        // A delete made from the all tab reloads the paid list
                                        // plus the all list through refreshData. Made from the
                                        // paid tab, it reloads the all list plus the paid list.
                                        if (mType == 0) {//全部
                                            getPayedOrderList(true);
                                        } else
                                            getAllOrderList(true);
                                    }
                                    // Always reloads page 1 of the visible tab. Together with the
                                    // call above, two page-1 requests go out, and whichever
                                    // returns rows first dismisses the popup.
                                    refreshData();// 刷新列表数据
                                } else {
                                    // A server refusal gives a cancel or delete failure toast that
                                    // matches the requested state word.
                                    if (mLoadingDataPopWindow.isShowing())mLoadingDataPopWindow.dismiss();
                                    if ("cancel".equals(state)) {
                                        toast("取消失败");
                                    } else if ("delete".equals(state)) {
                                        toast("删除失败");
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // A parse failure closes the popup with no message and leaves every
                            // list unchanged.
                            if (mLoadingDataPopWindow.isShowing())mLoadingDataPopWindow.dismiss();
                        }
                    }

                    @Override
                    public void onNoConn() {
                        // With no connection, the popup is closed and a fixed connection message
                        // is toasted; no list is reloaded.
                        if (mLoadingDataPopWindow.isShowing())mLoadingDataPopWindow.dismiss();
                        toast("无法连接到服务，请检查网络连接是否可用。");
                    }
                });
    }
}
