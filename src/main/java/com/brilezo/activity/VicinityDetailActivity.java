/*
 * Shows the detail page of one nearby shop, identified by the "id" intent extra. intiView wires
 * the views and, when online and an id is present, getWholedData posts the beauty_parlor.info
 * request. Its callback fills comments and interactions and, on the first load, passes the
 * ShopDetails to showViewMiddle, which fills address, hours, price, owner, tags, banner and the
 * paged service list. onClick handles taps on the registered views, and booking, favourite and
 * comment actions go through AppContext.mustLogin first. The favourite state lives in
 * shopIs_favorite, is flipped by the add and delete requests and is mirrored in the bottom bar
 * icon.
 */
package com.brilezo.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.facebook.drawee.view.SimpleDraweeView;
import com.quatalix.component.pulltorefresh.PullToRefreshBase;
import com.quatalix.component.pulltorefresh.PullToRefreshScrollView;
import com.brilezo.AppContext;
import com.brilezo.R;
import com.brilezo.actvity.WebViewActivity;
import com.brilezo.adapter.InteractiveAdapter;
import com.brilezo.adapter.ServiceProjectAdapter;
import com.brilezo.adapter.UserCommentAdapter;
import com.brilezo.listener.LoginListener;
import com.brilezo.model.Attention;
import com.brilezo.model.Interactive;
import com.brilezo.business.Share;
import com.brilezo.model.ShopDetails;
import com.brilezo.model.UserComments;
import com.brilezo.model.UserInfo;
import com.brilezo.network.CallbackMsg;
import com.brilezo.network.Host;
import com.brilezo.network.HttpCallback;
import com.brilezo.network.OkHttpUtil;
import com.brilezo.util.ImgUitl;
import com.brilezo.util.LogUtil;
import com.brilezo.util.NetworkImageHolderView;
import com.brilezo.util.StringUtils;
import com.brilezo.view.CommonListView;
import com.brilezo.view.FlowLayout;
import com.umeng.socialize.UMShareAPI;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description 附近店铺的详情
 */
