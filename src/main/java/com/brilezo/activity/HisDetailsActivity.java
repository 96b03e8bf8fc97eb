/*
 * Shows another user's profile for the id passed in the launching intent, and lets the signed-in
 * viewer follow or unfollow that user. init binds the views and one shared click listener, then
 * calls getBasicInfo when an id is present. getBasicInfo's response feeds setBasicInfo, and
 * refresh repeats the same fetch. setAttentionState keeps the isFollow flag in step with the
 * button's label. The click handler reads that flag to choose whether clickAttention sends the
 * unfollow or the follow method. A successful follow call adjusts the shown fan count and the
 * signed-in user's cached follow count held by AppContext.
 */
package com.brilezo.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quatalix.component.ScanPhotoView.ScanPhotoActivity;
import com.brilezo.AppContext;
import com.brilezo.R;
import com.brilezo.model.LoginResult;
import com.brilezo.model.UserInfo;
import com.brilezo.network.CallbackMsg;
import com.brilezo.network.Host;
import com.brilezo.network.HttpCallback;
import com.brilezo.network.OkHttpUtil;
import com.brilezo.util.CityUtil;
import com.brilezo.util.LogUtil;
import com.brilezo.util.TimeUtil;
import com.brilezo.view.CustomDialog;

import java.util.HashMap;
import java.util.Map;

public class HisDetailsActivity extends BaseActivity {

