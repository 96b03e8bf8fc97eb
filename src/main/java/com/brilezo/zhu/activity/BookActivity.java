/*
 * Shows one appointment's details. onCreate reads the appointment id from the launching intent,
 * and getBookDetail then requests the record from the appointment info route and fills the text
 * views inside the success callback. The contact number is kept in telNum so the click listener on
 * the contact view can dial it through callPhone. The id has to be read before the request,
 * because it is the only query parameter.
 */
package com.brilezo.zhu.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.brilezo.R;
import com.brilezo.fragment.BaseActivity;
import com.brilezo.zhu.model.BookDetail;
import com.brilezo.zhu.util.net.CallbackMsg;
import com.brilezo.zhu.util.net.Host;
import com.brilezo.zhu.util.net.OkHttpUtil;
import com.brilezo.zhu.util.net.ResponseCallback;

import java.util.HashMap;
import java.util.Map;

public class BookActivity extends BaseActivity {

    /**
     * Intent extra key under which callers must pass the appointment id.
     */
    public static final String BOOKID = "id";

    @ViewInject(R.id.bookdetail_tv_bookingstate)
    private TextView bookState;//状态
    @ViewInject(R.id.bookdetail_tv_bookingproject)
    private TextView bookproject;//项目名称
    @ViewInject(R.id.bookdetail_tv_bookingPersion)
    private TextView bookPersion;//预约人
    @ViewInject(R.id.bookdetail_tv_contact)
    private TextView contact;//预约电话
    @ViewInject(R.id.bookdetail_tv_bookingtime)
    private TextView bookTime;//预约到店时间
    @ViewInject(R.id.bookdetail_tv_overbookingtime)
    private TextView overBookTime;//预约结束时间
    @ViewInject(R.id.bookdetail_tv_holdtogethercomment)
    private TextView holdTegeter;//备注
    @ViewInject(R.id.bookdetail_v_holdtogethercomment)
    private View viewDive;

    private String id;
    /**
     * Route passed with Host.SIMPLE to OkHttpUtil; the id is sent as its only parameter.
     */
    private String route = "/Api/appointmentinfo";
    /**
     * Starts empty and is replaced from the response, so a tap on the contact view before data
     * arrives has no number to dial.
     */
    private  String telNum="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book);
        ViewUtils.inject(this);
        setTitleStr("预约详情");
        setLeftBtnClick(true);
        // Must run before getBookDetail, which puts the id into the request parameters.
        getIntentFrom();
        getBookDetail();

    }


    private void getIntentFrom() {
        id = getIntent().getStringExtra(BOOKID);
    }


    private void getBookDetail() {

        Map<String, Object> params = new HashMap<>();
        params.put("id", id);


        // The listener for the contact view is attached here rather than in onCreate, so the view
        // becomes clickable only after a detail has loaded.
        OkHttpUtil.getInstance().GETRequestSync(Host.SIMPLE, route, this, "加载详情中...", params, new ResponseCallback<CallbackMsg, BookDetail>() {
            @Override
            public void onSuccess(BookDetail bookDetail) {
                bookPersion.setText(bookDetail.getSet_man());// 预约人
                bookproject.setText(bookDetail.getProduct_name());//项目名称

                telNum = bookDetail.getTel();// 用户手机号
                contact.setText(telNum);
                contact.setOnClickListener(click);
                bookTime.setText(bookDetail.getAppointment_time());//预约到店时间
                overBookTime.setText(bookDetail.getSet_time());//预约结束时间

                String remark = bookDetail.getRemark();// 备注
                // A null remark leaves the divider and remark view at the visibility the layout
                // gives them; any non-null text, even an empty one, shows both.
                if (remark != null) {
                    viewDive.setVisibility(View.VISIBLE);
                    holdTegeter.setVisibility(View.VISIBLE);
                    holdTegeter.setText(remark);
                }
                String state = bookDetail.getAppointment_state();
                // "0" shows 未到 and "1" shows 已到; any other value, for example "2", falls through
                // to 关闭.
                if (state.equals("0")) {
                    bookState.setText("未到");
                    bookState.setTextColor(getResources().getColor(R.color.text_color_7));
                } else if (state.equals("1")) {
                    bookState.setText("已到");
                    bookState.setTextColor(getResources().getColor(R.color.text_color_8));
                } else {
                    bookState.setText("关闭");
                    bookState.setTextColor(getResources().getColor(R.color.text_color_3));
                }
            }
        });
    }

    View.OnClickListener click = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Dials whatever number the last successful load stored.
            if (telNum != null)
                callPhone(telNum);
        }
    };
}
