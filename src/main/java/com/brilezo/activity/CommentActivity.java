/*
 * One composing screen serves two kinds of post, chosen by the intent's "type". Type 0 posts a
 * beauty-parlor comment: 140 characters and up to 3 photos, sent to beauty_parlor.comment.add. Any
 * other value, including a missing extra that defaults to -1, posts a shop activity: 500
 * characters and up to 6 photos, sent to shop.interactive.add. Photos are chosen after
 * PermissionActivity returns and replace the previous selection. submitComment compresses them off
 * the main thread and uploads them as pics[] with the "id" extra. On success the screen returns
 * RESULT_OK and closes.
 */
package com.brilezo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quatalix.component.ImagesSelector.MultiImageSelectorActivity;
import com.brilezo.R;
import com.brilezo.adapter.SelectedImagesAdapter;
import com.brilezo.model.Image;
import com.brilezo.model.PublishQuestionMsg;
import com.brilezo.network.CallbackMsg;
import com.brilezo.network.HttpCallback;
import com.brilezo.network.OkHttpUtil;
import com.brilezo.util.Constants;
import com.brilezo.util.ImageCompress;
import com.brilezo.util.LogUtil;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommentActivity extends BaseActivity implements View.OnClickListener {
    /**内容编辑*/
    private EditText contentEdit;
    /**点击发布评论时输入框中提示的文字*/
    private TextView contentHintText;
    /**文字输入长度*/
    private TextView inputLengthText;
    /**
     * Background picture that initData sets according to type.
     */
    private ImageView beautyImage;
    /**添加照片*/
    private ImageView addPhotoImage;
    /**已选择的照片*/
    private GridView selectedPhotosGrid;
    /**已选择的照片列表*/
    private List<Image> imageList;
    /**已选择的照片适配器*/
    private SelectedImagesAdapter selectedImagesAdapter;

    /**商家活動或评论id*/
    private String id = "";
    /** 0评论，1商家活动发布*/
    private int type = -1;
    /**
     * Largest number of photos the picker may return. initData sets it to 3 for comments and 6 for
     * activities.
     */
    private int imgNumber = 3;

    /**是否显示提问模块的提示文字*/
    private boolean hintShow = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        initView();
        // initData must follow initView because it fills views that initView binds.
        initData();
        initEvent();
    }

    private void initData() {
        setLeftBtnClick(true);

        imageList = new ArrayList<>();
        selectedImagesAdapter = new SelectedImagesAdapter(this, imageList);
        selectedPhotosGrid.setAdapter(selectedImagesAdapter);

        try {
            id = getIntent().getStringExtra("id");
            type = getIntent().getIntExtra("type", -1);
            // Only 0 selects the comment setup. Every other value uses the activity setup, with
            // its own title, counter text, hint, background, length and photo limit.
            if (type == 0) {
                setTitleStr("评论");
                inputLengthText.setText("0 / 140");
                contentHintText.setText(getString(R.string.title_comment));
                beautyImage.setBackgroundResource(R.drawable.android_comment_beauty);
                // setFilters replaces any filters already set, and LengthFilter stops input at the
                // character limit.
                contentEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(140)});
                imgNumber = 3;
            }else {
                setTitleStr("商家活动");
                inputLengthText.setText("0 / 500");
                contentEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(500)});
                contentHintText.setText(getString(R.string.title_release));
                beautyImage.setBackgroundResource(R.drawable.android_comment_release);
                imgNumber = 6;
            }
            // Sets the starting state of the 发布 button while the editor is still empty.
            setTextViewClickListener("发布", this, true, getStr(contentEdit).length());
        } catch (Exception e) {
            LogUtil.e("获取id 或 type 错误");
        }
    }

    private void initView() {
        contentEdit = (EditText) findViewById(R.id.activity_comment_eit_id);
        contentHintText = (TextView) findViewById(R.id.activity_comment_hint);
        inputLengthText = (TextView) findViewById(R.id.activity_comment_input_length);
        beautyImage = (ImageView) findViewById(R.id.image_bg);
        addPhotoImage = (ImageView) findViewById(R.id.activity_comment_add_photo);
        selectedPhotosGrid = (GridView) findViewById(R.id.activity_comment_pictures);
    }

    private void initEvent() {

        contentEdit.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Integer inputLength = s.length();
                if (inputLength > 0) {
                    if (hintShow) {
                        hintShow = false;
                        contentHintText.setVisibility(View.INVISIBLE);
                    }
                } else if (inputLength == 0) {
                    hintShow = true;
                    contentHintText.setVisibility(View.VISIBLE);
                }
                // Shows the count against the limit for this type, for example "25 / 140".
                if (type == 0)
                    inputLengthText.setText(inputLength.toString()+" / 140");
                else
                    inputLengthText.setText(inputLength.toString()+" / 500");


                // 根据输入内容的长度设置发布按钮是否可点击
                setTextViewClickListener("发布", CommentActivity.this, true, getStr(contentEdit).length());

            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void afterTextChanged(Editable s) {
            }

        });

        // onCLick
        addPhotoImage.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_right:
                // The content check happens here, before anything is blocked, so an empty post
                // never reaches submitComment.
                if (isEmpty(getStr(contentEdit))){
                    toast("内容不能为空！");
                }else
                    submitComment();

                break;

            case R.id.activity_comment_add_photo:

                PermissionActivity.startActivityForResult(this, PermissionActivity.KEY_REQUEST_CODE, Constants.permissions);

                break;
        }
    }

    private void submitComment() {

        // realSubmitComment clears this block in each of its callbacks, while submitCommentRelease
        // clears it once its syncUI request has taken over the dialog.
        OkHttpUtil.getInstance().getManager().blockUI(this, "发布中...");

        if (imageList.size() > 0) {
            // Each photo path is replaced in place by its compressed copy. The request for this
            // type is then built on the same worker thread.
            OkHttpUtil.getInstance().getClient().getDispatcher().getExecutorService().execute(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < imageList.size(); i++)
                        imageList.get(i).setPath(ImageCompress.getCompressImagePath(imageList.get(i).getPath()));
                    if (type == 0 )
                        realSubmitComment();
                    else
                        submitCommentRelease();
                }
            });
        } else {
            if (type == 0 )
                realSubmitComment();
            else
                submitCommentRelease();
        }
    }

    /**
     * 美容院评论
     */
    private void realSubmitComment() {

        Map<String, Object> params = new HashMap<>();
        params.put("beauty_parlor_id", id);
        // The comment text is sent untrimmed, unlike submitCommentRelease, which trims it.
        params.put("content", contentEdit.getText().toString());

        Map<String, String[]> fileMap = new HashMap<>();
        String[] pics = new String[imageList.size()];
        for (int i = 0; i < imageList.size(); i++)
            pics[i] = imageList.get(i).getPath();
        fileMap.put("pics[]", pics);

        OkHttpUtil.getInstance()
                .post()
                .manageRequest(this)
                .method("beauty_parlor.comment.add")
                .params(params)
                .fileList(fileMap)
                .build()
                .enqueue(new HttpCallback<CallbackMsg, PublishQuestionMsg>() {
                    @Override
                    public void onNetDisabled(Request request, Exception e) {
                        super.onNetDisabled(request, e);
                        OkHttpUtil.getInstance().getManager().unblockUI(CommentActivity.this.hashCode());
                    }

                    @Override
                    public void onFailure(Response response) {
                        super.onFailure(response);
                        OkHttpUtil.getInstance().getManager().unblockUI(CommentActivity.this.hashCode());
                    }

                    @Override
                    public void onSuccess(PublishQuestionMsg msg) {
                        OkHttpUtil.getInstance().getManager().unblockUI(CommentActivity.this.hashCode());
                        if (msg.getSuccess() == 1) {
                            toast("评论发布成功！");
                            // An empty RESULT_OK intent tells the caller that a comment was
                            // posted.
                            setResult(RESULT_OK, new Intent());
                            finish();
                        } else {
                            toast( "评论发布失败！");
                        }
                    }
                });
    }

    /**
     *商家评论 活动 ， 发布 活动
     */
    private void submitCommentRelease() {
        Map<String, Object> params = new HashMap<>();
        params.put("bp_id", id);
        params.put("content", contentEdit.getText().toString().trim());

        Map<String, String[]> fileMap = new HashMap<>();
        String[] pics = new String[imageList.size()];
        for (int i = 0; i < imageList.size(); i++)
            pics[i] = imageList.get(i).getPath();
        fileMap.put("pics[]", pics);

        OkHttpUtil.getInstance()
                .post()
                .manageRequest(this)
                .method("shop.interactive.add")
                .syncUI("发布中...")
                .params(params)
                .fileList(fileMap)
                .build()
                .enqueue(new HttpCallback<CallbackMsg, PublishQuestionMsg>() {
                    @Override
                    public void onSuccess(PublishQuestionMsg msg) {
                        if (msg.getSuccess() == 1) {
                            // The server's message is shown whether the post succeeds or fails.
                            // Only success == 1 closes the screen.
                            toast(msg.getMessage());
                            setResult(RESULT_OK, new Intent());
                            finish();
                        } else {
                            toast(msg.getMessage());
                        }
                    }
                });
        OkHttpUtil.getInstance().getManager().unblockUI(hashCode());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == PermissionActivity.KEY_REQUEST_CODE) {
            if (resultCode != PermissionActivity.PERMISSIONS_DENIED) {
                Intent intent = new Intent(getApplicationContext(), MultiImageSelectorActivity.class);
                // 设置最大可选择照片数量
                intent.putExtra("max_select_count", imgNumber);
                intent.putExtra("select_count_mode", MultiImageSelectorActivity.MODE_MULTI);
                // 启用摄像头功能
                intent.putExtra("show_camera", true);
                // Request code 0 marks the picker result that is checked below.
                startActivityForResult(intent, 0);
            }
            return;
        }

        if ((RESULT_OK == resultCode) && (requestCode == 0)) {    //选择相册回来
            // Missing data or a missing result list is caught and logged, and the current photos
            // are kept.
            try {
                List<String> photoList = data.getStringArrayListExtra("select_result");

                // Clearing first means a new pick replaces the earlier photos, so the total never
                // exceeds imgNumber.
                imageList.clear();
                for (String path : photoList)
                    imageList.add(new Image(path));
                selectedImagesAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                LogUtil.e("评论选择图片异常：", e);
            }
        }
    }
}