    private SimpleDraweeView mHeadCover;
    private TextView mAttention;
    private TextView mNickName;
    private TextView mAge;
    private TextView mPersonalSign;
    private TextView mFollowNum;
    private TextView mFansNum;
    private RelativeLayout mAnswerItem;
    private RelativeLayout mAttentionItem;
    /**
     * Target user's id, read from the intent extra "userId". It is sent as user_id when fetching
     * and as to_user_id when following, and is passed on to the answer and attention screens.
     */
    private String userId;
    /**
     * True when the shown user is followed. Only setAttentionState changes it, so it stays false
     * until a profile with an is_follow value of 1 has loaded. The attention click reads it to
     * pick unfollow or follow.
     */
    private boolean isFollow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_his_details);
        init();

    }

    private void init() {
        setLeftBtnClick(true);
        setTitleStr(getStr(R.string.his_details));
        mHeadCover = (SimpleDraweeView) findViewById(R.id.common_head_cover_id);
        mAttention = (TextView) findViewById(R.id.activity_his_details_tv_attention);
        mNickName = (TextView) findViewById(R.id.activity_his_details_tv_nick_name);
        mAge = (TextView) findViewById(R.id.activity_his_details_tv_age_address);
        mPersonalSign = (TextView) findViewById(R.id.activity_his_details_tv_personal_sign);
        mFollowNum = (TextView) findViewById(R.id.activity_his_details_tv_follow_num);
        mFansNum = (TextView) findViewById(R.id.activity_his_details_tv_fans_num);
        mAnswerItem = (RelativeLayout) findViewById(R.id.activity_his_details_rl_his_answer);
        mAttentionItem = (RelativeLayout) findViewById(R.id.activity_his_details_rl_his_attention);

        mHeadCover.setOnClickListener(click);
        mAttention.setOnClickListener(click);
        mAnswerItem.setOnClickListener(click);
        mAttentionItem.setOnClickListener(click);

        // Without an id no request is sent, and the views keep their layout defaults.
        userId = getIntent().getStringExtra("userId");
        if (!isEmpty(userId)) {
            getBasicInfo();
        }
    }

    @Override
    protected void refresh() {
        super.refresh();
        // Re-runs the same profile request, so the views and the follow state are rewritten from
        // the server's answer.
        getBasicInfo();
    }

    /**
     * Fills the page from a loaded profile. Nickname and counts that come back empty keep what the
     * views already show, while an empty age/area line or signature is hidden instead.
     */
    private void setBasicInfo(UserInfo mUserInfo) {
        if (!isEmpty(mUserInfo.getUser_cover())) {
            mHeadCover.setImageURI(Uri.parse(mUserInfo.getUser_cover()));
            mHeadCover.setTag(mUserInfo.getUser_cover());
        } else {
            mHeadCover.setImageResource(R.drawable.android_default_head_brilezo);
        }
        if (!isEmpty(mUserInfo.getUser_nickname())) {
            mNickName.setText(mUserInfo.getUser_nickname());
        }

        // The age/area line has four cases. With both values empty it is hidden. With only a
        // district it shows the full city name. With only a birthday it shows the age with a years
        // suffix. With both it shows the age, the suffix, a comma and then the city name.
        if (isEmpty(mUserInfo.getUser_district()) && isEmpty(mUserInfo.getUser_birthday())) {
            mAge.setVisibility(View.GONE);
        } else {
            mAge.setVisibility(View.VISIBLE);
            if (!isEmpty(mUserInfo.getUser_district()) && isEmpty(mUserInfo.getUser_birthday())) {
                mAge.setText(CityUtil.getCity3FullName(this, mUserInfo.getUser_district()));// 所在地区存的是地区编号

            } else if (isEmpty(mUserInfo.getUser_district()) && !isEmpty(mUserInfo.getUser_birthday())) {
                mAge.setText(TimeUtil.getAge(mUserInfo.getUser_birthday()) + "岁");

            } else if (!isEmpty(mUserInfo.getUser_district()) && !isEmpty(mUserInfo.getUser_birthday())) {
                mAge.setText(TimeUtil.getAge(mUserInfo.getUser_birthday()) + "岁，" + CityUtil.getCity3FullName(this, mUserInfo.getUser_district()));
            }
        }

        if (!isEmpty(mUserInfo.getPersional_sign())) {
            mPersonalSign.setVisibility(View.VISIBLE);
            mPersonalSign.setText(mUserInfo.getPersional_sign());
        } else {
            mPersonalSign.setVisibility(View.GONE);
        }
        // Counts arrive as strings and are shown as they are. clickAttention later parses the fan
        // count text as an integer, so it has to stay numeric.
        if (!isEmpty(mUserInfo.getFollow_count())) {
            mFollowNum.setText(mUserInfo.getFollow_count());
        }
        if (!isEmpty(mUserInfo.getFans_count())) {
            mFansNum.setText(mUserInfo.getFans_count());
        }
        // The follow button is shown only when is_follow is present and the viewer is either
        // logged out or looking at someone else. A logged-in viewer on their own profile never
        // sees it.
        if (!isEmpty(mUserInfo.getIs_follow())) {
            if (!AppContext.isLogin() || !userId.equals(AppContext.getUserInfo().getUser_id())) {
                mAttention.setVisibility(View.VISIBLE);
                setAttentionState(Integer.parseInt(mUserInfo.getIs_follow()));

            } else {
                mAttention.setVisibility(View.GONE);
            }
        }


    }

    /**
     * Maps the server's follow flag to label, background and isFollow: 0 means not followed and 1
     * means followed. Any other value changes nothing, so isFollow keeps its previous value.
     */
    private void setAttentionState(int mType) {
        switch (mType) {
            case 0:
                mAttention.setText("+关注");
                mAttention.setBackgroundResource(R.drawable.shape_activity_his_details_attention);
                isFollow = false;
                break;
            case 1:
                mAttention.setText("已关注");
                mAttention.setBackgroundResource(R.drawable.shape_activity_his_details_attention_no_focus);
                isFollow = true;
                break;
        }
    }

    /**
     * One listener serves the head cover, the follow button and the two list rows, dispatching on
     * the clicked view's id.
     */
    View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.activity_his_details_tv_attention:

                    // Following needs a session. A guest is sent straight to the login screen, and
                    // an offline device gets a toast instead of a request.
                    if (!AppContext.isLogin()) {
                        startActivity(new Intent(HisDetailsActivity.this, LoginActivity.class));
                    } else if (!isNetworkConnected()) {
                        toast(getStr(R.string.network_error));
                    } else {
                        // The current flag decides the call. A followed user gets the unfollow
                        // method with code 1, and anyone else gets the follow method with code 2.
                        // These codes match the cases in clickAttention's callback.
                        if (isFollow) {
                            clickAttention("user.base.unfollow", 1);

                        } else {
                            clickAttention("user.base.follow", 2);
                        }
                    }
                    break;

                case R.id.activity_his_details_rl_his_answer:
                    // The answers screen gets the id under the key userId, while the attention
                    // screen below gets it under user_id.
                    startActivity(new Intent(HisDetailsActivity.this, MyAnswerActivity.class).putExtra("who", "his").putExtra("userId", userId));
                    break;

                case R.id.activity_his_details_rl_his_attention:
                    startActivity(new Intent(HisDetailsActivity.this, MyAttentionActivity.class).putExtra("who", "his").putExtra("user_id", userId));
                    break;

                case R.id.common_head_cover_id:
                    // The tag holds the cover URL set in setBasicInfo. With no tag, the viewer
                    // opens in RES mode with the default head resource id passed as a string.
                    if (!isEmpty((String) mHeadCover.getTag())) {
                        startActivity(new Intent(HisDetailsActivity.this, ScanPhotoActivity.class)
                                .putExtra("type", ScanPhotoActivity.Type.HTTP)
                                .putExtra("url", (String) mHeadCover.getTag()));
                    } else {
                        startActivity(new Intent(HisDetailsActivity.this, ScanPhotoActivity.class)
                                .putExtra("type", ScanPhotoActivity.Type.RES)
                                .putExtra("url", String.valueOf(R.drawable.android_default_head_brilezo)));
                    }

                    break;
            }
        }
    };

    /**
     * Handles the buttons of the login prompt built by directLogin. Positive opens the login
     * screen and then dismisses the dialog, while negative only dismisses it.
     */
    private DialogInterface.OnClickListener dialogButtonClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    startActivity(new Intent(HisDetailsActivity.this, LoginActivity.class));
                    dialog.dismiss();
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    break;
            }
        }
    };

    private void directLogin() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle(R.string.prompt);
        builder.setMessage("你还没有登录，请登录");
        builder.setPositiveButton(R.string.confirm, dialogButtonClickListener);
        builder.setNegativeButton(R.string.cancel, dialogButtonClickListener);
        builder.create().show();
    }

    // mType: 1 = unfollow, 2 = follow
    private void clickAttention(String method, final int mType) {
        // The request always carries type 1, whatever mType is. mType only decides how the views
        // and cached counts change after success.
        Map<String, Object> map = new HashMap<>();
        // Needs a logged-in user, since it reads the cached user's id. The click handler calls
        // this only after AppContext.isLogin() is true.
        map.put("user_id", AppContext.getUserInfo().getUser_id());
        map.put("to_user_id", userId);
        map.put("type", 1);
        OkHttpUtil.getInstance()
                .post()
                .host(Host.API)
                .method(method)
                .manageRequest(this)
                .syncUI("加载中...")
                .params(map)
                .build()
                .enqueue(new HttpCallback<CallbackMsg, LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        try {
                            // Only a success value of "1" changes any state. Any other value just
                            // shows the server message. A null success field throws and ends in
                            // the fixed failure toast.
                            if (loginResult.getSuccess().equals("1")) {
                                switch (mType) {
                                    case 1:
                                        setAttentionState(0);
                                        // Unfollowing lowers the shown fan count by one, so "12"
                                        // becomes "11", and lowers the viewer's cached follow
                                        // count by one. If either text is not an integer, the
                                        // parse throws and the catch shows the failure toast,
                                        // after the label has already flipped.
                                        int num = Integer.parseInt(mFansNum.getText().toString()) - 1;
                                        mFansNum.setText(num + "");
                                        AppContext.getUserInfo().setFollow_count(Integer.parseInt(AppContext.getUserInfo().getFollow_count()) - 1 + "");
                                        break;
                                    case 2:
                                        // Following mirrors the unfollow case, adding one to both
                                        // the shown fan count and the cached follow count.
                                        setAttentionState(1);
                                        int nums = Integer.parseInt(mFansNum.getText().toString()) + 1;
                                        mFansNum.setText(nums + "");
                                        AppContext.getUserInfo().setFollow_count(Integer.parseInt(AppContext.getUserInfo().getFollow_count()) + 1 + "");
                                        break;
                                }
                                toast(loginResult.getMessage());
                            } else {
                                toast(loginResult.getMessage());
                            }
                        } catch (Exception ex) {
                            toast("失败");
                        }

                    }
                });
    }

    private void getBasicInfo() {
        Map<String, Object> map = new HashMap<>();
        // The profile is requested by the target's id alone. The viewer's identity is not sent, so
        // is_follow in the reply comes from the server side.
        map.put("user_id", userId);
        OkHttpUtil.getInstance()
                .post()
                .host(Host.API)
                .method("user.his.get")
                .manageRequest(this)
                .syncUI("加载中...")
                .params(map)
                .build()
                .enqueue(new HttpCallback<CallbackMsg, UserInfo>() {
                    @Override
                    public void onSuccess(UserInfo userInfo) {
                        // A null result leaves the page unchanged. Any exception from
                        // setBasicInfo, such as a non-numeric is_follow, is swallowed, so views
                        // not yet set keep their old content.
                        if (userInfo != null) {
                            try {
                                setBasicInfo(userInfo);
                                LogUtil.e("...userInfo..." + userInfo.getUser_nickname());
                            } catch (Exception ex) {
                            }
                        }
                    }
                });
    }


}
