/*
 * Lets the user write up to 500 characters, attach pictures and post the result as a question,
 * answer or comment, chosen by the inType extra. Creation reads the mode and builds the picture
 * grid, the popups and the text watcher. The title-bar action runs Verification and then
 * publishQuestion, which sends the method name and JSON from getParams_2 together with the paths
 * of saved pictures. Network callbacks post messages to mHandler, which dismisses the loading
 * window and either shows a failure or closes the screen. Picked or captured images are
 * compressed, saved into a temp directory and added to mUploadPics, the list the grid adapter
 * displays.
 */
package com.brilezo.actvity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.brilezo.AppContext;
import com.brilezo.R;
import com.brilezo.adapter.AddPictureGrideAdapter;
import com.brilezo.business.AddPicture;
import com.brilezo.business.MyReservation;
import com.brilezo.fragment.AnswersFragment;
import com.brilezo.fragment.BaseActivity;
import com.brilezo.html.AndroidCallBack;
import com.brilezo.utils.BitmapTools;
import com.brilezo.util.CommonUtils;
import com.brilezo.util.FileUtil;
import com.brilezo.util.JsonUtil;
import com.brilezo.util.StringUtils;
import com.brilezo.utils.xUtilsImageLoader;
import com.brilezo.view.ChoosePicturePopuWindow;
import com.brilezo.view.DeletePicturePopWindow;
import com.brilezo.view.LoadingDataPopWindow;
import com.brilezo.view.MyEditText;
import com.brilezo.view.MyGridView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 发布问题
 **/
@SuppressLint({ "HandlerLeak", "static-access" })
public class AnswerPublishActivity extends BaseActivity {

    @ViewInject(R.id.answer_pubish_edit_answer)
    private MyEditText editTextContents;

    @ViewInject(R.id.t_answerTagcloud_id)
    private TextView editorNumber;

    @ViewInject(R.id.answer_pubish_mgv_addpic)
    private MyGridView mGridView;

    // 加载窗口
    private LoadingDataPopWindow mLoadingDataPopWindow;

    // 上传图片
    private AddPictureGrideAdapter mAddPictureGrideAdapter;
    private ChoosePicturePopuWindow mPicturePopWindow;
    private DeletePicturePopWindow mDeletePictureWindow;
    // The same list instance the adapter shows, so each change here is followed by
    // notifyDataSetChanged.
    private List<AddPicture> mUploadPics;

    private xUtilsImageLoader utilsImageLoader = null;

    // Request codes that onActivityResult uses to tell gallery results from camera results.
    private int ChoosePhotoCode = 1;
    private int TakePhotoCode = 2;
    // Camera output path. It is saved in onSaveInstanceState and restored in onCreate, so it
    // survives the activity being recreated while the camera app is in front.
    private String mTempPath;
    // Evaluated once when the field is set up; intData creates the directory if it does not exist.
    private String mTempUploadPicsDirectory = FileUtil.getPublishTempDir();
    private BitmapTools btools = null;
    // Grid position stored by onItemClick and removed by DeleteClick.
    private int mDeleteIndex = -1;
    // Matches getParams_2: 0 posts a question, 1 an answer, 2 a comment; -1 means the inType extra
    // was absent.
    private int mPublishMode = -1;
    // Sent as question_id in mode 1 or as beauty_parlor_id in mode 2; mode 0 does not send it.
    private String id = ""; // beauty_parlor_id question_id
    // Filled from the response id only when a mode-0 post succeeds.
    private String mNewQuestionId = "";
    // In mode 2, a non-null reservation sends its appointment id with type "1".
    private MyReservation myReservation = null;

