/*
 * Shows the service agreement. The title comes from a string resource, and the body text is read
 * by StringUtils.getStringFromAssets from an assets file into a single TextView.
 */
package com.brilezo.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.brilezo.R;
import com.brilezo.util.StringUtils;

// 服务协议
public class ServiceDealActivity extends BaseActivity {
    private TextView mContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_deal);
        init();
    }

    private void init() {
        setLeftBtnClick(true);
        setTitleStr(getStr(R.string.register_service_deal));

        mContent = (TextView) findViewById(R.id.activity_service_deal_content);
        mContent.setText(StringUtils.getStringFromAssets(this, "meeliser_service_deal.txt"));
    }
}
