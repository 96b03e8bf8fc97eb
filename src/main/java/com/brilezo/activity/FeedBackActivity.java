/*
 * A feedback form. Input is capped at MAX_LENGTH_CONTACT_FEED_BACK by a LengthFilter, and a
 * counter is rewritten on every change. The title-bar submit button is enabled only while the
 * trimmed text is non-empty. onClick checks the network, posts the trimmed content to the feedback
 * method, and finishes the screen when the reply's success equals 1. Otherwise it shows the
 * server's message.
 */
package com.brilezo.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brilezo.R;
import com.brilezo.model.StatusMsg;
import com.brilezo.network.CallbackMsg;
import com.brilezo.network.HttpCallback;
import com.brilezo.network.OkHttpUtil;
import com.brilezo.util.Constants;

import java.util.HashMap;
import java.util.Map;

/**
 * 意见反馈（设置页“意见反馈”“联系我们”）
 */
public class FeedBackActivity extends BaseActivity implements View.OnClickListener {

    private EditText contentEdit;
    private TextView numText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);
        setLeftBtnClick(true);
        setTitleStr("意见反馈");
        contentEdit = (EditText) findViewById(R.id.activity_feed_back_et_content);
        numText = (TextView) findViewById(R.id.activity_feed_back_tv_num);
        // LengthFilter truncates typed or pasted text, so the counter never goes past the maximum.
        contentEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(Constants.MAX_LENGTH_CONTACT_FEED_BACK)});
        numText.setText("0/" + Constants.MAX_LENGTH_CONTACT_FEED_BACK);
        // Starts with length 0, so the submit button is disabled until text is entered.
        setTextViewClickListener("提交", this, true, 0);
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The counter shows the raw length, but enabling uses the trimmed length. For
                // example, two spaces show 2/max and the button stays disabled.
                numText.setText(s.length() + "/" + Constants.MAX_LENGTH_CONTACT_FEED_BACK);
                // 有内容时才能提交
                setTextViewClickListener("提交", FeedBackActivity.this, true, contentEdit.getText().toString().trim().length());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Returns after a toast without sending anything.
        if (!isNetworkConnected()) {
            toast(getStr(R.string.network_error));
            return;
        }
        Map<String, Object> params = new HashMap<>();
        // The posted content is trimmed, matching the check that enabled the button.
        params.put("content", contentEdit.getText().toString().trim());
        OkHttpUtil.getInstance().post().params(params).syncUI("提交中...").method(Constants.DATA_BASE_FEEDBACK)
                .manageRequest(this).build().enqueue(new HttpCallback<CallbackMsg, StatusMsg>() {
            @Override
            public void onSuccess(StatusMsg statusMsg) {
                if (statusMsg.getSuccess() == 1) {
                    toast("感谢您的反馈");
                    finish();
                } else {
                    toast(statusMsg.getMessage());
                }
            }
        });
    }
}
