/*
 * Form screen that creates a member record or edits an existing one, chosen by the integer "type"
 * intent extra (1 add, 2 edit). In edit mode, init fills the three fields from the serialized
 * NotesMember passed as "member", and that object must stay set because the edit request later
 * reads its member id. Tapping the commit text checks connectivity, then a non-empty name, then
 * the optional phone number, and addMumber posts either the add or the modify API method. When the
 * response's success flag is "1", it records a refresh entry for ChooseMemberActivity and closes.
 */
package com.brilezo.activity.sma;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brilezo.AppContext;
import com.brilezo.R;
import com.brilezo.activity.BaseActivity;
import com.brilezo.model.SmsInfo;
import com.brilezo.model.sma.NotesMember;
import com.brilezo.network.CallbackMsg;
import com.brilezo.network.Host;
import com.brilezo.network.HttpCallback;
import com.brilezo.network.OkHttpUtil;
import com.brilezo.util.Constants;
import com.brilezo.view.ClearEditText;

import java.util.HashMap;
import java.util.Map;

public class AddNewMemberActivity extends BaseActivity {

    private ClearEditText mName, mNumber, mRemark;

    private TextView mCommit;

    /**
     * Defaults to 1 (add) and is overwritten from the intent in init. A value other than 1 or 2
     * leaves the title unset, and the commit tap then does nothing after validation because
     * neither switch has a default.
     */
    private int type = 1;

    /**
     * Only assigned in edit mode, and addMumber(true) dereferences it for the id, so edit mode
     * depends on the "member" extra.
     */
    private NotesMember notesMember;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_member);
        init();
    }

    private void init() {

        setLeftBtnClick(true);

        setTextViewClickListener("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, true);

        mName = (ClearEditText) findViewById(R.id.activity_add_new_member_cett_name);
        mNumber = (ClearEditText) findViewById(R.id.activity_add_new_member_cet_tel_number);
        mRemark = (ClearEditText) findViewById(R.id.activity_add_new_member_cet_remark);
        mCommit = (TextView) findViewById(R.id.activity_add_new_member_tv_enter);

        type = getIntent().getIntExtra("type",1);
        switch (type) {
            case 1://新增会员
                setTitleStr("新增会员");
                break;
            case 2://编辑会员
                setTitleStr("编辑会员");
                notesMember = (NotesMember) getIntent().getSerializableExtra("member");
                // Each field is filled only when its stored value is non-empty, so blank stored
                // values leave the field as the layout defines it.
                if (!isEmpty(notesMember.getMember_name())) {
                    mName.setText(notesMember.getMember_name());
                getEditText(mName);
                }
                if (!isEmpty(notesMember.getMember_tel())) {
                    mNumber.setText(notesMember.getMember_tel());
                }
                if (!isEmpty(notesMember.getRemark())) {
                    mRemark.setText(notesMember.getRemark());
                }
                break;
        }

        mCommit.setOnClickListener(click);
    }

    View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Checks run in order and stop at the first failure, each with its own toast. Only the
            // name is required; a blank phone number passes.
            if(!isNetworkConnected()){
                toast(getStr(R.string.network_error));
                return;
            }
            if (isEmpty(getStr(mName))) {
                toast("会员名为空");
                return;
            }
            if (isAccountVerification()) {
                switch (type) {
                    case 1://新增会员
                        addMumber(false);
                        break;
                    case 2://编辑会员
                        addMumber(true);
                        break;
                }
            }

        }
    };

    //验证手机号，为空时视为通过
    private boolean isAccountVerification() {//账号验证
        // A non-empty number must be at least Constants.TEL_PHONE_NUMBER_LENGTH characters long
        // and start with "1". For example, a long enough number beginning with "2" passes the
        // length check but fails the prefix check. Longer input is not rejected here.
        boolean isVf = true;
        if (!isEmpty(getStr(mNumber))) {
            if (getStr(mNumber).length() < Constants.TEL_PHONE_NUMBER_LENGTH) {
                toast("手机号输入错误");
                return false;
            }
            String su = getStr(mNumber).substring(0, 1);
            if (!su.equals("1")) {
                toast("您输入的手机号不合法");
                return false;
            }
        }

        return isVf;
    }

    private void addMumber(boolean isEdit) {

        // All three fields are always sent, so phone and remark go out even when blank. Edit mode
        // switches the method name and adds the member id.
        Map<String, Object> map = new HashMap<>();
        map.put("member_name", getStr(mName));
        map.put("member_tel", getStr(mNumber));
        map.put("remark", getStr(mRemark));
        String url = "note.member.add";
        if (isEdit) {
            url = "note.member.modify";
            map.put("id",notesMember.getMember_id());
        }

        OkHttpUtil.getInstance().post().host(Host.API).method(url)
                .manageRequest(AddNewMemberActivity.this).syncUI("加载中...")
                .params(map).build().enqueue(new HttpCallback<CallbackMsg, SmsInfo>() {
            @Override
            public void onSuccess(SmsInfo data) {
                // A null response or null success value throws inside the try and ends with the
                // same failure toast as any value other than "1".
                try {
                    if (data.getSuccess().equals("1")) {
                        // Recorded only on a successful save, before the screen finishes.
                        AppContext.putActivityUpdate("ChooseMemberActivity", "refresh");
                        toast("成功");
                        finish();
                    } else {
                        toast("失败");
                    }
                } catch (Exception e) {
                    toast("失败");
                }
            }
        });
    }

}
