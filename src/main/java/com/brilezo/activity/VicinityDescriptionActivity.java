/*
 * Shows a shop's introduction screen. onCreate inflates the layout, and initView looks up the web
 * view and the three info text views. initData then reads a ShopDetails from the launching
 * intent's "details" extra. Only when that extra is present does it set the title, render the
 * intro HTML, fill the opening-year, area and service-count views, and build the facility tags.
 * Each of those steps reads the shared details field, so initData must assign it before any of
 * them runs.
 */
package com.brilezo.activity;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brilezo.R;
import com.brilezo.model.ShopDetails;
import com.brilezo.view.CommonWebView;

import java.util.List;

/**
 * 周边-店铺简介
 */
public class VicinityDescriptionActivity extends BaseActivity {

    /**
     * Looked up in initView; showWebVie checks it for null before touching settings, so a layout
     * without this id simply shows no intro.
     */
    private CommonWebView webView = null; // web view

    private ShopDetails details = null;

    private TextView textViewOpened = null;
    private TextView textViewAcreage = null;
    private TextView textViewServiceItems = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vicinity_description);
        initView();
        // An exception from any step of initData is only printed, so the steps after it are
        // skipped and the activity stays open with whatever was filled so far.
        try {
            initData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * <br>方法说明：初始化数据
     * <br>输入参数：
     * <br>返回类型：
     */
    private void initData() throws Exception {
        setLeftBtnClick(true);
        // A missing or absent extra leaves details null, and then only the back button is enabled
        // while all text and icons keep their layout defaults.
        details = (ShopDetails) getIntent().getSerializableExtra("details");
        if (details != null) {
            String title = details.getName();
            // The title is replaced only for a non-empty name; otherwise the title set by the base
            // activity stays.
            if (!isEmpty(title)) {
                setTitleStr(title);
            }
            // 展示web view
            showWebVie();
            // 展示认证信息
            showShopOpened();
            initDevice();
        }
    }

    /**
     * <br>方法说明：初始化View
     * <br>输入参数：
     * <br>返回类型：
     */
    private void initView() {
        webView = (CommonWebView) findViewById(R.id.content_web);
        textViewOpened = (TextView) findViewById(R.id.vicinity_detail_opened_id);
        textViewAcreage = (TextView) findViewById(R.id.vicinity_detail_acreage_id);
        textViewServiceItems = (TextView) findViewById(R.id.vicinity_detail_tems_id);
    }

    /**
     * <br>方法说明：展示web view
     * <br>输入参数：
     * <br>返回类型：
     */
    private void showWebVie() {
        if (webView != null) {
            String description = details.getIntro();
            // An empty intro leaves the web view unloaded and with its default settings.
            if (!isEmpty(description)) {
                // Transparent so the activity's own background shows behind the rendered HTML.
                webView.setBackgroundColor(Color.TRANSPARENT);
                WebSettings webSettings = webView.getSettings();
                webSettings.setJavaScriptEnabled(true);
                //不支持缩放
                webSettings.setBuiltInZoomControls(false);
                webSettings.setSaveFormData(false);
                webSettings.setSavePassword(false);
                webSettings.setSupportZoom(false);
                // The intro string is rendered directly as an HTML document decoded as UTF-8, with
                // no base URL and no history URL.
                webView.loadDataWithBaseURL(null, description, "text/html", "UTF-8", null);
            }
        }
    }

    /**
     * <br>方法说明：展示信息
     * <br>输入参数：
     * <br>返回类型：
     */
    private void showShopOpened() {
        // The flag is compared as a string, case-insensitively. "1" switches the three views to
        // the highlighted icons and color_1 text, and any other value keeps the layout's icons and
        // colours and sets only the text. Example: open_year 5, shop_area "200㎡" and service_num
        // 12 give "开业5年", "面积>200㎡" and "项目12项".
        if (details.getMedal_verify().equalsIgnoreCase("1")) {
            Drawable drawableOpened = ContextCompat.getDrawable(this, R.drawable.android_shop_opened_d);
            Drawable drawableArea = ContextCompat.getDrawable(this, R.drawable.android_shop_area_d);
            Drawable drawableProject = ContextCompat.getDrawable(this, R.drawable.android_shop_project_d);

            int o_Width = drawableOpened.getMinimumWidth();
            int o_height = drawableOpened.getMinimumHeight();
            // setCompoundDrawables draws a drawable at its current bounds, so each icon is sized
            // to its minimum width and height first; without this it would have empty bounds.
            drawableOpened.setBounds(0, 0, o_Width, o_height);
            textViewOpened.setCompoundDrawables(null, drawableOpened, null, null);

            int a_Width = drawableArea.getMinimumWidth();
            int a_height = drawableArea.getMinimumHeight();
            drawableArea.setBounds(0, 0, a_Width, a_height);
            textViewAcreage.setCompoundDrawables(null, drawableArea, null, null);

            int p_Width = drawableProject.getMinimumWidth();
            int p_height = drawableProject.getMinimumHeight();
            drawableProject.setBounds(0, 0, p_Width, p_height);
            textViewServiceItems.setCompoundDrawables(null, drawableProject, null, null);

            textViewOpened.setText("开业" + details.getOpen_year() + "年");
            textViewOpened.setTextColor(ContextCompat.getColor(this, R.color.color_1));
            textViewAcreage.setText("面积>" + details.getShop_area());
            textViewAcreage.setTextColor(ContextCompat.getColor(this, R.color.color_1));
            textViewServiceItems.setText("项目" + details.getService_num() + "项");
            textViewServiceItems.setTextColor(ContextCompat.getColor(this, R.color.color_1));
        } else {
            textViewOpened.setText("开业" + details.getOpen_year() + "年");
            textViewAcreage.setText("面积>" + details.getShop_area());
            textViewServiceItems.setText("项目" + details.getService_num() + "项");
        }
    }

    /**
     * <br>方法说明：初始化设备
     * <br>输入参数：
     * <br>返回类型：
     */
    private void initDevice() {
        //店铺设施
        List<String> list = details.getFacilities();
        // A null list skips the facility section entirely, and an empty list leaves the layout's
        // default facility views untouched.
        if (list != null) {
            LinearLayout linearLayoutEF = (LinearLayout) findViewById(R.id.Layout_facility_id);
            // One params object with 8-pixel margins is reused for every generated tag; the
            // margins are raw pixels, not dp.
            ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.leftMargin = 8;
            lp.rightMargin = 8;
            lp.topMargin = 8;
            lp.bottomMargin = 8;

            // This single drawable instance is attached to every generated tag view.
            Drawable drawable = ContextCompat.getDrawable(this, R.drawable.android_shop_gully);
            Drawable wifi = ContextCompat.getDrawable(this, R.drawable.android_shop_wifi_d);
            Drawable parking = ContextCompat.getDrawable(this, R.drawable.android_shop_parking_d);
            Drawable bath = ContextCompat.getDrawable(this, R.drawable.android_shop_bath_d);

            TextView viewWifi = (TextView) findViewById(R.id.vicinity_detail_device_wifi_id);
            TextView viewParking = (TextView) findViewById(R.id.vicinity_detail_device_parking_id);
            TextView viewBath = (TextView) findViewById(R.id.vicinity_detail_device_bath_id);

            // Three known names ("wifi", "停车", "洗浴") highlight their fixed views in the layout
            // with the color_10 text colour, and every other string becomes a new tag appended to
            // Layout_facility_id. Example: ["wifi", "空调"] highlights the wifi view and adds one
            // tag reading "空调". A repeated known name just re-applies its highlight, while a
            // repeated unknown name adds another tag.
            for (String st : list) {
                if ("wifi".equals(st) || "停车".equals(st) || "洗浴".equals(st)) {
                    if ("wifi".equals(st)) {
                        int w_Width = wifi.getMinimumWidth();
                        int w_height = wifi.getMinimumHeight();
                        wifi.setBounds(0, 0, w_Width, w_height);
                        viewWifi.setCompoundDrawables(null, wifi, null, null);
                        viewWifi.setTextColor(ContextCompat.getColor(this, R.color.color_10));
                    }
                    if ("停车".equals(st)) {
                        int p_Width = parking.getMinimumWidth();
                        int p_height = parking.getMinimumHeight();
                        parking.setBounds(0, 0, p_Width, p_height);
                        viewParking.setCompoundDrawables(null, parking, null, null);
                        viewParking.setTextColor(ContextCompat.getColor(this, R.color.color_10));
                    }
                    if ("洗浴".equals(st)) {
                        int b_Width = bath.getMinimumWidth();
                        int b_height = bath.getMinimumHeight();
                        bath.setBounds(0, 0, b_Width, b_height);
                        viewBath.setCompoundDrawables(null, bath, null, null);
                        viewBath.setTextColor(ContextCompat.getColor(this, R.color.color_10));
                    }
                    continue;
                } else {
                    TextView tagView = new TextView(this);
                    tagView.setText(st);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    tagView.setCompoundDrawables(drawable, null, null, null);
                    // Padding values here are pixels, while the text size is 15 sp.
                    tagView.setCompoundDrawablePadding(15);
                    tagView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    tagView.setTextColor(ContextCompat.getColor(this, R.color.color_1));
                    tagView.setPadding(30, 8, 30, 8);
                    linearLayoutEF.addView(tagView, lp);
                }
            }
        }
    }
}
