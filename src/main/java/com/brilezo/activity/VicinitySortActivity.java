/*
 * Lets the user pick category tags for the nearby search and return them to the caller. The
 * incoming selection from the "tagList" extra is copied into selectedTags. The adapter holds that
 * same list to show checks and reports each toggle, which adds or removes the tag. Parent tags are
 * fetched asynchronously from "common.tag.list" into parentTagList, which the adapter also shares.
 * The confirm button returns selectedTags under "tagList" with RESULT_OK.
 */
package com.brilezo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.brilezo.R;
import com.brilezo.adapter.VicinitySortAdapter;
import com.brilezo.model.ParentTag;
import com.brilezo.model.Tag;
import com.brilezo.network.CallbackMsg;
import com.brilezo.network.HttpCallback;
import com.brilezo.network.OkHttpUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 周边-二级分类
 */
public class VicinitySortActivity extends BaseActivity {

    private VicinitySortAdapter tagAdapter = null;
    private List<ParentTag> parentTagList = null;
    private List<Tag> selectedTags;
    private ListView listView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vicinity_sort);
        // Must run before initData, which sets the adapter on listView.
        intiView();
        initData();
    }

    /**
     * <br>方法说明：初始化View
     * <br>输入参数：
     * <br>返回类型：
     */
    private void intiView() {
    	listView = (ListView) findViewById(R.id.vicinity_tag_list);
    }

    /**
     * <br>方法说明：初始化数据
     * <br>输入参数：
     * <br>返回类型：
     */
    private void initData() {
    	setLeftBtnClick(true);
    	setTitleStr("搜索");
        // Both lists are created before the adapter because the adapter keeps references to these
        // exact instances rather than copies.
        selectedTags = new ArrayList<>();
        parentTagList = new ArrayList<>();
        setTextViewClickListener("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ArrayList itself is put into the extra as a Serializable.
                setResult(RESULT_OK, new Intent().putExtra("tagList", (Serializable) selectedTags));
                finish();
            }
        },true);

        List<Tag> tags = (List<Tag>) this.getIntent().getSerializableExtra("tagList");
        if(tags != null && !tags.isEmpty()){
            selectedTags.addAll(tags);
        }
        tagAdapter = new VicinitySortAdapter(this,parentTagList);
        tagAdapter.setTagList(selectedTags);
        tagAdapter.setMyOrderFormAdapterListener(new VicinitySortAdapter.myOnTagClickListener() {
            @Override
            public void onTagClickListener(Tag tag, boolean isChecked) {
                if(isChecked){
                    selectedTags.add(tag);
                }else{
                    // Removal goes through Tag's equals, and only the first matching entry is
                    // removed.
                    selectedTags.remove(tag);
                }
            }
        });
        listView.setAdapter(tagAdapter);
        getTags();
    }

    /**
     * <br>方法说明：获取标签
     * <br>输入参数：
     * <br>返回类型：
     */
    private void getTags() {
        OkHttpUtil.getInstance().post().manageRequest(this).
                method("common.tag.list").syncUI("加载数据中...").build()
                .enqueue(new HttpCallback<CallbackMsg, List<ParentTag>>() {
                    @Override
                    public void onSuccess(List<ParentTag> tagList) {
                        // A null or empty response leaves the list empty. Each success appends
                        // without clearing, then redraws through the shared list.
                        if (tagList != null && !tagList.isEmpty()) {
                        	parentTagList.addAll(tagList);
                        	tagAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }
}