    // 0: 失败提示；1: 发布成功后关闭页面
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    mLoadingDataPopWindow.dismiss();
                    toast(msg.obj.toString());
                    break;
                case 1:
                    isClickable(false);
                    mLoadingDataPopWindow.dismiss();
                    toast(msg.obj.toString());
                    // Mode 0 hides the keyboard and breaks, so it never sets RESULT_OK or
                    // My_ReservationActivity.isb. Mode 1 also sets the refresh flag but falls
                    // through to default, as does mode 2.
                    switch (mPublishMode) {
                        case 0:
                            CommonUtils.hideSoftInput(AnswerPublishActivity.this);
                            AnswersFragment.onResumeRefresh = true;
                            break;
                        case 1:
                            AnswersFragment.onResumeRefresh = true;
                            // 继续执行 default
                        default:
                            setResult(RESULT_OK);
                            My_ReservationActivity.isb = true;
                            break;
                    }
                    // Every success message closes the screen, whatever the mode.
                    finish();
                    break;
                default:
                    break;
            }
        }
    };
    
    @SuppressWarnings("deprecation")
	@Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored before anything else, so a camera result arriving after recreation still finds
        // its file.
        if (savedInstanceState != null)
            mTempPath = savedInstanceState.getString("mTempPath");
        setContentView(R.layout.activity_answers_publish);
        // Must follow setContentView so the @ViewInject fields can find their views.
        ViewUtils.inject(this);
        initPublishMode();
    }

    private void initPublishMode() {
        mLoadingDataPopWindow = new LoadingDataPopWindow(this);
        setLeftBtnClick(true);
        // 最大值
        editorNumber.setText("0/500");
        // COMPLEX_UNIT_PX makes the 25 a raw pixel size that screen density does not scale.
        editorNumber.setTextSize(TypedValue.COMPLEX_UNIT_PX, 25);
        editTextContents.addTextChangedListener(textWatcher);
        // If reading any extra throws, the remaining assignments in this block are skipped without
        // notice.
        try {
            mPublishMode = getIntent().getIntExtra("inType", -1);
            id = getIntent().getStringExtra("id");
            myReservation = (MyReservation) getIntent()
                    .getSerializableExtra("myReservation");
            // Mode 0 keeps whatever hint the layout defines.
            if (mPublishMode == 1) {
                editTextContents.setHint(R.string.what_is_your_answer);
            } else if (mPublishMode == 2) {
                editTextContents.setHint(R.string.what_is_your_comments);
            }
            setTitleStr(getIntent().getStringExtra("title"));
        } catch (Exception e) {
        }

        // With no inType, the grid, popups and title action are never set up.
        if (mPublishMode != -1) {
            initView();
            intData();
        }
    }

    private void intData() {
        // Registers the title-bar comment action before any publish.
        isClickable(false);
        // 图片
        try {
            if (utilsImageLoader == null) {
                utilsImageLoader = new xUtilsImageLoader(getApplicationContext());
            }
            mUploadPics = new ArrayList<AddPicture>();
            mAddPictureGrideAdapter = new AddPictureGrideAdapter(this, mUploadPics);
            mAddPictureGrideAdapter.setAddEnable(true);
            // The limit of 8 matches the size check in onItemClick that decides whether the picker
            // opens.
            mAddPictureGrideAdapter.setShowMax(8);
            mGridView.setAdapter(mAddPictureGrideAdapter);
        } catch (Exception e) {
        }
        File file = new File(mTempUploadPicsDirectory);
        if (!file.exists()) {
            // mkdir creates only the last directory level, so the parent directory has to exist
            // already.
            file.mkdir();
        }
        btools = new BitmapTools();
    }

    private void isClickable(boolean clickable) {
        setTextViewClickListener(getStr(R.string.comment), clickListener,
                clickable);
    }

    private void initView() {
        mPicturePopWindow = new ChoosePicturePopuWindow(this);
        mDeletePictureWindow = new DeletePicturePopWindow(this);

        mPicturePopWindow.setChoosePictureListener(new ChoosePicturePopuWindow.ChoosePictureListener() {
            @Override
            public void TakePicture() {
                // 拍照
                initTempPath(); // 初始化临时路径
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(new File(mTempPath)));
                startActivityForResult(intent, TakePhotoCode);
            }

            @Override
            public void ChoosePicture() {
                // Waits 300 ms, then hides the keyboard and opens the gallery picker.
                mGridView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 选择照相
                        CommonUtils.hideSoftInput(AnswerPublishActivity.this);
                        Intent intent = new Intent(Intent.ACTION_PICK, null);
                        intent.setDataAndType(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                "image/*");
                        startActivityForResult(intent, ChoosePhotoCode);
                    }
                }, 300);
            }
        });

        mDeletePictureWindow.setDeletePictureListener(new DeletePicturePopWindow.DeletePictureListener() {
            @Override
            public void DeleteClick() {
                // Removes the picture at the position onItemClick stored just before it showed
                // this popup.
                mUploadPics.remove(mDeleteIndex);
                mAddPictureGrideAdapter.notifyDataSetChanged();
            }

            @Override
            public void CancleClick() {
                // Cancelling leaves the list unchanged and lets the adapter clear its delete
                // marking.
                mAddPictureGrideAdapter.CancleChooseDelete();
            }
        });
    }

    @OnItemClick(R.id.answer_pubish_mgv_addpic)
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // A tap on the add cell opens the picker only while the add cell is showing and fewer than
        // 8 pictures are listed. With 8 pictures that tap does nothing. A tap on any other cell
        // marks that picture, stores its position and shows the delete popup.
        if (mAddPictureGrideAdapter.isAddShowing()
                && mAddPictureGrideAdapter.getIndexAdd() == position
                && mUploadPics.size() < 8) {
            // 点击添加跟铺
            mPicturePopWindow.showBottomPop();
        } else if (mAddPictureGrideAdapter.getIndexAdd() != position) {
            // 点击移除
            mDeleteIndex = position;
            mUploadPics.get(position).isdelete = true;
            mDeletePictureWindow.showBottomPop();
            mAddPictureGrideAdapter.notifyDataSetChanged();
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Nothing is sent and no loading window appears unless the content passes
            // Verification.
            if (Verification()) {
                mLoadingDataPopWindow.show();
                isClickable(true);
                publishQuestion();
            }
        }
    };

    TextWatcher textWatcher = new TextWatcher() {
        private CharSequence temp;
        private int selectionStart;
        private int selectionEnd;

        @Override
        public void beforeTextChanged(final CharSequence s, int start,
                int count, int after) {
        }

        @Override
        public void onTextChanged(final CharSequence s, int start, int before,
                int count) {
            temp = s;
        }

        @SuppressWarnings("deprecation")
        @SuppressLint("InlinedApi")
        @Override
        public void afterTextChanged(final Editable s) {
            try {
                int num = s.length();
                // The counter follows the raw length. Example: pasting 510 characters first shows
                // "510/500". The setText below triggers this method again, so the counter then
                // shows "500/500".
                editorNumber.setText(String.valueOf(num) + "/" + 500);

                Editable etb = editTextContents.getText();
                final int len = etb.length();

                if (len > 500) {
                    int selEndIndex = Selection.getSelectionEnd(etb);
                    // Keeps only the first 500 characters. setText replaces the whole text and
                    // moves the cursor, so it is restored afterwards.
                    String str = etb.toString().substring(0, 500);
                    editTextContents.setText(str);
                    etb = editTextContents.getText();
                    int newLen = etb.length();
                    // Clamps the old cursor position to the new length. A cursor at 510 moves to
                    // 500.
                    if (selEndIndex > newLen) {
                        selEndIndex = etb.length();
                    }
                    Selection.setSelection(etb, selEndIndex);
                }
            } catch (Exception e) {
            }
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the pending camera path for onCreate to restore after recreation.
        outState.putString("mTempPath", mTempPath);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the upload temp files when the screen is destroyed, after any publish has already
        // been started.
        FileUtil.clearUploadTemp();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == ChoosePhotoCode && resultCode == RESULT_OK) {
            if (data != null && !"".equals(data)) {
                // Converts the picked content Uri into a file path and overwrites mTempPath with
                // it.
                mTempPath = BitmapTools.getRealFilePath(this, data.getData());
                Bitmap temp = BitmapTools.CompressPictureToBitmap(mTempPath, 800);
                // A null bitmap leaves the list unchanged.
                if (temp != null) {
                    AddPicture ap = new AddPicture();
                    // The compressed copy goes into the temp directory under a timestamped name.
                    // If saving fails, the method returns without adding the picture.
                    ap.filePath = mTempUploadPicsDirectory + "/upload"
                            + System.currentTimeMillis() + ".jpg";
                    if (!BitmapTools.saveBitmap(temp, ap.filePath))
                        return;
                    // The grid uses the centre-cropped thumbnail; the upload uses the saved file.
                    ap.thumbnail = BitmapTools.CropPictureToCenter(temp, 150);
                    mUploadPics.add(ap);
                    mAddPictureGrideAdapter.notifyDataSetChanged();
                }
            }
        } else if (requestCode == TakePhotoCode && resultCode == RESULT_OK) {
            // Reads the file the camera wrote to the path set by initTempPath, or the path
            // restored after recreation.
            Bitmap temp = BitmapTools.CompressPictureToBitmap(mTempPath, 800);
            if (temp != null) {
                AddPicture ap = new AddPicture();
                ap.filePath = mTempUploadPicsDirectory + "/upload"
                        + System.currentTimeMillis() + ".jpg";
                if (!BitmapTools.saveBitmap(temp, ap.filePath))
                    return;
                ap.thumbnail = BitmapTools.CropPictureToCenter(temp, 150);
                mUploadPics.add(ap);
                mAddPictureGrideAdapter.notifyDataSetChanged();
            }
        }
    }

    public void initTempPath() {
        mTempPath = mTempUploadPicsDirectory + "/upload"
                + System.currentTimeMillis() + ".jpg";
        File files = new File(mTempPath);
        // Deletes any file already at this path so the camera writes a fresh one.
        if (files.exists()) {
            files.delete();
        }
    }

    private void publishQuestion() {
        // Element [0] holds the JSON parameters and [1] the method name; getMapParams takes the
        // method name first.
        final String[] queryString = getParams_2();
        List<String> list = null;
        // With no pictures, the file list passed to the request stays null.
        if (mUploadPics != null && !mUploadPics.isEmpty()) {
            list = new ArrayList<String>();
            for (AddPicture addPicture : mUploadPics) {
                list.add(addPicture.filePath);
            }
        }
        AppContext.getHtmlUitls().xUtils(this, HttpRequest.HttpMethod.POST,
                AppContext.getHtmlUitls().getData_url(),
                AppContext.getHtmlUitls().getMapParams(queryString[1],
                        queryString[0], ""), list,
                new AndroidCallBack.HttpCallback() {
                    @Override
                    public void onError(String msg) {
                        // The error text goes to message 0, which dismisses the loading window and
                        // shows the text.
                        Message _Msg = mHandler.obtainMessage(0,
                                msg);
                        mHandler.sendMessage(_Msg);
                    }

                    @Override
                    public void onBack(JSONObject json) {
                        try {
                            // The "result" field holds a JSON object encoded as a string, so it is
                            // parsed a second time.
                            JSONObject jsonObject = new JSONObject(
                                    json.getString("result"));
                            // Only "1", compared without regard to case, counts as success. Any
                            // other value sends the failure message.
                            if (jsonObject.getString("success")
                                    .equalsIgnoreCase("1")) {
                                Message _Msg = mHandler.obtainMessage(
                                        1, getStr(R.string.release_Success));
                                if (mPublishMode == 0) {
                                    // Only question posts read an id from the response.
                                    String id = jsonObject.getString("id");
                                    mNewQuestionId = id;
                                }
                                mHandler.sendMessage(_Msg);
                            } else {
                                Message _Msg = mHandler.obtainMessage(
                                        0, getStr(R.string.release_Failure));
                                mHandler.sendMessage(_Msg);
                            }
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onNoConn() {
                        mLoadingDataPopWindow.dismiss();
                        // Puts the title action back as it was before the publish and leaves the
                        // screen open.
                        isClickable(false);
                        toast("无法连接到服务，请检查网络连接是否可用。");
                    }
                });
    }

    private String[] getParams_2() {
        String[] params = new String[2];
        Map<String, Object> map = new HashMap<String, Object>();
        String method = "";
        // Any mode other than 0, 1 or 2 leaves the method name empty.
        switch (mPublishMode) {
            case 0: // 问题
                method = "question.add";
                break;
            case 1: // 回答
                method = "question.answer.add";
                map.put("question_id", this.id); // 问题id
                break;
            case 2: // 评论
                method = "beauty_parlor.comment.add";
                map.put("beauty_parlor_id", this.id);
                // A reservation sends its appointment id with type "1". Without one, the request
                // sends type "0" and an empty appoint_id.
                if (myReservation != null) {
                    map.put("appoint_id", myReservation.getAppointment_id());
                    map.put("type", "1");
                } else {
                    map.put("type", "0");
                    map.put("appoint_id", "");
                }
                break;
        }
        // The content is added in every mode, after the mode-specific keys.
        map.put("content", getStr(editTextContents));
        params[0] = JsonUtil.toJson(map);
        params[1] = method;
        return params;
    }

    private boolean Verification() {
        boolean valid = false;
        String content = getStr(editTextContents);
        int lenth = content.length();
        // Empty content shows a prompt. More than 500 characters shows the limit message. Only
        // content between 1 and 500 characters returns true.
        if (StringUtils.isEmpty(content)) {// 回答不能为空
            toast("请输入发布内容！");
        } else if (lenth > 500) {
            toast("发布内容字数限制500");
        } else {
            valid = true;
        }
        return valid;
    }
}
