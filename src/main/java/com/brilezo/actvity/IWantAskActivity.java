/*
 * Lists question categories and opens the answer-publishing screen for the one the user taps. The
 * categories arrive as a serialized list in the launching intent. The adapter and click handling
 * only act when that list is present.
 */
package com.brilezo.actvity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.brilezo.R;
import com.brilezo.adapter.StripButtonListAdapter;
import com.brilezo.business.CategoryType;
import com.brilezo.fragment.BaseActivity;

import java.util.List;

/**
 * 提问页面
 */
public class IWantAskActivity extends BaseActivity {

	@ViewInject(R.id.head_title)
	private TextView mTitle;
	
	@ViewInject(R.id.back_btn)
	private ImageView mTitleBack;
	
	@ViewInject(R.id.iwantask_list)
	private ListView mListView;
	
	private StripButtonListAdapter  mStripButtonListAdapter;
	
	private List<CategoryType> mResultData;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_iwantask);
		
		ViewUtils.inject(this);
		
		mTitle.setText(getResources().getString(R.string.i_want_ask));
		mTitleBack.setVisibility(View.VISIBLE);
		
		mTitle.setVisibility(View.VISIBLE);
		
		setLeftBtnClick(true);
		
		// Unchecked cast; the list is null when the caller passes no "categorytypes" extra.
		mResultData = (List<CategoryType>) getIntent().getSerializableExtra("categorytypes");
		
		// Without the list no adapter is set, so the list stays empty.
		if (mResultData!=null) {
			mStripButtonListAdapter = new StripButtonListAdapter(this, mResultData);
			mListView.setAdapter(mStripButtonListAdapter);
		}
		
		
	}
	
	@OnItemClick(R.id.iwantask_list)
	public void onItemClick(AdapterView<?> adpater,View view,int index,long id)
	{
		if (mResultData!=null) {
			Intent intent = new Intent();
			intent.setClass(this, AnswerPublishActivity.class);
			// inType 0 tells AnswerPublishActivity it was opened from this screen. The list has no
			// header, so index is the category position as it stands.
			intent.putExtra("inType", 0);
			intent.putExtra("id", mResultData.get(index).id);
			intent.putExtra("title", mResultData.get(index).title);
			startActivity(intent);
		}
	}
	
 
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
