/*
 * Shows the services promise screen: a static layout, with the left title button enabled and the
 * title taken from a string resource.
 */
package com.brilezo.activity;

import android.os.Bundle;

import com.brilezo.R;

public class ServicesPromiseAvtivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_services_promise);
        init();
    }

    private void init() {
        setLeftBtnClick(true);
        setTitleStr(getStr(R.string.services_promise));
    }

}
