/*
 * A static screen that shows the activity_two_code_card layout, a back button and the two_cards
 * title, and loads no data.
 */
package com.brilezo.activity;

import android.os.Bundle;

import com.brilezo.R;

public class TwoCodeCardActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_two_code_card);
        init();
    }

    private void init() {
        setLeftBtnClick(true);
        setTitleStr(getStr(R.string.two_cards));
    }
}