public class VicinityDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Shop id read from the launching intent; sent with the detail and favourite requests and
     * passed to the reservation, comment, interaction and comment-list screens.
     */
    private String id = "";
    /**
     * Favourite flag as a string; showAttentionImg rewrites it to "1" or "0", and isFavorite reads
     * it to choose between the add and delete requests.
     */
    private String shopIs_favorite = "";
    private DisplayMetrics dm;
    /****view****/
    private PullToRefreshScrollView pullToRefreshScrollView;
    /**
     * Block for verified shops; kept hidden until the loaded details carry medal_verify "1".
     */
    private LinearLayout confirm_Layout;
    private LinearLayout confirm_Layout_title_no;
    private TextView no_confirmTitleName;
    /**
     * Price text is filled for every shop with a non-empty medal_verify, while its container is
     * only forced visible for unverified shops.
     */
    private TextView no_confirmTitlePrice;
    private TextView Address;
    private ImageView imageViewPhone;
    private TextView t_More;
    /**
     * More control under the service list; each tap reveals up to maxLength further items from
     * serviceProListAll.
     */
    private TextView t_gridview_More;
    private GridView mGridView;
    private View viewMiddle;
    private LinearLayout service_Layout;
    private TextView Hours;
    private TextView textViewAttention;
    private Button buttonService;
    private ConvenientBanner bannerView;
    /**
     * Bottom action bar; showMiddle hides and shows it together with the middle content.
     */
    private LinearLayout bottomLayout;
    /***util**/

    private UserCommentAdapter userCommentAdapter;
    private ServiceProjectAdapter projectAdapter;


    /**
     * Null until the first successful load; the map and introduction taps check for null before
     * using it.
     */
    private ShopDetails shopDetails;
    /****头像****/
    private SimpleDraweeView headPortraitView = null;
    private TextView t_headPortraitName = null;
    private TextView t_headPortraitSummary = null;
    private RelativeLayout headPortrait;
    /****互动***/
    private LinearLayout layoutInteractuve;
    private LinearLayout layoutInteractiveModule;
    private RelativeLayout relativeLayout;
    private CommonListView commonListView;



    /**
     * Backing list of userCommentAdapter; it is cleared and refilled in place so the adapter keeps
     * seeing the same instance.
     */
    private List<UserComments> commentsList;


    /**
     * Services currently displayed; always a leading slice of the list received from the server.
     */
    private List<ShopDetails.Services> serviceProList;
    /**
     * Full service list, filled only when the server returns at least maxLength services; further
     * pages are copied from it.
     */
    private List<ShopDetails.Services> serviceProListAll;
    private CommonListView serviceProListView;

    /**
     * Page size of the service list; 2520 / 252 evaluates to 10 in integer arithmetic.
     */
    private int maxLength = 2520 / 252;
    /**
     * Count of extra service pages already revealed; starts at 0 and is only incremented by the
     * more control.
     */
    private int index = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before intiView looks up any view by id.
        setContentView(R.layout.activity_vicinity_detail);
        intiView();
    }

    private void intiView() {
        setLeftBtnClick(true);
        dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        // Created before any request so later callbacks and the more control can clear and refill
        // them.
        serviceProListAll = new ArrayList<>();
        serviceProList = new ArrayList<>();

        bottomLayout = (LinearLayout) findViewById(R.id.layout_vicinity_detail_bottom_id);
        findViewById(R.id.vicinity_attention_id).setOnClickListener(this);
        textViewAttention = (TextView) findViewById(R.id.vicinity_attention);
        findViewById(R.id.vicinity_comment_id).setOnClickListener(this);
        buttonService = (Button) findViewById(R.id.vicinity_booking_service_id);
        buttonService.setOnClickListener(this);
        findViewById(R.id.vicinity_booking_shop_id).setOnClickListener(this);
        confirm_Layout = (LinearLayout) findViewById(R.id.vicinity_layout_id);
        pullToRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.vicinity_scrollview);
        // Inflated without a parent; it is attached to the scroll view only on the online path
        // below.
        viewMiddle = getLayoutInflater().inflate(R.layout.activity_vicinity_detail_middle, null);
        //下拉刷新
        pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.DISABLED);
        //listview 和scrollview 冲突的解决
        pullToRefreshScrollView.getRefreshableView().requestDisallowInterceptTouchEvent(true);
        // Offline, only the error layout is added and initviewMiddle never runs, so bannerView
        // stays null and onResume and onPause skip it.
        if (isNetworkConnected()) {
            pullToRefreshScrollView.addView(viewMiddle);
            // Middle content and verified block stay hidden until loaded data reveals them through
            // showViewMiddle.
            viewMiddle.setVisibility(View.GONE);
            confirm_Layout.setVisibility(View.GONE);
            initviewMiddle();
            try {
                id = getIntent().getStringExtra("id");
                // A missing or empty id hides the middle and bottom bar and sends no request; an
                // exception while reading the extra is only logged.
                if (isEmpty(id)) {
                    showMiddle(false);
                } else {
                    // true makes the callback also fill the shop details, not only comments and
                    // interactions.
                    getWholedData(true);
                }
            } catch (Exception e) {
                LogUtil.e("获取服务详情ID异常");
            }

        } else {
            pullToRefreshScrollView.addView(getLayoutInflater().inflate(R.layout.refresh_net_error, null));
        }

    }

    /**
     * 页面加载
     */
    private void initviewMiddle() {
        // Looked up once and reused across calls.
        if (bannerView == null) {
            bannerView = (ConvenientBanner) viewMiddle.findViewById(R.id.vicinity_banner);
        }
        ViewGroup.LayoutParams lp = bannerView.getLayoutParams();
        int d_width = display.getWidth();
        lp.width = d_width;
        // Height is the screen width divided by the constant and truncated; a width of 1080 gives
        // a height of 504.
        lp.height = (int) (d_width / 2.142857F);
        bannerView.setLayoutParams(lp);
        //无验证的显示内容
        confirm_Layout_title_no = (LinearLayout) viewMiddle.findViewById(R.id.Layout_confirm_title_no_id);
        no_confirmTitleName = (TextView) viewMiddle.findViewById(R.id.vicinity_title_no_name_id);
        no_confirmTitlePrice = (TextView) viewMiddle.findViewById(R.id.vicinity_title_no_price_id);
        //店铺详细内容
        Address = (TextView) viewMiddle.findViewById(R.id.vicinity_detail_address_id);
        Hours = (TextView) viewMiddle.findViewById(R.id.vicinity_detail_hours_id);
        viewMiddle.findViewById(R.id.vicinity_detail_map_id).setOnClickListener(this);
        imageViewPhone = (ImageView) viewMiddle.findViewById(R.id.vicinity_detail_phone_id);
        imageViewPhone.setOnClickListener(this);
        service_Layout = (LinearLayout) viewMiddle.findViewById(R.id.vicinity_detail_service_box_id);
        viewMiddle.findViewById(R.id.vicinity_detail_service_List_id).setOnClickListener(this);


        t_gridview_More = (TextView) viewMiddle.findViewById(R.id.t_gridview);
        t_gridview_More.setOnClickListener(this);

        viewMiddle.findViewById(R.id.vicinity_detail_shop_introduction_id).setOnClickListener(this);
        CommonListView userListView = (CommonListView) viewMiddle.findViewById(R.id.vicinity_user_commentlist_id);
        viewMiddle.findViewById(R.id.vicinity_commentlist_more_id).setOnClickListener(this);
        // The comment adapter is bound once here; each load refills commentsList instead of
        // creating a new adapter.
        commentsList = new ArrayList<>();
        userCommentAdapter = new UserCommentAdapter(this, commentsList);
        userListView.setAdapter(userCommentAdapter);
        //互动
        layoutInteractiveModule = (LinearLayout) viewMiddle.findViewById(R.id.layout_interactive_module);
        relativeLayout = (RelativeLayout) viewMiddle.findViewById(R.id.interactive_id);
        relativeLayout.setOnClickListener(this);
        // The interaction header starts inert; setInteractive makes it clickable only when there
        // are more than three entries.
        relativeLayout.setClickable(false);
        //头像
        headPortrait = (RelativeLayout) viewMiddle.findViewById(R.id.layout_head_Portrait);
        headPortrait.setOnClickListener(this);
        headPortraitView = (SimpleDraweeView) viewMiddle.findViewById(R.id.common_image_images);
        t_headPortraitName = (TextView) viewMiddle.findViewById(R.id.t_headPortrait_name);
        t_headPortraitSummary = (TextView) viewMiddle.findViewById(R.id.t_headPortrait_summary);


        //互动
        listData = new ArrayList<>();
        layoutInteractuve = (LinearLayout) viewMiddle.findViewById(R.id.layout_interactuve);
        t_More = (TextView) viewMiddle.findViewById(R.id.t_more);
        commonListView = (CommonListView) viewMiddle.findViewById(R.id.commonListView);
        t_More.setOnClickListener(this);

    }

    /*
    * 加载详情数据
    * */
    private void showViewMiddle(ShopDetails sDetails) {
        // Null details are ignored and the page stays as it was.
        if (sDetails != null) {
            shopDetails = sDetails;
            /***获取设置标题右侧的分享的值***/
            Share share = new Share();
            share.setShareTitle(shopDetails.getName());
            share.setShareContent("美粒儿-互联网美容");
            share.setShareImgMedia(getStr(R.string.share_default_img));
            // The share link is a string resource with the shop id appended.
            share.setShareUrl(getStr(R.string.share_beautyParlorPreview_url) + id);
            setTitleShare(true, share);
            // All filling below depends on a non-empty medal_verify; with an empty value
            // showMiddle(true) is never reached and the middle stays hidden.
            if (!isEmpty(sDetails.getMedal_verify())) {
                //标签
                initChildViews(sDetails.getTags());
                //详细内容
                Address.setText(sDetails.getAddress());
                shopIs_favorite = sDetails.getIs_favorite();
                // "1" shows the favourited icon; either branch also normalises shopIs_favorite to
                // "1" or "0".
                if (shopIs_favorite.equalsIgnoreCase("1")) {
                    showAttentionImg(true, null);
                } else {
                    showAttentionImg(false, null);
                }
                setTitleStr(sDetails.getName());

                Hours.setText("营业时间 " + sDetails.getOpen_time() + "-" + sDetails.getClose_time());
                //价格
                DecimalFormat df = new DecimalFormat("#0.0");
                String price = sDetails.getLow_price();
                if (!isEmpty(price)) {
                    // A non-numeric price makes parseDouble throw; the exception reaches the try
                    // in the getWholedData callback, is logged, and the fields after this point
                    // stay unfilled.
                    no_confirmTitlePrice.setText(String.format(getString(R.string.value_price), df.format(Double.parseDouble(price))));
                } else {
                    // An empty price is shown as 0.0.
                    no_confirmTitlePrice.setText(String.format(getString(R.string.value_price), df.format(Double.parseDouble("0.0"))));
                }
                // 头像
                UserInfo userInfo = sDetails.getBp_bossinfo();
                // Without owner info the avatar, name and signature keep their layout defaults.
                if (userInfo != null) {
                    // Avatar is drawn round at 70 dp square, converted to pixels for this screen.
                    ImgUitl.setRoundImageUri(headPortraitView,
                            Uri.parse(userInfo.getUser_cover()),
                            ImgUitl.dip2px(this, 70), ImgUitl.dip2px(this, 70));
                    t_headPortraitName.setText(userInfo.getUser_nickname());
                    t_headPortraitSummary.setText(userInfo.getPersional_sign());
                }
                //标题
                no_confirmTitleName.setText(sDetails.getName());
                //轮播图
                siteBorder(sDetails.getPics());
                // "1" reveals the verified block and service list and swaps the phone icon; any
                // other non-empty value hides both and shows the unverified title block.
                if (sDetails.getMedal_verify().equalsIgnoreCase("1")) {
                    confirm_Layout.setVisibility(View.VISIBLE);
                    service_Layout.setVisibility(View.VISIBLE);
                    //服务项目内容
                    vicinityDetailService(sDetails.getServices());
                    imageViewPhone.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.android_phone_d));
                } else {
                    confirm_Layout.setVisibility(View.GONE);
                    service_Layout.setVisibility(View.GONE);
                    confirm_Layout_title_no.setVisibility(View.VISIBLE);
                }
                showMiddle(true);
            }
        }
    }

    /**
     * Middle content and bottom bar are always shown or hidden together.
     */
    private void showMiddle(boolean isShow) {
        if (isShow) {
            viewMiddle.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
        } else {
            viewMiddle.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
        }

    }

    /****
     * 服务内容
     *****/
    public void vicinityDetailService(final List<ShopDetails.Services> list) {
        // A null or empty list disables and greys the service booking button and hides the service
        // box.
        if (list != null && !list.isEmpty()) {
            //数据
            serviceProListAll.clear();
            serviceProList.clear();
            // With at least maxLength items the full list is kept and the first page shown, with
            // more visible; for example 25 services show 10. Fewer items are shown in full with
            // more hidden. Exactly 10 items are all shown, with more still visible.
            if (list.size() >= maxLength) {
                serviceProListAll.addAll(list);
                serviceProList.addAll(serviceProListAll.subList(index, index + maxLength));
                t_gridview_More.setVisibility(View.VISIBLE);
            } else {
                serviceProList.addAll(list);
                t_gridview_More.setVisibility(View.GONE);
            }

            buttonService.setClickable(true);
            buttonService.setBackgroundColor(ContextCompat.getColor(VicinityDetailActivity.this, R.color.color_1));
            service_Layout.setVisibility(View.VISIBLE);
            // A new adapter is bound to serviceProList on every call; the more control later calls
            // notifyDataSetChanged on it.
            projectAdapter = new ServiceProjectAdapter(this, serviceProList);
            serviceProListView = (CommonListView) viewMiddle.findViewById(R.id.acdm_com_listview);
            serviceProListView.setAdapter(projectAdapter);
            serviceProListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Positions index into the incoming list, which matches the displayed rows
                    // because they are its leading slice.
                    ShopDetails.Services s = list.get(position);
                    // Rows without a service id do nothing; otherwise ServingDetailActivity opens
                    // with that id.
                    if (s != null && !StringUtils.isEmpty(s.getId())) {
                        startActivity(new Intent(getApplicationContext(), ServingDetailActivity.class).putExtra("id", s.getId()));
                    }
                }
            });
        } else {
            buttonService.setClickable(false);
            buttonService.setBackgroundColor(ContextCompat.getColor(VicinityDetailActivity.this, R.color.color_20));
            service_Layout.setVisibility(View.GONE);
        }
    }

    /*****
     * 展示服务范围
     *
     *****/
    private void initChildViews(List<ShopDetails.Tags> list) {
        // The service range section is hidden when the shop has no tags.
        LinearLayout layoutService_range = (LinearLayout) viewMiddle.findViewById(R.id.vicinity_detail_service_range_id);
        if (list != null && !list.isEmpty()) {
            layoutService_range.setVisibility(View.VISIBLE);
            FlowLayout xcFlowLayout = (FlowLayout) viewMiddle.findViewById(R.id.vicinity_detail_service_areas_id);
            ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
                    ViewGroup.MarginLayoutParams.WRAP_CONTENT,
                    ViewGroup.MarginLayoutParams.WRAP_CONTENT);
            // Margins and padding here are raw pixels, not dp.
            lp.leftMargin = 8;
            lp.rightMargin = 8;
            lp.topMargin = 8;
            lp.bottomMargin = 8;
            // One styled TextView per tag is appended to the flow layout, all sharing the same
            // margin params.
            for (int i = 0; i < list.size(); i++) {
                TextView view = new TextView(this);
                view.setText(list.get(i).getTag_title());
                view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                view.setTextColor(ContextCompat.getColor(VicinityDetailActivity.this, R.color.color_1));
                view.setPadding(30, 8, 30, 8);
                view.setBackgroundResource(R.drawable.shape_vicintiydetail_verify_box);
                xcFlowLayout.addView(view, lp);
            }
        } else {
            layoutService_range.setVisibility(View.GONE);
        }
    }


    /**
     * 轮播图
     */
    private void siteBorder(List<String> bannerList) {
        // A null or empty picture list hides the banner.
        if (bannerList != null && bannerList.size() != 0) {
            bannerView.setVisibility(View.VISIBLE);
            bannerView.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT);
            bannerView.setPageIndicator(
                    new int[]{
                            R.drawable.round_white, R.drawable.round_pink});
            //设置两个点图片作为翻页指示器，不设置则没有指示器，可以根据自己需求自行配合自己的指示器,不需要圆点指示器可用不设
            if (bannerList.size() > 1) {
                bannerView.setScrollDuration(500);
                bannerView.startTurning(3000);
            }
            // Each URL string in the list is rendered by a NetworkImageHolderView page.
            bannerView.setPages(
                    new CBViewHolderCreator() {
                        @Override
                        public Object createHolder() {
                            return new NetworkImageHolderView();
                        }

                    }, bannerList);
        } else {
            bannerView.setVisibility(View.GONE);
        }
    }

    /**
     * 收藏
     **/
    private void isFavorite() {
        // "0" sends the add request; any other value sends the delete request.
        if (shopIs_favorite.equalsIgnoreCase("0")) {
            addAttention();
        } else {
            removeAttention();
        }
    }

    /**
     * Drawables need explicit bounds before setCompoundDrawables, which uses the bounds already
     * set on them; the toast is skipped when msg is null or empty.
     */
    private void showAttentionImg(boolean isAttention, String msg) {
        Drawable attention = ContextCompat.getDrawable(this, R.drawable.android_attention_n);
        Drawable attention_d = ContextCompat.getDrawable(this, R.drawable.android_attention_d);
        // true selects the favourited icon and sets the flag to "1"; false selects the plain icon
        // and sets "0".
        if (isAttention) {//取消关注
            shopIs_favorite = "1";
            int width = attention_d.getMinimumWidth();
            int height = attention_d.getMinimumHeight();
            attention_d.setBounds(0, 0, width, height);
            textViewAttention.setCompoundDrawables(null, attention_d, null, null);
        } else {
            shopIs_favorite = "0";
            int width = attention.getMinimumWidth();
            int height = attention.getMinimumHeight();
            attention.setBounds(0, 0, width, height);
            textViewAttention.setCompoundDrawables(null, attention, null, null);
        }
        if (!isEmpty(msg)) {
            toast(msg);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Share results are forwarded to UMShareAPI so the share started from the title bar
        // receives its callback.
        UMShareAPI.get(VicinityDetailActivity.this).onActivityResult(requestCode, resultCode, data);
        // Request code 0 matches the comment screen launch below; the reload passes false, so only
        // comments and interactions are refreshed.
        if (Activity.RESULT_OK == resultCode && requestCode == 0) {/**处理评论成功回调**/
            try {
                getWholedData(false);
            } catch (Exception e) {
                LogUtil.e("评论回调：", e);
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.vicinity_booking_service_id://预定服务
                // The action is given to mustLogin as its success callback and also runs directly
                // when mustLogin returns false; this pattern repeats for each guarded case.
                if (!AppContext.mustLogin(new LoginListener() {
                    @Override
                    public void onSuccess() {
                        // Both booking buttons open ReservationActivity and differ only in the
                        // type extra.
                        startActivity(new Intent(getApplicationContext(), ReservationActivity.class).putExtra("id", id).putExtra("type", "2"));
                    }
                })) {
                    startActivity(new Intent(getApplicationContext(), ReservationActivity.class).putExtra("id", id).putExtra("type", "2"));
                }
                break;
            case R.id.vicinity_booking_shop_id://预定店铺
                if (!AppContext.mustLogin(new LoginListener() {
                    @Override
                    public void onSuccess() {
                        startActivity(new Intent(getApplicationContext(), ReservationActivity.class).putExtra("id", id).putExtra("type", "1"));
                    }
                })) {
                    startActivity(new Intent(getApplicationContext(), ReservationActivity.class).putExtra("id", id).putExtra("type", "1"));
                }
                break;
            case R.id.vicinity_attention_id://收藏相关动作
                if (!AppContext.mustLogin(new LoginListener() {
                    @Override
                    public void onSuccess() {
                        isFavorite();
                    }
                })) {
                    isFavorite();
                }
                break;
            case R.id.vicinity_comment_id://评论
                if (!AppContext.mustLogin(new LoginListener() {
                    @Override
                    public void onSuccess() {
                        // Launched for result with request code 0, which onActivityResult uses to
                        // reload comments.
                        startActivityForResult(new Intent(getApplicationContext(), CommentActivity.class).putExtra("id", id).putExtra("type", 0), 0);
                    }
                })) {
                    startActivityForResult(new Intent(getApplicationContext(), CommentActivity.class).putExtra("id", id).putExtra("type", 0), 0);
                }
                break;

            case R.id.vicinity_detail_map_id:// 地图
                // The map page query is built from longitude, then latitude, then the URI-encoded
                // shop name; nothing happens before details load.
                if (shopDetails != null) {
                    startActivity(new Intent(getApplicationContext(), WebViewActivity.class)
                            .putExtra("title", shopDetails.getName())
                            .putExtra("url", "http://m.amap.com/?q=" + shopDetails.getLongitude() + "," + shopDetails.getLatitude() + "&name=" + Uri.encode(shopDetails.getName())));
                }
                break;
            case R.id.vicinity_detail_phone_id://拨打电话
                String shopPhone = shopDetails.getTel();
                // An empty phone number does nothing; otherwise callPhone receives it.
                if (!isEmpty(shopPhone)) {
                    callPhone(shopPhone);
                }
                break;
            case R.id.t_gridview:
                // With 25 services the first tap sets index 1, sees 15 remaining and shows the
                // first 20; the second tap sets index 2, sees 5 remaining, shows all 25 and hides
                // more.
                if (serviceProListAll.size() > serviceProList.size()) {
                    index++;
                    if ((serviceProListAll.size() - serviceProList.size()) >= maxLength) {
                        serviceProList.clear();
                        serviceProList.addAll(serviceProListAll.subList(0, (maxLength * index + maxLength)));
                    } else {
                        serviceProList.clear();
                        serviceProList.addAll(serviceProListAll);
                        t_gridview_More.setVisibility(View.GONE);
                    }
                    // The same adapter is refreshed because serviceProList was changed in place.
                    projectAdapter.notifyDataSetChanged();
                } else {
                    // Nothing is left to reveal, so the control is only hidden.
                    t_gridview_More.setVisibility(View.GONE);
                }

                break;
            case R.id.vicinity_detail_shop_introduction_id://店铺介绍
                if (shopDetails != null) {
                    startActivity(new Intent(getApplicationContext(), VicinityDescriptionActivity.class).putExtra("details", shopDetails));
                }
                break;
            case R.id.interactive_id:
            // The interaction header and its more text both open the full interaction list.
            case R.id.t_more:
                startActivity(new Intent(getApplicationContext(), InteractiveActivity.class).putExtra("id", id));
                break;
            case R.id.vicinity_commentlist_more_id://评论
                startActivity(new Intent(getApplicationContext(), UserAommentActivity.class).putExtra("id", id));
                break;
            case R.id.layout_head_Portrait://头像点击
                // The owner profile opens by user id only when owner info is present.
                if (shopDetails.getBp_bossinfo() != null)
                    startActivity(new Intent(getApplicationContext(), HisDetailsActivity.class).
                            putExtra("userId", shopDetails.getBp_bossinfo().getUser_id()));
                break;
            default:
                break;
        }
    }


    /**
     * isResult true fills the whole page; false refreshes comments and interactions only.
     */
    private void getWholedData(boolean isResult) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        params.put("user_id", AppContext.getUserInfo().getUser_id());

        // Posts to the API host with a loading message; the callback below runs only on success.
        OkHttpUtil.getInstance().post().host(Host.API).method("beauty_parlor.info")
                .params(params)
                .manageRequest(this)
                .syncUI("加载中...")
                .build().enqueue(new HttpCallback<CallbackMsg, ShopDetails>() {
            @Override
            public void onSuccess(ShopDetails sDetails) {
                try {
                    // Both lists are cleared first so a reload replaces entries instead of
                    // appending them.
                    commentsList.clear();
                    listData.clear();
                    List<UserComments> comments = sDetails.getComments();
                    if (comments != null && !comments.isEmpty()) {
                        commentsList.addAll(comments);
                        // The comment-list more link is shown only when comments exist.
                        viewMiddle.findViewById(R.id.vicinity_commentlist_more_id).setVisibility(View.VISIBLE);
                    } else {
                        viewMiddle.findViewById(R.id.vicinity_commentlist_more_id).setVisibility(View.GONE);
                    }

                    // Interactions are filled before the shop details, so they appear even when
                    // showViewMiddle throws.
                    setInteractive(sDetails.getBp_interactives());

                    if (isResult) {
                        showViewMiddle(sDetails);
                    }
                } catch (Exception e) {
                    // Any exception while filling is logged; finally still notifies the comment
                    // adapter so the list matches commentsList.
                    LogUtil.e("获取店铺详情异常：" + e);
                } finally {
                    userCommentAdapter.notifyDataSetChanged();
                }

            }
        });
    }

    /*****互动******/
    private InteractiveAdapter adapter = null;
    /**
     * Reused across loads; getWholedData clears it before setInteractive appends.
     */
    private List<Interactive> listData = null;

    private void setInteractive(List<Interactive> list) {
        if (list != null && !list.isEmpty()) {
            layoutInteractiveModule.setVisibility(View.VISIBLE);
            int size = list.size();
            // More than three entries show only the first three, enable the header and show the
            // more icon and text; five entries give three rows. Three or fewer are shown in full
            // with the header inert.
            if (size > 3) {
                relativeLayout.setClickable(true);
                viewMiddle.findViewById(R.id.image_more).setVisibility(View.VISIBLE);
                t_More.setVisibility(View.VISIBLE);
                listData.addAll(list.subList(0, 3));
            } else {
                relativeLayout.setClickable(false);
                viewMiddle.findViewById(R.id.image_more).setVisibility(View.GONE);
                listData.addAll(list);
                t_More.setVisibility(View.GONE);
            }


            // A new adapter is bound on each load over the shared listData.
            adapter = new InteractiveAdapter(getApplicationContext(), listData);

            commonListView.setAdapter(adapter);
        } else {

            // No interactions hides the whole module.
            layoutInteractiveModule.setVisibility(View.GONE);
        }
    }

    /******收藏******/
    private void addAttention() {
        Map<String, Object> params = new HashMap<>();
        // The add request sends the shop id as bp_id, while the delete request sends it as id.
        params.put("bp_id", id);
        OkHttpUtil.getInstance().post().host(Host.API).method("user.favorites.add")
                .params(params)
                .manageRequest(this)
                .syncUI("加载中...")
                .build().enqueue(new HttpCallback<CallbackMsg, Attention>() {
            @Override
            public void onSuccess(Attention msg) {
                if (msg != null) {
                    // Success "1" marks the shop favourited; any other value shows it as not
                    // favourited, and the server message is toasted either way.
                    if (msg.getSuccess().equalsIgnoreCase("1")) {
                        showAttentionImg(true, msg.getMessage());
                    } else {
                        showAttentionImg(false, msg.getMessage());
                    }
                }
            }
        });
    }

    private void removeAttention() {
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        OkHttpUtil.getInstance().post().host(Host.API).method("user.favorites.delete")
                .params(params)
                .manageRequest(this)
                .syncUI("加载中...")
                .build().enqueue(new HttpCallback<CallbackMsg, Attention>() {
            @Override
            public void onSuccess(Attention msg) {
                if (msg != null) {
                    if (msg.getSuccess().equalsIgnoreCase("1")) {
                        // Success "1" shows the shop as not favourited; failure keeps the
                        // favourited icon, and the message is toasted.
                        showAttentionImg(false, msg.getMessage());
                    } else {
                        showAttentionImg(true, msg.getMessage());
                    }
                }
            }
        });

    }

    /*******
     * 广告栏
     *************/
    @Override
    protected void onResume() {
        super.onResume();
        //开始自动翻页
        if (bannerView != null) {
            // Turning restarts at 3000 ms on each resume whenever the banner exists, whatever its
            // page count.
            bannerView.startTurning(3000);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        //停止翻页
        if (bannerView != null) {
            // Turning stops while the activity is paused.
            bannerView.stopTurning();
        }
    }
}
