/*
 * Screen that adds a category pair, a first-level title plus an optional second-level title, for
 * the record type given by the "type" extra (default 1). Type 2 hides the second-level input and
 * its tip. A text watcher on the first field only swaps the commit button's background between an
 * inactive and an active drawable; it does not block taps, so the click handler checks for an
 * empty title again. A valid tap posts title, childtitle and type to the note.add.inorout method
 * and closes when the success flag is "1".
 */
package com.brilezo.activity.sma;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.brilezo.R;
import com.brilezo.activity.BaseActivity;
import com.brilezo.model.SmsInfo;
import com.brilezo.network.CallbackMsg;
import com.brilezo.network.Host;
import com.brilezo.network.HttpCallback;
import com.brilezo.network.OkHttpUtil;
import com.brilezo.view.ClearEditText;

import java.util.HashMap;
import java.util.Map;

public class AddSortsActivity extends BaseActivity {

    private ClearEditText tagFir, tagSec;
    private TextView mCommit, secondTipTxv;
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_sorts);
        // Read before init because init uses it to decide whether to hide the second-level views.
        type = getIntent().getIntExtra("type", 1);
        init();
    }

    private void init() {

        setLeftBtnClick(true);
        setTitleStr("增加分类");

        tagFir = (ClearEditText) findViewById(R.id.activity_add_sorts_cet_first);
        tagSec = (ClearEditText) findViewById(R.id.activity_add_sorts_cet_second);
        secondTipTxv = (TextView) findViewById(R.id.activity_add_sorts_second_tip);
        mCommit = (TextView) findViewById(R.id.activity_add_sorts_tv_commit);

        if (type == 2) {//类型2没有二级分类
            tagSec.setVisibility(View.GONE);
            secondTipTxv.setVisibility(View.GONE);
        }

        // Starts with the inactive background because the first field is empty when the screen
        // opens.
        mCommit.setBackgroundResource(R.drawable.shape_activity_add_sorts_enter_no_focus);
        mCommit.setOnClickListener(click);


        tagFir.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The text is trimmed first, so whitespace-only input such as "  " has length 0
                // and keeps the inactive background.
                String input = s.toString().trim();
                if (input.length() > 0) {
                    mCommit.setBackgroundResource(R.drawable.selector_activity_add_sorts_enter);
                } else {
                    mCommit.setBackgroundResource(R.drawable.shape_activity_add_sorts_enter_no_focus);
                }
            }
        });
    }

    View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Only the commit view registers this listener, so the switch has a single case and
            // any other id does nothing.
            switch (id) {
                case R.id.activity_add_sorts_tv_commit:
                    //网络请求
                    if (!isNetworkConnected()) {
                        toast(getStr(R.string.network_error));
                        return;
                    }
                    if (isEmpty(getStr(tagFir))) {
                        toast("一级标签名不能为空");
                        return;
                    }
                    addSorts();
                    break;
            }
        }
    };

    private void addSorts() {
        Map<String, Object> map = new HashMap<>();
        map.put("title", getStr(tagFir));
        // childtitle is sent even for type 2, where its field is hidden, carrying whatever text
        // that field holds.
        map.put("childtitle", getStr(tagSec));
        map.put("type", type);

        OkHttpUtil.getInstance().post().host(Host.API).method("note.add.inorout")
                .manageRequest(AddSortsActivity.this).syncUI("加载中...")
                .params(map).build().enqueue(new HttpCallback<CallbackMsg, SmsInfo>() {
            @Override
            public void onSuccess(SmsInfo data) {
                // A null response or null success field throws and is reported like any result
                // other than "1".
                try {
                    if (data.getSuccess().equals("1")) {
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
