/*
 * An activity stub whose click handler ignores every click.
 */
package com.brilezo.activity;

import android.view.View;

public class QuestionListActivityWaste extends BaseActivity implements View.OnClickListener {

	@Override
	public void onClick(View v) {
	}
}
