/*
 * Lets a user report a question or one of its replies. The ids and report type arrive as intent
 * extras, the user types a reason, and the confirm button posts everything to the question.report
 * method. A live counter shows the typed length. Submission needs at least 10 characters and a
 * logged-in user, and a successful response closes the screen.
 */
package com.brilezo.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brilezo.AppContext;
import com.brilezo.R;
import com.brilezo.listener.LoginListener;
import com.brilezo.model.StatusMsg;
import com.brilezo.network.CallbackMsg;
import com.brilezo.network.HttpCallback;
import com.brilezo.network.OkHttpUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 问答举报
 */
public class MakeInformActivity extends BaseActivity {
    /**
     * Intent extra keys that callers use to pass the report target and type, read in initData.
     */
    public static final String QUESTION_ID = "question_id";
    public static final String QUESTION_ANSWER_ID = "question_reply_id";
    public static final String TYPE = "type";
    private int questionId;
    private int type;
    private int questionAnswerId;
    //控件
    private EditText contentEdit;
    private TextView numText;
    private TextView confirmText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_make_inform);
        // initView runs first because initEvent attaches listeners to the views it looks up.
        initView();
        initData();
        initEvent();
    }

    private void initData() {
        Bundle bundle = getIntent().getExtras();
        questionId = bundle.getInt(QUESTION_ID);
        type = bundle.getInt(TYPE);
        // Bundle.getInt returns 0 for a missing key, so 0 here means the report targets the
        // question itself rather than a reply.
        questionAnswerId = bundle.getInt(QUESTION_ANSWER_ID);
        setTitleStr("举报");
        setTextViewClickListener("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, true);
    }

    private void initView() {
        contentEdit = (EditText) findViewById(R.id.activity_make_inform_content);
        numText = (TextView) findViewById(R.id.activity_make_inform_input_num);
        confirmText = (TextView) findViewById(R.id.activity_make_inform_confirm);
    }

    private void initEvent() {
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Integer length = s.length();
                // Shows the current length against 30; for example, 12 typed characters display
                // "12 / 30".
                numText.setText(length.toString() + " / 30");
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                makeInform();
            }
        });
    }

    private void makeInform() {
        // Fewer than 10 characters is rejected, so exactly 10 is accepted.
        if (contentEdit.getText().length() < 10) {
            AppContext.toast("举报内容长度需大于10个字");
        } else if (!AppContext.mustLogin(new LoginListener() {
            @Override
            public void onSuccess() {
                makeInform();
            }
        })) {
            Map<String, Object> params = new HashMap<>();
            params.put("question_id", questionId);
            params.put("user_id", AppContext.getUserInfo().getUser_id());
            params.put("city_code", AppContext.getLocationCity().getCode());
            params.put("type", type);
            // The reply id is sent only when a nonzero one was supplied.
            if (questionAnswerId != 0) {
                params.put("question_reply_id", questionAnswerId);
            }
            params.put("content", contentEdit.getText().toString());
            OkHttpUtil.getInstance().post().params(params).syncUI("举报中...").method("question.report").manageRequest(this).build().enqueue(new HttpCallback<CallbackMsg, StatusMsg>() {
                @Override
                public void onSuccess(StatusMsg statusMsg) {
                    // Only success equal to 1 closes the screen; any other value keeps the text so
                    // the user can try again.
                    if (statusMsg.getSuccess() == 1) {
                        toast("举报成功");
                        finish();
                    } else {
                        toast("举报失败");
                    }
                }
            });
        }
    }
}
