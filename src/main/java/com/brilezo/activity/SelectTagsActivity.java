/*
 * Lets the user pick tags from a server list plus one free-text custom tag, and returns both to
 * the caller. selectedNum counts the checked tags plus one while the custom field holds text, and
 * the title shows it against 3. changeSelectedTag and the text watcher keep the count, the title
 * and the custom field's enabled state in step. The "确定" button returns the tag list and the
 * custom text with RESULT_OK.
 */
package com.brilezo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.brilezo.R;
import com.brilezo.adapter.TagAdapter;
import com.brilezo.model.ParentTag;
import com.brilezo.model.Tag;
import com.brilezo.network.CallbackMsg;
import com.brilezo.network.HttpCallback;
import com.brilezo.network.OkHttpUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SelectTagsActivity extends BaseActivity {

	/**
	 * These extra keys are used both for the incoming preselection and for the result.
	 */
	public static final String CUSTOMTAG = "customTag";
	public static final String SELECTEDTAGS = "selectedTags";

	private EditText customTag;
	private ListView listTags;
	private TagAdapter tagAdapter;

	private List<ParentTag> parentTagList;
	private List<Tag> selectedTags;
	/**
	 * The number of checked tags, plus one while the custom field holds text.
	 */
	private int selectedNum = 0;
	private boolean hasCustomTag;//判断是否已经勾选上了自定义标签

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_tags);
		initView();
		initData();
		initEvent();
	}

	private void initData(){
		hasCustomTag = false;
		selectedTags = new ArrayList<>();
		// Extras are optional. Non-empty custom text counts once and each preselected tag counts
		// once, so custom text plus two tags gives 3.
		Bundle bundle = getIntent().getExtras();
		if(bundle!=null){
			String customText = bundle.getString(CUSTOMTAG);
			if(customText!=null && customText.length()>0){
				customTag.setText(customText);
				hasCustomTag = true;
				selectedNum++;
			}
			List<Tag> tags =(List<Tag>) bundle.getSerializable(SELECTEDTAGS);
			if(tags!=null && tags.size()>0){
				selectedTags.addAll(tags);
				selectedNum+=selectedTags.size();
			}
		}
		// When opened at the limit with an empty custom field, that field starts disabled.
		if(selectedNum>=3&&!hasCustomTag){
			customTag.setEnabled(false);
		}
		setSelectedNumText();
		// Starts empty and is filled when getTags gets its reply.
		parentTagList = new ArrayList<>();
		tagAdapter = new TagAdapter(this,parentTagList);
		listTags.setAdapter(tagAdapter);
		getTags();
	}

	private void initView(){
		customTag = (EditText) findViewById(R.id.activity_select_tags_custom_tag);
		listTags = (ListView) findViewById(R.id.activity_select_tags_tag_list);
	}

	private void initEvent(){
		setLeftBtnClick(true);
		setTextViewClickListener("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// The list is passed as Serializable, which holds because initData created it as
				// an ArrayList.
				intent.putExtra(SELECTEDTAGS,(Serializable) selectedTags);
				intent.putExtra(CUSTOMTAG,customTag.getText().toString());
				setResult(RESULT_OK,intent);
				finish();
			}
		},true);
		// Added after initData filled the field, so that setText is not counted a second time.
		customTag.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Only the first character typed or the last one deleted changes the count, since
				// hasCustomTag records which side of empty the field is on.
				if(s.length()>0){
					if(!hasCustomTag){
						hasCustomTag = true;
						selectedNum++;
						setSelectedNumText();
					}
				}else{
					if(hasCustomTag){
						hasCustomTag = false;
						selectedNum--;
						setSelectedNumText();
					}
				}
			}
		});
	}

	private void setSelectedNumText(){
		setTitleStr("选择标签("+selectedNum+"/3)");
	}

	/**
	 * Adds or removes the tag and adjusts the count. At 3 or more with no custom text, the custom
	 * field is disabled; below 3, it is enabled again. For example, with two tags checked and the
	 * field empty, checking a third gives 3 and disables the field.
	 */
	public void changeSelectedTag(Tag tag,boolean isChecked){
		if(isChecked){
			selectedTags.add(tag);
			selectedNum++;
		}else{
			selectedTags.remove(tag);
			selectedNum--;
		}
		if(selectedNum>=3&&!hasCustomTag){
			customTag.setEnabled(false);
		}else if(selectedNum<3 && !customTag.isEnabled()){
			customTag.setEnabled(true);
		}
		setSelectedNumText();
	}

	public int getSelectedNum(){
		return selectedNum;
	}

	public List<Tag> getSelectedTags(){
		return selectedTags;
	}

	private void getTags(){
		// Appends the returned groups to the list the adapter already holds, then redraws.
		OkHttpUtil.getInstance().post().manageRequest(this).method("common.tag.list").syncUI("加载数据中...").build().enqueue(new HttpCallback<CallbackMsg,List<ParentTag>>() {
			@Override
			public void onSuccess(List<ParentTag> parentTagList) {
				SelectTagsActivity.this.parentTagList.addAll(parentTagList);
				tagAdapter.notifyDataSetChanged();
			}
		});
	}

}
