/*
 * Lets the user write a question, tag it and attach photos, then post it to the server. onCreate
 * binds the views, creates the shared lists, starts the popular-tag request and wires the
 * listeners. Tags come from two places: ticks in the cloud of up to three popular tags, and the
 * list and custom text returned by SelectTagsActivity. Both update selectedTags and customText,
 * and changeSelectedText redraws the summary. Photos are picked only after PermissionActivity
 * returns, and they are added to imageList. Posting goes through publishQuestion, which checks
 * login, blocks the UI and compresses the photos, and then realPublishQuestion, which validates
 * the text and sends the request.
 */
package com.brilezo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quatalix.component.ImagesSelector.MultiImageSelectorActivity;
import com.quatalix.component.TagCloud.TagCloud;
import com.brilezo.AppContext;
import com.brilezo.R;
import com.brilezo.adapter.SelectedImagesAdapter;
import com.brilezo.event.EventBus;
import com.brilezo.listener.LoginListener;
import com.brilezo.model.Image;
import com.brilezo.model.PublishQuestionMsg;
import com.brilezo.model.Tag;
import com.brilezo.network.CallbackMsg;
import com.brilezo.network.HttpCallback;
import com.brilezo.network.OkHttpUtil;
import com.brilezo.util.Constants;
import com.brilezo.util.ImageCompress;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 提问界面
 *
 */
public class AskingActivity extends BaseActivity implements View.OnClickListener {

    /**照片选择请求码*/
    private int requestCodePhoto = 1;
    /**标签选择请求码*/
    private int requestCodeTags = 2;
    /**最大可选择照片的数量*/
    public static final int CHOICE_NUM = 3;

    /**已选择的标签*/
    private TextView selectedTagsText;
    /**提问主体*/
    private EditText contentEdit;
    /**点击提问时，输入框中显示的提示文字*/
    private TextView contentHintText;
    /**更多标签*/
    private TextView moreTagsText;
    /**文字输入长度*/
    private TextView inputLengthText;
    /**添加照片*/
    private ImageView addPhotoImage;
    /**常用标签*/
    private TagCloud tagsTag;
    /**已选择的照片*/
    private GridView selectedPhotosGrid;
    /**已选择的照片适配器*/
    private SelectedImagesAdapter selectedImagesAdapter;

