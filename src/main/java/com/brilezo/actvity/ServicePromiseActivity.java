/*
 * Shows a static service promise screen: onCreate sets the layout, takes the title from the
 * app_service_promise string and calls setLeftBtnClick(true).
 */
package com.brilezo.actvity;

import android.os.Bundle;

import com.brilezo.R;
import com.brilezo.fragment.BaseActivity;

/**
 * 服务承诺
 */
public class ServicePromiseActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_promise);
        setTitleStr(getResources().getString(R.string.app_service_promise));
        setLeftBtnClick(true);
    }
}