    /**是否显示提问模块的提示文字*/
    private boolean hintShow = true;
    /**常用标签列表*/
    private List<Tag> tags;
    /**已选择的标签*/
    private List<Tag> selectedTags;
    /**额外的自定义标签*/
    private String customText;
    /**已选择的照片图片*/
    private List<Image> imageList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_asking);
        // initView must come first, because initData sets the adapter on selectedPhotosGrid and
        // initEvent reads contentEdit. initData runs before initEvent so that tags and
        // selectedTags exist before any listener can fire.
        initView();
        initData();
        initEvent();
    }

    private void initData() {
        imageList = new ArrayList<>();
        // The adapter shares imageList, so code that changes the list must then call
        // notifyDataSetChanged.
        selectedImagesAdapter = new SelectedImagesAdapter(this, imageList);
        selectedPhotosGrid.setAdapter(selectedImagesAdapter);

        tags = new ArrayList<>();
        selectedTags = new ArrayList<>();

        // The request is asynchronous, so tags stays empty until its callback fills it.
        getTags();
    }

    private void initView() {
        selectedTagsText = (TextView) findViewById(R.id.activity_asking_selected_tags);
        contentEdit = (EditText) findViewById(R.id.activity_asking_question);
        contentHintText = (TextView) findViewById(R.id.activity_asking_question_hint);
        moreTagsText = (TextView) findViewById(R.id.activity_asking_more_tags);
        inputLengthText = (TextView) findViewById(R.id.activity_asking_input_length);
        addPhotoImage = (ImageView) findViewById(R.id.activity_asking_add_photo);
        tagsTag = (TagCloud) findViewById(R.id.activity_asking_tags);
        selectedPhotosGrid = (GridView) findViewById(R.id.activity_asking_selected_pictures);
    }

    private void initEvent() {
        //常用标签选择事件，选择则添加到标签列表中，否则，从标签列表中删除
        tagsTag.setOnTagClickListener(new TagCloud.OnTagClickListener() {
            @Override
            public void onTagClick(TagCloud.TagView tag) {
                // tag.getPosition() indexes tags directly, because getTags builds the cloud labels
                // in the same order as tags. A ticked tag adds the matching Tag object and an
                // unticked one removes it.
                if ( tag.isChecked() )
                    selectedTags.add(tags.get(tag.getPosition()));
                else
                    selectedTags.remove(tags.get(tag.getPosition()));
                changeSelectedText();
            }
        });

        // init title bar
        setLeftBtnClick(true);
        setTitleStr("问专家");
        // The editor is still empty here, so the length passed is 0. This sets the starting state
        // of the 发布 button before any typing.
        setTextViewClickListener("发布", this, true, getStr(contentEdit).length());

        contentEdit.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Integer inputLength = s.length();
                // hintShow keeps the hint from being hidden again on every keystroke. The else
                // branch can only mean an empty field, so it shows the hint again.
                if ( inputLength > 0 ) {
                    if ( hintShow ) {
                        hintShow = false;
                        contentHintText.setVisibility(View.INVISIBLE);
                    }
                }
                else if ( inputLength == 0 ) {
                    hintShow = true;
                    contentHintText.setVisibility(View.VISIBLE);
                }
                // Shows the bare character count, for example "12", with no upper limit.
                inputLengthText.setText(inputLength.toString());

                // 根据输入内容的长度设置发布按钮是否可点击
                setTextViewClickListener("发布", AskingActivity.this, true, getStr(contentEdit).length());
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });

        // onCLick
        moreTagsText.setOnClickListener(this);
        addPhotoImage.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // This is the 发布 text view that setTextViewClickListener registered with this activity
            // as its listener.
            case R.id.title_bar_right:
                publishQuestion();
                break;
            case R.id.activity_asking_more_tags:
                Intent intent = new Intent(this, SelectTagsActivity.class);
                // 如果存在自定标签，把已有的标签回送给操作界面
                if ( customText != null && customText.length() != 0 )
                    intent.putExtra("customTag", customText);
                // 把已选择的标签回送给操作界面
                if ( selectedTags.size() > 0 ) {
                    // The cast works because selectedTags is an ArrayList, or the Serializable
                    // list read back in onActivityResult. This lets the tag screen start with the
                    // current choices.
                    intent.putExtra("selectedTags", (Serializable) selectedTags);
                }

                // onActivityResult handles the reply under case 2.
                startActivityForResult(intent, requestCodeTags);
                break;
            case R.id.activity_asking_add_photo:
                // Photo picking starts with the permission screen; onActivityResult opens the
                // picker when that request code comes back.
                PermissionActivity.startActivityForResult(this, PermissionActivity.KEY_REQUEST_CODE, Constants.permissions);
                break;
        }
    }

    /**
     * 发布问题
     */
    private void publishQuestion() {
        // When mustLogin returns true, this call stops without blocking the UI. The listener calls
        // publishQuestion again after login succeeds, so the checks run a second time.
        if ( AppContext.mustLogin(new LoginListener() {
            @Override
            public void onSuccess() {
                publishQuestion();
            }
        }))
            return;

        OkHttpUtil.getInstance().getManager().blockUI(this, "发布问题中...");

        if ( imageList.size() > 0 ) {
            // Compression runs on OkHttp's dispatcher executor, off the main thread. Each Image
            // path is replaced in place by the compressed file's path before realPublishQuestion
            // runs on that same worker thread.
            OkHttpUtil.getInstance().getClient().getDispatcher().getExecutorService().execute(new Runnable() {
                @Override
                public void run() {
                    for ( int i = 0; i < imageList.size(); i++ )
                        imageList.get(i).setPath(ImageCompress.getCompressImagePath(imageList.get(i).getPath()));
                    realPublishQuestion();
                }
            });
        } else {
            // With no photos there is nothing to compress, so the request is built right away on
            // the calling thread.
            realPublishQuestion();
        }
    }

    private void realPublishQuestion() {
        final String content = contentEdit.getText().toString();
        // trim() rejects text made only of spaces. The block raised in publishQuestion has to be
        // released here, because no request will release it.
        if ( content == null || content.trim().length() == 0 ) {
            toast("问题不能为空！");
            OkHttpUtil.getInstance().getManager().unblockUI(hashCode());
            return ;
        }

        // custom_tag may be null when no custom tag was returned, and city_code is always sent as
        // an empty string.
        final Map<String, Object> params = new HashMap<>();
        params.put("tag", selectedTags);
        params.put("custom_tag", customText);
        params.put("content", content);
        params.put("city_code", "");

        final Map<String, String[]> fileMap = new HashMap<>();
        // The array has one entry per selected photo, so a post with no photos sends an empty
        // pics[] array.
        String[] pics = new String[imageList.size()];
        for ( int i = 0; i < imageList.size(); i++ )
            pics[i] = imageList.get(i).getPath();
        fileMap.put("pics[]", pics);

        OkHttpUtil.getInstance()
                .post()
                .manageRequest(this)
                .method("question.add")
                .syncUI("发布问题中...")
                .params(params)
                .fileList(fileMap)
                .build()
                .enqueue(new HttpCallback<CallbackMsg, PublishQuestionMsg>() {
                    @Override
                    public void onSuccess(PublishQuestionMsg msg) {
                        // Only success == 1 counts. Then refresh_event is posted and the screen
                        // closes; otherwise the user stays here and can try again.
                        if ( msg.getSuccess() == 1 ) {
                            toast("发布成功");
                            EventBus.postDelayed("refresh_event", 0);
                            finish();
                        } else {
                            toast("发布失败");
                        }
                    }
                });

        // This runs right after enqueue returns, not when the response arrives. The dialog from
        // publishQuestion is cleared while the syncUI request carries its own progress message.
        OkHttpUtil.getInstance().getManager().unblockUI(hashCode());
    }

    /**
     * 获取常用标签信息
     */
    private void getTags() {
        OkHttpUtil.getInstance()
                .post()
                .manageRequest(this)
                .method("common.hot.tag")
                .syncUI("加载数据中...")
                .build()
                .enqueue(new HttpCallback<CallbackMsg, Tag[]>() {
                    @Override
                    public void onSuccess(Tag[] internalTags) {
                        // The label array is sized by CHOICE_NUM, so at most three popular tags
                        // are shown. With fewer results the remaining slots stay null, for example
                        // two tags give [a, b, null]. Writing at tags.size() keeps label i and
                        // tags[i] in step, and the loop stops at three.
                        String[] showTags = new String[AskingActivity.CHOICE_NUM];
                        for ( Tag tag : internalTags ) {
                            showTags[tags.size()] = tag.getName();
                            tags.add(tag);
                            if ( tags.size() == AskingActivity.CHOICE_NUM )
                                break;
                        }
                        tagsTag.setTags(showTags);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any permission result other than PERMISSIONS_DENIED opens the picker. The method returns
        // either way, so this code never reaches the switch below.
        if (requestCode == PermissionActivity.KEY_REQUEST_CODE) {
            if (resultCode != PermissionActivity.PERMISSIONS_DENIED) {
                Intent intent = new Intent(AskingActivity.this, MultiImageSelectorActivity.class);
                // 设置最大可选择照片数量
                intent.putExtra("max_select_count", CHOICE_NUM - imageList.size());
                intent.putExtra("select_count_mode", MultiImageSelectorActivity.MODE_MULTI);
                // 启用摄像头功能
                intent.putExtra("show_camera", true);
                startActivityForResult(intent, requestCodePhoto);
            }
            return ;
        }

        // A cancelled picker or tag screen returns no data, and the current state is left as it
        // was.
        if ( data == null )
            return ;

        switch ( requestCode ) {
            // Case 1 and case 2 are the literal values of requestCodePhoto and requestCodeTags.
            case 1: // 获取选择的多幅照片
                switch ( resultCode ) {
                    case RESULT_OK:
                        List<String> photoList = data.getStringArrayListExtra("select_result");
                        for ( String path : photoList ) {
                            System.out.println(path);
                            imageList.add(new Image(path));
                        }
                        selectedImagesAdapter.notifyDataSetChanged();
                        break;
                }
                break;
            case 2: // 在标签操作界面，获取选择的标签
                switch ( resultCode ) {
                    case RESULT_OK:
                        Bundle tagBundle = data.getExtras();
                        customText = tagBundle.getString("customTag");
                        List<Tag> tagList = (List<Tag>) tagBundle.getSerializable("selectedTags");
                        // The returned list replaces selectedTags entirely, including any ticks
                        // made in the cloud since the tag screen opened.
                        selectedTags = tagList;

                        // 把已选择的标签更新到常用标签选择界面中
                        for ( int i = 0; i < tags.size(); i++ ) {
                            TagCloud.TagView tagView = (TagCloud.TagView) tagsTag.getChildAt(i);
                            tagView.setChecked(false);
                            for ( Tag tag : tagList ) {
                                if ( tag.getId() == tags.get(i).getId() ) {
                                    tagView.setChecked(true);
                                    break;
                                }
                            }
                        }

                        changeSelectedText();
                        break;
                }
                break;
        }
    }

    /**
     * 更新已选择的标签显示
     */
    private void changeSelectedText() {
        // The output looks like "#A#   #B#". The delete removes the three trailing spaces after
        // the last tag. A custom tag C is then added as "   #C#", so with no regular tags the text
        // starts with spaces.
        StringBuilder builder = new StringBuilder();
        for ( Tag tag : selectedTags )
            builder.append("#").append(tag.getName()).append("#   ");
        if ( selectedTags.size() > 0 )
            builder.delete(builder.length() - 3, builder.length());
        if ( customText != null && customText.length() != 0 )
            builder.append("   #").append(customText).append("#");
        selectedTagsText.setText(builder.toString());
    }

}
