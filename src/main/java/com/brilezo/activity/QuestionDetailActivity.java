/*
 * Shows one question's detail page: a header, expert answers, other users' answers and related
 * questions, stacked as four sections of a single pull-to-refresh list. refreshData fires four
 * independent requests, each reply is spliced into the shared recyclerBeanList at its section's
 * slot through indexArray, and the adapter is first built only once every section has reported
 * through the updateAdapter flags. A text box at the bottom posts answers or replies: giveAnswer
 * and setAnswerTheme swap the editor's DONE listener to choose the target, images picked through
 * the permission and selector screens are compressed, and the result is uploaded. Successful
 * posts, supports and collection changes update the local models and push the updated
 * QuestionDetail to other screens through AppContext.putActivityUpdate.
 */
package com.brilezo.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.BasePostprocessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.facebook.imagepipeline.request.Postprocessor;
import com.quatalix.component.ImagesSelector.MultiImageSelectorActivity;
import com.quatalix.component.ScanPhotoView.ScanPhotosActivity;
import com.quatalix.component.TagCloud.TagCloud;
import com.quatalix.component.pulltorefresh.PullToRefreshAdapterViewBase;
import com.quatalix.component.pulltorefresh.PullToRefreshBase;
import com.quatalix.component.pulltorefresh.PullToRefreshListView;
import com.brilezo.AppContext;
import com.brilezo.R;
import com.brilezo.adapter.QuestionDetailAdapter;
import com.brilezo.bean.RecyclerBean;
import com.brilezo.bean.RecyclerType;
import com.brilezo.bean.ScanPhotoBean;
import com.brilezo.event.EventBus;
import com.brilezo.listener.LoginListener;
import com.brilezo.model.AnswerStatusMsg;
import com.brilezo.model.ExpertAnswer;
import com.brilezo.model.ExpertAnswerItem;
import com.brilezo.model.Image;
import com.brilezo.model.NetFriendAnswer;
import com.brilezo.model.QuestionDetail;
import com.brilezo.model.QuestionIntro;
import com.brilezo.business.Share;
import com.brilezo.model.StatusMsg;
import com.brilezo.model.UserCover;
import com.brilezo.network.CallProxy;
import com.brilezo.network.CallbackMsg;
import com.brilezo.network.HttpCallback;
import com.brilezo.network.OkHttpUtil;
import com.brilezo.util.Constants;
import com.brilezo.util.ImageCompress;
import com.brilezo.util.ImgUitl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class QuestionDetailActivity extends BaseActivity implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Request code for the multi-image selector; onActivityResult reads selected paths only when
     * this code returns with RESULT_OK.
     */
    private int REQUEST_CODE = 1;
    /**
     * Set after the first successful detail load so the title-bar share action is built once per
     * activity, not on every refresh.
     */
    private boolean initShare = false;

    private PullToRefreshListView refreshListView;
    private QuestionDetailAdapter questionDetailAdapter;
    /**
     * Backing rows for the adapter, holding sections 0 to 3 in order: header, expert answers,
     * other users' answers, related questions.
     */
    private List<RecyclerBean> recyclerBeanList;
    /**
     * One flag per section, set once that section's request has replied; notifyDataChanged waits
     * for all four before building the adapter.
     */
    private boolean[] updateAdapter;
    /**
     * indexArray[i] is the exclusive end of section i in recyclerBeanList, so section i spans
     * indexArray[i-1] up to indexArray[i], and section 0 starts at 0. Example: 1 header row, 3
     * expert rows, 11 answer rows and 4 related rows give {1, 4, 15, 19}.
     */
    private int[] indexArray;


    private RelativeLayout addPhotoRelative;
    private SimpleDraweeView draweeView;
    private TextView selectedNumText;
    private EditText answerEdit;

    /**
     * Images picked for the next post; it is replaced on each selector result, cleared after a
     * successful post and on refreshData, and its paths are overwritten with compressed ones
     * before upload.
     */
    private List<Image> imageList;
    /**
     * Last loaded question; null until question.info replies, so the header click handlers and the
     * post methods rely on it being set.
     */
    public QuestionDetail questionDetail;
    /**
     * 10dp in pixels, used as padding in title bars.
     */
    int defaultSpace;
    /**
     * Next page of other users' answers to request; reset to 1 by refreshData and by a refresh
     * that returns rows.
     */
    int page = 1;
    /**
     * Question id from the launching intent's "id" extra, 0 when absent; every list request keys
     * on it.
     */
    private int id;

    public QuestionDetail getQuestionDetail() {
        return questionDetail;
    }

    /**
     * Whether the adapter has been created and bound to the list.
     */
    private boolean hasInit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views must be looked up before initData, since refreshData touches draweeView,
        // selectedNumText and answerEdit.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_detail);
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        refreshListView = (PullToRefreshListView) findViewById(R.id.activity_question_detail_refresh);
        addPhotoRelative = (RelativeLayout) findViewById(R.id.activity_question_detail_add_photo);
        draweeView = (SimpleDraweeView) findViewById(R.id.activity_question_detail_selected_photos);
        selectedNumText = (TextView) findViewById(R.id.activity_question_detail_selected_num);
        answerEdit = (EditText) findViewById(R.id.activity_question_detail_answer);
    }

    private void initData() {
        // The title string reads "question detail".
        setLeftBtnClick(true);
        setTitleStr("问题详情");
        defaultSpace = ImgUitl.dip2px(this, 10);
        imageList = new ArrayList<>();
        id = getIntent().getIntExtra("id", 0);
        recyclerBeanList = new ArrayList<>();
        // Issues the first load of all four sections.
        refreshData();
    }

    private void initEvent() {

        addPhotoRelative.setOnClickListener(this);

        // Pull-down reloads the whole page; pull-up loads the next page of other users' answers
        // only.
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                requestQuestionNetFriendAnswers(false);
            }
        });
    }

    @Override
    public boolean onLongClick(View v) {
        // All three answer types are read from the same keyed tag; each reports its answer_id with
        // inform type 2, which makeInform passes on as the answer report type.
        Object object = v.getTag(R.id.adapter_question_detail_net_friend);
        if (object instanceof ExpertAnswer) {
            ExpertAnswer expertAnswer = (ExpertAnswer) object;
            makeInform(expertAnswer.getAnswer_id(),2);
        } else if(object instanceof ExpertAnswerItem){
            ExpertAnswerItem expertAnswer = (ExpertAnswerItem) object;
            makeInform(expertAnswer.getAnswer_id(),2);
        }else if (object instanceof NetFriendAnswer) {
            NetFriendAnswer netFriendAnswer = (NetFriendAnswer) object;
            makeInform(netFriendAnswer.getAnswer_id(),2);
        }
        // The long click is always consumed, even when the tag is none of the three types and
        // nothing is shown.
        return true;
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id across the header, the answer rows and the local add-photo button;
        // which tag is read differs per case.
        switch (v.getId()) {
            case R.id.adapter_question_detail_net_friend:
                // Replies to another user's answer: the tag is read with the keyed id here, not
                // the plain tag.
                giveAnswer((NetFriendAnswer) v.getTag(R.id.adapter_question_detail_net_friend));
                break;
            case R.id.adapter_question_detail_photo:
                scanPhotos((ScanPhotoBean) v.getTag());
                break;
            case R.id.activity_question_detail_add_photo:
                // Continues to the permission check only when mustLogin returns false; the
                // listener reloads the page after a login succeeds.
                if (!AppContext.mustLogin(new LoginListener() {
                    @Override
                    public void onSuccess() {
                        refreshData();
                    }
                })) {
                    // Its result returns in onActivityResult, which opens the image selector
                    // unless permissions were denied.
                    PermissionActivity.startActivityForResult(this, PermissionActivity.KEY_REQUEST_CODE, Constants.permissions);
                }
                break;
            case R.id.adapter_question_detail_expert_avatar:
                seeUserDetail(v.getTag(), true);
                break;
            case R.id.adapter_question_detail_expert_answer:
                giveAnswer((ExpertAnswer) v.getTag());
                break;
            case R.id.adapter_question_detail_expert_assist:
                assistAnswer(v.getTag(), true);
                break;
            case R.id.adapter_question_detail_header_avatar:
                // Header cases read the questionDetail field, which exists once the header has
                // been built from it.
                seeUserDetail(questionDetail, questionDetail.getUser_expert() == 1);
                break;
            case R.id.adapter_question_detail_header_collection:
                // A collected question (1) is uncollected and anything else is collected;
                // setCollection picks the API method from this flag.
                if (questionDetail.getIs_collection() == 1) {
                    setCollection(true);
                } else {
                    setCollection(false);
                }
                break;
            case R.id.adapter_question_detail_header_inform:
                // Reports the question itself: answer id 0 with type 1.
                makeInform(0,1);
                break;
            case R.id.adapter_question_detail_net_friend_avatar:
                seeUserDetail(v.getTag(), false);
                break;
            case R.id.adapter_question_detail_net_friend_assist:
                assistAnswer(v.getTag(), false);
                break;
            case R.id.item_question_related_avatar:
                // Related-question rows carry a QuestionIntro; its user_expert flag picks the
                // expert or regular profile screen.
                seeUserDetail(v.getTag(), ((QuestionIntro) v.getTag()).getUser_expert() == 1);
                break;
        }
    }

    private void scanPhotos(ScanPhotoBean scanPhotoBean) {
        Intent intent = new Intent(this, ScanPhotosActivity.class);
        // Hands the full picture URL array and the tapped index to the viewer.
        intent.putExtra("urls", scanPhotoBean.getUrls());
        intent.putExtra("position", scanPhotoBean.getPosition());
        startActivity(intent);
    }

    /**
     * Resolves a user id from any of the four model types and returns without navigating for any
     * other tag.
     */
    private void seeUserDetail(Object obj, boolean isExpert) {
        int id = 0;
        if (obj instanceof QuestionDetail) {
            id = ((QuestionDetail) obj).getUser_id();
        } else if (obj instanceof ExpertAnswer) {
            id = ((ExpertAnswer) obj).getUser_id();
        } else if (obj instanceof NetFriendAnswer) {
            id = ((NetFriendAnswer) obj).getUser_id();
        } else if (obj instanceof QuestionIntro) {
            id = ((QuestionIntro) obj).getUser_id();
        } else {
            return;
        }
        Intent intent;
        // The two profile screens take the id differently: experts get an int "id" extra, other
        // users a String "userId".
        if (isExpert) {
            intent = new Intent(this, ExpertDetailActivity.class);
            intent.putExtra("id", id);
        } else {
            intent = new Intent(this, HisDetailsActivity.class);
            intent.putExtra("userId", String.valueOf(id));
        }
        startActivity(intent);
    }
    public int getStatusBarHeight() {
        int result = 0;
        // Looks up the platform's status_bar_height dimension by name; getIdentifier returns 0
        // when it is not found, which leaves the result at 0.
        int resourceId = getResources().getIdentifier("status_bar_height",
                "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Shows a full-window dialog holding a single report button; type 1 reports the question and
     * type 2 the answer given by questionAnswerId.
     */
    private void makeInform(final int questionAnswerId, final int type) {
        View view = LayoutInflater.from(this).inflate(R.layout.popup_make_inform, null);
        final Dialog dialog = new Dialog(this, R.style.NoTitleDialog);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Offsets the dialog window down by the status bar height so the overlay starts below it.
        lp.y = getStatusBarHeight();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.setContentView(view);
        dialog.show();
        TextView makeInformText = (TextView) view.findViewById(R.id.popup_make_inform_btn);
        // Tapping anywhere on the overlay's root view closes it, together with cancel-on-outside
        // and back-key cancel.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        makeInformText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the overlay before opening the report screen with the question id, type
                // and answer id.
                dialog.dismiss();
                Intent intent = new Intent(QuestionDetailActivity.this, MakeInformActivity.class);
                intent.putExtra("question_id", questionDetail.getQuestion_id());
                intent.putExtra("type",type);
                intent.putExtra("question_reply_id",questionAnswerId);
                startActivity(intent);
            }
        });

    }

    /**
     * Restores the default reply target: DONE posts a top-level answer to the question with empty
     * original_content, replacing any target installed by giveAnswer. When clear is true it also
     * wipes the text and resets the hint to "reply to the original poster".
     */
    private void setAnswerTheme(boolean clear) {
        if (clear) {
            answerEdit.setText("");
            answerEdit.setHint("回复楼主");
        }
        answerEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // Login is checked here and again inside checkAnswer; only a logged-in DONE
                    // reaches the request.
                    if (!AppContext.mustLogin()) {
                        requestAddQuestionAnswer(answerEdit.getText().toString(), "");
                    }

                }
                // Returning false lets the editor carry on with its default DONE handling after
                // the request is started.
                return false;
            }
        });
    }

    /**
     * True only when the box has text and mustLogin returns false; empty text shows the "reply
     * cannot be empty" toast and never reaches the login check.
     */
    private boolean checkAnswer() {
        if (StringUtils.isEmpty(answerEdit.getText().toString())) {
            toast("回复内容不能为空");
        } else {
            if (!AppContext.mustLogin()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Posts a comment under an expert answer through question.answer.addcomments. With a null
     * expertAnswer it is addressed to the question's author, otherwise to that answer and its
     * author. It runs on the dispatcher thread when images were compressed and on the caller's
     * thread otherwise.
     */
    private void realRequestAddExpertAnswser(final ExpertAnswer expertAnswer) {
        Map<String, Object> params = new HashMap<>();
        params.put("question_id", questionDetail.getQuestion_id());
        params.put("content", answerEdit.getText().toString());
        if (expertAnswer != null) {
            params.put("answer_id", expertAnswer.getAnswer_id());
            params.put("to_user_id", expertAnswer.getUser_id());
        } else {
            params.put("to_user_id", questionDetail.getUser_id());
        }
        params.put("user_id", AppContext.getUserInfo().getUser_id());
        // Uploads the current image paths under the "pics" field; with no images the array is
        // empty.
        Map<String, String[]> fileList = new HashMap<>();
        String[] filePaths = new String[imageList.size()];
        for (int i = 0; i < imageList.size(); i++) {
            filePaths[i] = imageList.get(i).getPath();
        }
        fileList.put("pics", filePaths);
        OkHttpUtil.getInstance().post()
                .manageRequest(this)
                .syncUI("提交答案中...")
                .method("question.answer.addcomments")
                .params(params)
                .fileList(fileList)
                .build()
                .enqueue(new HttpCallback<CallbackMsg, AnswerStatusMsg>() {
                    @Override
                    public void onSuccess(AnswerStatusMsg answerMsg) {
                        // On success the picked images and their preview are cleared, section 1 is
                        // reloaded in refresh mode, and the editor is reset to the default target.
                        if (answerMsg.getSuccess() == 1) {
                            imageList.clear();
                            draweeView.setVisibility(View.GONE);
                            selectedNumText.setVisibility(View.GONE);
                            toast("评论成功");
                            requestQuestionExpertAnswers(true);
                            setAnswerTheme(true);
                            // 通知首页和搜索页改变答案数量
                            questionDetail.setAnswer_num(questionDetail.getAnswer_num() + 1);
                            AppContext.putActivityUpdate("HomeFragment", questionDetail);
                            AppContext.putActivityUpdate("SearchActivity", questionDetail);
                        }
                    }
                });
        // Releases the block taken in requestAddExpertAnswer, keyed by this activity's hashCode;
        // the enqueued request carries its own syncUI message.
        OkHttpUtil.getInstance().getManager().unblockUI(this.hashCode());
    }

    /**
     * Validates the text, blocks the UI, then posts. With images selected, each path is first
     * replaced in place by its compressed copy on the OkHttp dispatcher's executor, and the post
     * is made from that thread.
     */
    private void requestAddExpertAnswer(final ExpertAnswer expertAnswer) {
        if (checkAnswer()) {
            OkHttpUtil.getInstance().getManager().blockUI(this, "提交答案中...");
            if (imageList.size() > 0) {
                OkHttpUtil.getInstance().getClient().getDispatcher().getExecutorService().execute(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < imageList.size(); i++) {
                            imageList.get(i).setPath(ImageCompress.getCompressImagePath(imageList.get(i).getPath()));
                        }
                        realRequestAddExpertAnswser(expertAnswer);
                    }
                });
            } else {
                realRequestAddExpertAnswser(expertAnswer);
            }
        }
    }

    /**
     * Posts an answer through question.answer.add. original_content is empty for a top-level
     * answer, or the quoted "nickname:content" of the answer being replied to.
     */
    private void realRequestAddQuestionAnswer(final String content, final String original_content) {
        Map<String, Object> params = new HashMap<>();
        params.put("question_id", questionDetail.getQuestion_id());
        params.put("content", content);
        params.put("city_code", AppContext.getLocationCity().getCode());
        params.put("original_content", original_content);
        // Only experts address the answer to the question's author.
        if (AppContext.getUserInfo().getUser_expert() == 1) {
            params.put("to_user_id", questionDetail.getUser_id());
        }
        Map<String, String[]> fileList = new HashMap<>();
        String[] filePaths = new String[imageList.size()];
        for (int i = 0; i < imageList.size(); i++) {
            filePaths[i] = imageList.get(i).getPath();
        }
        // Here the images go under "pics[]", unlike "pics" in the expert-comment request.
        fileList.put("pics[]", filePaths);
        OkHttpUtil.getInstance().post()
                .manageRequest(this)
                .syncUI("提交答案中...")
                .method("question.answer.add")
                .params(params)
                .fileList(fileList)
                .build()
                .enqueue(new HttpCallback<CallbackMsg, AnswerStatusMsg>() {
                    @Override
                    public void onSuccess(AnswerStatusMsg answerMsg) {
                        if (answerMsg.getSuccess() == 1) {
                            toast("评论成功");
                            imageList.clear();
                            draweeView.setVisibility(View.GONE);
                            selectedNumText.setVisibility(View.GONE);
                            // A non-expert's answer belongs in section 2 and an expert's in
                            // section 1, so only that section is reloaded.
                            if (AppContext.getUserInfo().getUser_expert() == 0) {
                                requestQuestionNetFriendAnswers(true);
                            } else {
                                requestQuestionExpertAnswers(true);
                            }
                            questionDetail.setAnswer_num(questionDetail.getAnswer_num() + 1);
                            AppContext.putActivityUpdate("HomeFragment", questionDetail);
                            AppContext.putActivityUpdate("SearchActivity", questionDetail);
                            setAnswerTheme(true);
                            // Scrolls to position indexArray[1] + 1, one row past the start of
                            // section 2, using the indices as they stand when this runs; the
                            // reload just requested has not replied yet.
                            refreshListView.getRefreshableView().setSelection(indexArray[1] + 1);
                        }

                    }
                });
        OkHttpUtil.getInstance().getManager().unblockUI(this.hashCode());
    }

    /**
     * Same flow as requestAddExpertAnswer: validate, block, compress any images on the dispatcher
     * thread, then post.
     */
    private void requestAddQuestionAnswer(final String content, final String original_content) {
        if (checkAnswer()) {
            OkHttpUtil.getInstance().getManager().blockUI(this, "提交答案中...");
            if (imageList.size() > 0) {
                OkHttpUtil.getInstance().getClient().getDispatcher().getExecutorService().execute(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < imageList.size(); i++) {
                            imageList.get(i).setPath(ImageCompress.getCompressImagePath(imageList.get(i).getPath()));
                        }
                        realRequestAddQuestionAnswer(content, original_content);
                    }
                });
            } else {
                realRequestAddQuestionAnswer(content, original_content);
            }
        }
    }

    /**
     * Aims the editor at an expert answer: the text is cleared, the hint names the expert and DONE
     * now posts a comment on that answer. The target holds until setAnswerTheme or another
     * giveAnswer replaces the listener.
     */
    private void giveAnswer(final ExpertAnswer expertAnswer) {
        answerEdit.requestFocus();
        answerEdit.setText("");
        answerEdit.setHint("回复" + expertAnswer.getUser_nickname());
        answerEdit.setSelection(answerEdit.getText().length());
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        answerEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    requestAddExpertAnswer(expertAnswer);
                }
                return false;
            }
        });
    }

    /**
     * Aims the editor at another user's answer; unlike the expert overload it keeps any text
     * already typed.
     */
    private void giveAnswer(final NetFriendAnswer netFriendAnswer) {
        answerEdit.requestFocus();
        answerEdit.setHint("回复" + netFriendAnswer.getUser_nickname());
        answerEdit.setSelection(answerEdit.getText().length());
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        answerEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // Posts a normal answer whose original_content quotes the replied answer as
                    // "nickname:content".
                    requestAddQuestionAnswer(answerEdit.getText().toString(), netFriendAnswer.getUser_nickname() + ":" + netFriendAnswer.getAnswer_content());
                }
                return false;
            }
        });
    }

    /**
     * Supports (likes) an answer once. An answer whose is_support is already "1" is ignored, so
     * repeated taps do nothing.
     */
    private void assistAnswer(Object obj, final boolean isExpertAnswer) {
        final ExpertAnswer expertAnswer;
        final NetFriendAnswer netFriendAnswer;
        if (isExpertAnswer) {
            expertAnswer = (ExpertAnswer) obj;
            netFriendAnswer = null;
            if ("1".equals(expertAnswer.getIs_support())) {
                return;
            }
        } else {
            netFriendAnswer = (NetFriendAnswer) obj;
            expertAnswer = null;
            if ("1".equals(netFriendAnswer.getIs_support())) {
                return;
            }
        }
        // The request is sent only when mustLogin returns false; a later login reloads the whole
        // page through the listener.
        if (!AppContext.mustLogin(new LoginListener() {
            @Override
            public void onSuccess() {
                refreshData();
            }
        })) {
            Map<String, Object> params = new HashMap<>();
            if (isExpertAnswer) {
                params.put("answer_id", expertAnswer.getAnswer_id());
            } else {
                params.put("answer_id", netFriendAnswer.getAnswer_id());
            }
            params.put("user_id", AppContext.getUserInfo().getUser_id());
            final ExpertAnswer answer = expertAnswer;
            final NetFriendAnswer answer1 = netFriendAnswer;
            OkHttpUtil.getInstance().post()
                    .manageRequest(this)
                    .method("question.answer.follow")
                    .syncUI("请求数据中...")
                    .params(params)
                    .build()
                    .enqueue(new HttpCallback<CallbackMsg, StatusMsg>() {
                        @Override
                        public void onSuccess(StatusMsg statusMsg) {
                            // Any reply whose success is not 1 leaves the model unchanged.
                            if (statusMsg.getSuccess() != 1) {
                                return;
                            }
                            if (isExpertAnswer) {
                                // Updates the model in place instead of reloading, e.g.
                                // support_count "4" becomes "5" and is_support becomes "1", then
                                // redraws the rows.
                                answer.setIs_support("1");
                                answer.setSupport_count("" + (Integer.parseInt(answer.getSupport_count()) + 1));
                            } else {
                                answer1.setIs_support("1");
                                answer1.setSupport_count("" + (Integer.parseInt(answer1.getSupport_count()) + 1));
                            }
                            questionDetailAdapter.notifyDataSetChanged();
                        }
                    });
        }
    }

    /**
     * Resets all paging and section state, then starts the four section loads at once. Replies may
     * arrive in any order; indexArray keeps the sections in order whatever the order of arrival.
     */
    private void refreshData() {
        // All four flags go back to false, so the adapter waits for every section again before
        // notifyDataChanged treats the load as complete.
        updateAdapter = new boolean[]{false, false, false, false};
        indexArray = new int[]{0, 0, 0, 0};
        recyclerBeanList.clear();
        page = 1;
        // Tells a bound adapter its rows are gone so the list does not show stale rows while the
        // new requests run.
        if (questionDetailAdapter != null) {
            questionDetailAdapter.notifyDataSetChanged();
        }
        // Picked but unposted images are dropped on every refresh.
        imageList.clear();
        draweeView.setVisibility(View.INVISIBLE);
        selectedNumText.setVisibility(View.INVISIBLE);
        // Passing false keeps the typed text but resets the DONE target to a top-level answer.
        setAnswerTheme(false);
        requestQuestionDetail(true);
        requestQuestionExpertAnswers(true);
        requestQuestionNetFriendAnswers(true);
        getRelatedQuestions(true);
    }

    /**
     * Toggles whether the user collects the question: hasCollection true calls question.unfollow,
     * false calls question.follow. The collection icon lives in the header, so the header must
     * have been built by getQuestionView.
     */
    private void setCollection(final boolean hasCollection) {
        if (!AppContext.mustLogin(new LoginListener() {
            @Override
            public void onSuccess() {
                refreshData();
            }
        })) {
            String method;
            if (hasCollection) {
                method = "question.unfollow";
            } else {
                method = "question.follow";
            }
            Map<String, Object> params = new HashMap<>();
            params.put("question_id", questionDetail.getQuestion_id());
            OkHttpUtil.getInstance().post()
                    .manageRequest(this)
                    .method(method)
                    .params(params)
                    .syncUI("收藏问题中...")
                    .build()
                    .enqueue(new HttpCallback<CallbackMsg, StatusMsg>() {
                        @Override
                        public void onSuccess(StatusMsg statusMsg) {
                            if (statusMsg.getSuccess() == 1) {
                                if (hasCollection) {
                                    // Flips the local flag and the header icon to the new state
                                    // without reloading the header.
                                    questionDetail.setIs_collection(0);
                                    collection.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.collecting, 0, 0);
                                } else {
                                    questionDetail.setIs_collection(1);
                                    collection.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.has_collecting, 0, 0);
                                }
                                toast(statusMsg.getMessage());
                                // 发送收藏状态变化的通知
                                EventBus.postDelayed("collect_event",questionDetail);
                                AppContext.putActivityUpdate("HomeFragment", questionDetail);
                                AppContext.putActivityUpdate("SearchActivity", questionDetail);
                                AppContext.putActivityUpdate("QuestionSearchActivity", questionDetail);
                            }
                        }
                    });

        }
    }

    /**
     * Loads section 3. Unlike the expert loader, a refresh clears the section before the reply is
     * checked, so an empty reply leaves the section empty.
     */
    private void getRelatedQuestions(final boolean refresh) {
        Map<String, Object> params = new HashMap<>();
        params.put("question_id", id);
        OkHttpUtil.getInstance().post()
                .manageRequest(this)
                .method("question.answer.questionRelevant")
                .params(params)
                .build()
                .enqueue(new HttpCallback<CallbackMsg, List<QuestionIntro>>() {
                    @Override
                    public void onSuccess(List<QuestionIntro> questionIntroList) {
                        if (refresh) {
                            clearRecyclerList(3);
                        }
                        if (questionIntroList == null || questionIntroList.size() == 0) {
                            // An empty reply still marks section 3 as reported so the adapter can
                            // be built without it.
                            updateAdapter[3] = true;
                            notifyDataChanged();
                        } else {
                            List<RecyclerBean> recyclerBeans = new ArrayList<>();
                            // A title bar without an icon (resource 0), followed by one row per
                            // related question.
                            recyclerBeans.add(new RecyclerBean(RecyclerType.QUESTION_DETAIL_TITLE_BAR, getTitleView(0, "相关问题")));
                            for (QuestionIntro questionIntro : questionIntroList) {
                                recyclerBeans.add(new RecyclerBean(RecyclerType.QUESTION_RELATED, questionIntro));
                            }
                            updateAdapter(3, recyclerBeans);
                        }
                    }
                });
    }

    /**
     * Loads the header for section 0. Unlike the other loaders it also sets the list's loading
     * status when the call starts, which notifyDataChanged later ends with COMPLETE.
     */
    private void requestQuestionDetail(final boolean refresh) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        params.put("user_id", AppContext.getUserInfo().getUser_id());
        OkHttpUtil.getInstance().post()
                .manageRequest(this)
                .method("question.info")
                .params(params)
                .build()
                .enqueue(new HttpCallback<CallbackMsg, QuestionDetail>() {
                    @Override
                    public boolean onStart(CallProxy callProxy) {
                        refreshListView.changeStatus(PullToRefreshAdapterViewBase.Status.LOADING);
                        return super.onStart(callProxy);
                    }

                    @Override
                    public void onSuccess(QuestionDetail questionDetail) {

                        // A null reply hides the page and shows a "this question may have been
                        // deleted" dialog whose confirm button finishes the activity.
                        if(null == questionDetail){
                            findViewById(R.id.layout_id).setVisibility(View.GONE);
                            AlertDialog noExistDialog= new AlertDialog.Builder(QuestionDetailActivity.this).setTitle("提示").setMessage("该问题可能已被删除！").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            }).create();
                            noExistDialog.show();
                        }else{
                            findViewById(R.id.layout_id).setVisibility(View.VISIBLE);

                            // Stored before the header is built; the click handlers and the post
                            // methods read this field.
                            QuestionDetailActivity.this.questionDetail = questionDetail;
                            if (questionDetail == null) {
                                updateAdapter[0] = true;
                                notifyDataChanged();
                            } else {
                                if(!initShare) {
                                    // The share text is the question content and its link is the
                                    // preview URL resource with the question id appended.
                                    Share share = new Share("美粒儿-精选问答",questionDetail.getQuestion_content(),getStr(R.string.share_default_img),getStr(R.string.share_questionPreview_url)+id);
                                    setTitleShare(true,share);
                                    initShare = true;
                                }

                                if (refresh) {
                                    clearRecyclerList(0);
                                }
                                // The header is a single row built from a freshly inflated view.
                                updateAdapter(0, new RecyclerBean(RecyclerType.QUESTION_DETAIL_HEADER, getQuestionView(questionDetail)));
                            }
                        }
                    }
                });
    }

    /**
     * Loads section 1: a title bar with the medal icon, then each expert answer followed by its
     * item rows.
     */
    private void requestQuestionExpertAnswers(final boolean refresh) {
        Map<String, Object> params = new HashMap<>();
        params.put("question_id", id);
        params.put("user_id", AppContext.getUserInfo().getUser_id());
        OkHttpUtil.getInstance().post()
                .manageRequest(this)
                .method("question.answer.expertList")
                .params(params)
                .build()
                .enqueue(new HttpCallback<CallbackMsg, List<ExpertAnswer>>() {
                    @Override
                    public void onSuccess(List<ExpertAnswer> expertAnswerList) {
                        // Clearing happens only in the non-empty branch, so an empty reply leaves
                        // section 1's rows as they were and only marks it reported.
                        if (expertAnswerList == null || expertAnswerList.size() == 0) {
                            updateAdapter[1] = true;
                            notifyDataChanged();
                        } else {
                            if (refresh) {
                                clearRecyclerList(1);
                            }
                            List<RecyclerBean> recyclerBeans = new ArrayList<>();
                            recyclerBeans.add(new RecyclerBean(RecyclerType.QUESTION_DETAIL_TITLE_BAR, getTitleView(R.drawable.medal_big, "专家回复")));
                            for (ExpertAnswer expertAnswer : expertAnswerList) {
                                recyclerBeans.add(new RecyclerBean(RecyclerType.QUESTION_DETAIL_EXPERT, expertAnswer));
                                ExpertAnswerItem[] items = expertAnswer.getItem();
                                if (items != null) {
                                    for (int i = 0; i < items.length; i++) {
                                        ExpertAnswerItem expertAnswerItem = items[i];
                                        // Marks the first and last item of each answer; a single
                                        // item gets both marks.
                                        if (i == 0) {
                                            expertAnswerItem.setFirst(true);
                                        }
                                        if (i == items.length - 1) {
                                            expertAnswerItem.setLast(true);
                                        }
                                        recyclerBeans.add(new RecyclerBean(RecyclerType.QUESTION_DETAIL_EXPERT_ITEM, expertAnswerItem));
                                    }
                                }
                            }
                            updateAdapter(1, recyclerBeans);
                        }

                    }
                });
    }


    /**
     * Paged list. A refresh asks for page 1; page restarts only when its rows replace section 2 (or
     * refreshData empties the list). page only advances after a non-empty result, so a
     * failed or empty load-more asks for the same page again.
     */
    private void requestQuestionNetFriendAnswers(final boolean refresh) {
        Map<String, Object> params = new HashMap<>();
        params.put("question_id", id);
        params.put("user_id", AppContext.getUserInfo().getUser_id());
        // A refresh always asks for page 1, whatever page currently holds.
        params.put("page", refresh ? 1 : page);
        OkHttpUtil.getInstance().post()
                .manageRequest(this)
                .method("question.answer.list")
                .params(params)
                .build()
                .enqueue(new HttpCallback<CallbackMsg, List<NetFriendAnswer>>() {
                    @Override
                    public void onSuccess(List<NetFriendAnswer> netFriendAnswerList) {
                        // An empty page ends loading and disables pulling in both directions, so
                        // no further load-more is offered.
                        if (netFriendAnswerList == null || netFriendAnswerList.size() == 0) {
                            refreshListView.changeStatus(PullToRefreshAdapterViewBase.Status.COMPLETE);
                            refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
                            updateAdapter[2] = true;
                            notifyDataChanged();
                        } else {
                            // A page of fewer than 10 rows is taken as the last and also disables
                            // pulling; a full page on refresh enables both directions so load-more
                            // works.
                            if (netFriendAnswerList.size() < 10) {
                                refreshListView.changeStatus(PullToRefreshAdapterViewBase.Status.COMPLETE);
                                refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
                            } else if (refresh) {
                                refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                            }
                            if (refresh) {
                                clearRecyclerList(2);
                                // Reset before the title bar check so a refresh always starts with
                                // the section title.
                                page = 1;
                            }
                            List<RecyclerBean> recyclerBeans = new ArrayList<>();
                            // Only the first page carries the section's title bar. Example: a
                            // refresh returning 10 rows adds the title and 10 rows and leaves page
                            // at 2, so the next pull-up asks for page 2.
                            if (page == 1) {
                                recyclerBeans.add(new RecyclerBean(RecyclerType.QUESTION_DETAIL_TITLE_BAR, getTitleView(0, "网友回复")));
                            }
                            for (NetFriendAnswer netFriendAnswer : netFriendAnswerList) {
                                recyclerBeans.add(new RecyclerBean(RecyclerType.QUESTION_DETAIL_NET_FRIEND, netFriendAnswer));
                            }
                            page++;
                            updateAdapter(2, recyclerBeans);
                        }

                    }
                });
    }

    /**
     * Removes section position's rows and shifts every later boundary down. Example: with {1, 4,
     * 15, 19}, clearing section 2 gives size 11 and start 4, the boundaries become {1, 4, 4, 8},
     * and index 4 is removed 11 times.
     */
    private void clearRecyclerList(int position) {
        int size = 0;
        int index = 0;
        if (position == 0) {
            size = indexArray[0];
        } else {
            size = indexArray[position] - indexArray[position - 1];
            index = indexArray[position - 1];
        }
        // Boundaries are shifted from position onward; the section's own end drops to its start,
        // leaving it empty.
        for (int i = position; i < indexArray.length; i++) {
            indexArray[i] -= size;
        }
        for (int i = 0; i < size; i++) {
            // Each removal shifts the next row down to index, so the same index is removed
            // repeatedly.
            recyclerBeanList.remove(index);
        }
        if (questionDetailAdapter != null) {
            questionDetailAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Inserts one row at the end of section position and moves that boundary and every later one
     * up by one, so later sections keep their place.
     */
    private void updateAdapter(int position, RecyclerBean recyclerBean) {
        recyclerBeanList.add(indexArray[position], recyclerBean);
        for (int i = position; i < indexArray.length; i++) {
            indexArray[i]++;
        }
        updateAdapter[position] = true;
        notifyDataChanged();
    }

    /**
     * Inserts rows at the end of section position. After clearRecyclerList that end equals the
     * section start, so a refresh replaces the section while load-more appends. Example: with {1,
     * 4, 4, 8}, adding 11 rows to section 2 inserts at 4 and gives {1, 4, 15, 19}.
     */
    private void updateAdapter(int position, List<RecyclerBean> list) {
        recyclerBeanList.addAll(indexArray[position], list);
        for (int i = position; i < indexArray.length; i++) {
            indexArray[i] += list.size();
        }
        updateAdapter[position] = true;
        notifyDataChanged();
    }


    /**
     * Until all four sections have reported since the last refreshData, it only notifies a bound
     * adapter. Once they have, the first time it builds the adapter and binds it to the list;
     * after that it only notifies. A single false
     * flag keeps the loop's result false for good.
     */
    private void notifyDataChanged() {
        boolean confirmUpdate = true;
        for (boolean update : updateAdapter) {
            if (confirmUpdate && update) {
                confirmUpdate = true;
            } else {
                confirmUpdate = false;
            }
        }
        if (confirmUpdate) {
            if (hasInit) {
                questionDetailAdapter.notifyDataSetChanged();
            } else {
                hasInit = true;
                questionDetailAdapter = new QuestionDetailAdapter(QuestionDetailActivity.this, recyclerBeanList);
                refreshListView.setAdapter(questionDetailAdapter);
            }
            // Ends the loading status set when the detail request started.
            refreshListView.changeStatus(PullToRefreshAdapterViewBase.Status.COMPLETE);
        } else if (hasInit) {
            questionDetailAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds a section title row: an outer vertical layout whose top padding leaves a gap in the
     * color_15 background above a white row. The row holds an optional icon (skipped when
     * leftImageRes is 0) and a 35dp-high, 14sp label.
     */
    private View getTitleView(int leftImageRes, String title) {
        ListView.LayoutParams layoutParams = new ListView.LayoutParams(ListView.LayoutParams.MATCH_PARENT, ListView.LayoutParams.WRAP_CONTENT);
        LinearLayout titleLayout = new LinearLayout(this);
        titleLayout.setLayoutParams(layoutParams);
        titleLayout.setPadding(0, defaultSpace, 0, 0);
        titleLayout.setBackgroundResource(R.color.color_15);
        titleLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout childLayout = new LinearLayout(this);
        childLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        childLayout.setOrientation(LinearLayout.HORIZONTAL);
        childLayout.setBackgroundResource(R.color.color_white);
        if (leftImageRes != 0) {
            ImageView imageView = new ImageView(this);
            LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            imageView.setPadding(defaultSpace, 0, 0, 0);
            imageView.setLayoutParams(imageParams);
            imageView.setImageResource(leftImageRes);
            childLayout.addView(imageView);
        }
        TextView textView = new TextView(this);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ImgUitl.dip2px(this, 35));
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setLayoutParams(textParams);
        textView.setPadding(defaultSpace, 0, 0, 0);
        textView.setTextColor(getResources().getColor(R.color.color_13));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setBackgroundResource(R.color.color_white);
        textView.setText(title);
        childLayout.addView(textView);
        titleLayout.addView(childLayout);
        return titleLayout;
    }

    /**
     * Header widgets kept in fields so setCollection can change the collection icon after a
     * request; each getQuestionView call replaces them.
     */
    private SimpleDraweeView avatar;
    private TextView nickname;
    private TextView time;
    private TextView collection;
    private TextView content;
    private TagCloud tags;
    private LinearLayout pictures;
    private TextView comment;
    private TextView pv;
    private TextView readTip;
    private LinearLayout hasRead;
    private ImageView inform;

    /**
     * Inflates and fills the header row for a question and wires its avatar, collection and report
     * views to this activity's onClick.
     */
    private View getQuestionView(QuestionDetail questionDetail) {
        View view = LayoutInflater.from(this).inflate(R.layout.adapter_question_detail_header, null, false);
        avatar = (SimpleDraweeView) view.findViewById(R.id.adapter_question_detail_header_avatar);
        nickname = (TextView) view.findViewById(R.id.adapter_question_detail_header_nickname);
        time = (TextView) view.findViewById(R.id.adapter_question_detail_header_time);
        collection = (TextView) view.findViewById(R.id.adapter_question_detail_header_collection);
        content = (TextView) view.findViewById(R.id.adapter_question_detail_header_content);
        tags = (TagCloud) view.findViewById(R.id.adapter_question_detail_header_tags);
        pictures = (LinearLayout) view.findViewById(R.id.adapter_question_detail_header_pictures);
        comment = (TextView) view.findViewById(R.id.adapter_question_detail_header_comment);
        pv = (TextView) view.findViewById(R.id.adapter_question_detail_header_pv);
        readTip = (TextView) view.findViewById(R.id.adapter_question_detail_header_read_tip);
        hasRead = (LinearLayout) view.findViewById(R.id.adapter_question_detail_header_reads);
        inform = (ImageView) view.findViewById(R.id.adapter_question_detail_header_inform);
        inform.setOnClickListener(this);
        ImgUitl.setRoundImageUri(avatar, Uri.parse(questionDetail.getUser_cover()), ImgUitl.dip2px(this, 50), ImgUitl.dip2px(this, 50));
        avatar.setOnClickListener(this);
        nickname.setText(questionDetail.getUser_nickname());
        // Gender "1" shows the male icon; every other value, null included, shows the female icon.
        if ("1".equals(questionDetail.getUser_gender())) {
            nickname.setCompoundDrawablesWithIntrinsicBounds(R.drawable.men, 0, 0, 0);
        } else {
            nickname.setCompoundDrawablesWithIntrinsicBounds(R.drawable.women, 0, 0, 0);
        }
        time.setText(questionDetail.getQuestion_addtime());
        if (questionDetail.getIs_collection() == 1) {
            collection.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.has_collecting, 0, 0);
        } else {
            collection.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.collecting, 0, 0);
        }
        collection.setOnClickListener(this);
        content.setText(questionDetail.getQuestion_content());
        tags.setTags(questionDetail.getQuestion_tag());
        comment.setText("" + questionDetail.getAnswer_num());
        pv.setText("" + questionDetail.getQuestion_browsers());
        pictures.removeAllViews();
        // Shows at most three pictures; i > 2 breaks out of the loop.
        for (int i = 0; i < questionDetail.getQuestion_pics().length; i++) {
            if (i > 2) {
                break;
            }
            SimpleDraweeView draweeView = new SimpleDraweeView(this);
            // The shared id routes taps through onClick to scanPhotos, with the tag carrying the
            // full URL array and this index.
            draweeView.setId(R.id.adapter_question_detail_photo);
            draweeView.setTag(new ScanPhotoBean(i, questionDetail.getQuestion_pics()));
            draweeView.setOnClickListener(this);
            draweeView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
            Uri uri = Uri.parse(questionDetail.getQuestion_pics()[i]);
            int margin = 5;
            int size = questionDetail.getQuestion_pics().length;
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            // Available width is the screen width less 15dp. Example: on a 1080px screen with 15dp
            // as 45px, layoutWidth is 1035.
            int layoutWidth = dm.widthPixels - ImgUitl.dip2px(this,15);
            LinearLayout.LayoutParams params;
            int height;

            if (size == 0) {
                break;
            }else if (size == 1) {
                // A single picture starts square at half the width less 10px, e.g. 1035 / 2 - 10 =
                // 507. The postprocessor then widens or narrows it to the bitmap's aspect ratio.
                height = layoutWidth / 2 - 10;
                params = new LinearLayout.LayoutParams(height, height);
                draweeView.setLayoutParams(params);
                ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                        .setPostprocessor(getDynamicResize(height, draweeView, uri)).build();
                DraweeController controller = Fresco.newDraweeControllerBuilder()
                        .setOldController(draweeView.getController())
                        .setControllerListener(getFailureListener(uri, height, draweeView))
                        .setTapToRetryEnabled(true).setImageRequest(request).build();
                draweeView.setController(controller);

            } else if (size == 2) {

                height = layoutWidth / 2 - 10;
                // Two pictures share the row equally through weight 1, with the same height as a
                // single picture.
                params = new LinearLayout.LayoutParams(0, height, 1.0f);
                draweeView.setLayoutParams(params);
                DraweeController controller = Fresco.newDraweeControllerBuilder()
                        .setTapToRetryEnabled(true)
                        .setControllerListener(getFailureListener(uri, height, draweeView))
                        .setOldController(draweeView.getController()).setUri(uri).build();
                draweeView.setController(controller);

            } else {
                // Three or more pictures: each is a third of the width less 10px high, e.g. 1035 /
                // 3 - 10 = 335, sharing the row by weight.
                height = layoutWidth / 3 - 10;
                params = new LinearLayout.LayoutParams(0, height, 1.0f);
                draweeView.setLayoutParams(params);
                DraweeController controller = Fresco.newDraweeControllerBuilder()
                        .setTapToRetryEnabled(true)
                        .setControllerListener(getFailureListener(uri, height, draweeView))
                        .setOldController(draweeView.getController()).setUri(uri).build();
                draweeView.setController(controller);

            }
            // The margins are set on the params object already attached to the view, so they apply
            // to it.
            params.setMargins(margin, margin, margin, margin);
            pictures.addView(draweeView);
        }
        // The readers row and its caption are hidden when the question has no viewer list.
        if (questionDetail.getUser_views_list() == null || questionDetail.getUser_views_list().length == 0) {
            readTip.setVisibility(View.GONE);
            hasRead.setVisibility(View.GONE);
        } else {
            int width = ImgUitl.dip2px(this, 25);
            for (int i = 0; i < questionDetail.getUser_views_list().length; i++) {
                // At most seven reader avatars are shown; i > 6 breaks out of the loop.
                if (i > 6) {
                    break;
                }
                UserCover userCover = questionDetail.getUser_views_list()[i];
                SimpleDraweeView simpleDraweeView = new SimpleDraweeView(this);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, width);
                // These margins are raw pixels, not dp.
                layoutParams.setMargins(12, 0, 12, 0);
                simpleDraweeView.setLayoutParams(layoutParams);
                ImgUitl.setRoundImageUri(simpleDraweeView, Uri.parse(userCover.getUser_cover()), width, width);
                hasRead.addView(simpleDraweeView);
            }
        }
        return view;
    }


    /**
     * On a failed load it logs and loads the same URI again through ImgUitl.setImageUri with a
     * square height × height size.
     */
    private ControllerListener getFailureListener(final Uri uri, final int height, final SimpleDraweeView draweeView) {
        return new BaseControllerListener() {
            @Override
            public void onFailure(String id, Throwable throwable) {
                Log.e("fresco", "------------图片加载失败-----------");
                ImgUitl.setImageUri(draweeView, uri, height, height);
            }
        };
    }

    /**
     * Resizes a single picture to its real aspect ratio once decoded. Width is height × min(width
     * / height, 2): an 800×1200 bitmap gives scale 0.667 and width 338 for height 507, while a
     * 1600×400 bitmap is capped at 2, giving 1014.
     */
    private Postprocessor getDynamicResize(final int height, final SimpleDraweeView draweeView, final Uri uri) {
        return new BasePostprocessor() {
            @Override
            public void process(Bitmap bitmap) {
                super.process(bitmap);
                float fScale = 1.0f * bitmap.getWidth() / bitmap.getHeight();
                final float scale = fScale > 2.0f ? 2.0f : fScale;
                // process runs on Fresco's pipeline thread, so the layout change is posted to the
                // UI handler.
                OkHttpUtil.getInstance().getUIHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // The new params carry no margins, unlike the ones set in getQuestionView.
                        LinearLayout.LayoutParams newLayoutParams = new LinearLayout.LayoutParams((int) (height * scale), height);
                        draweeView.setLayoutParams(newLayoutParams);
                    }
                });
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The permission screen's result leads to the image selector unless the permissions were
        // denied; this branch runs even when data is null.
        if (requestCode == PermissionActivity.KEY_REQUEST_CODE) {
            if (resultCode == PermissionActivity.PERMISSIONS_DENIED) {
                return;
            }
            Intent intent = new Intent(this, MultiImageSelectorActivity.class);
            // 是否显示调用相机拍照
            intent.putExtra("show_camera", true);
            // 最大图片选择数量
            intent.putExtra("max_select_count", 3);
            // The selector allows multiple picks up to three, with the camera option shown.
            intent.putExtra("select_count_mode", MultiImageSelectorActivity.MODE_MULTI);
            startActivityForResult(intent, REQUEST_CODE);
        } else if (data != null) {
            if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
                // A new selection replaces the earlier one rather than adding to it.
                imageList.clear();
                ArrayList<String> mResults = data.getStringArrayListExtra("select_result");
                for (String str : mResults) {
                    imageList.add(new Image(str));
                }
                int size = imageList.size();
                // The preview shows the last picked image and the count badge shows how many were
                // picked; an empty selection hides both.
                if (size > 0) {
                    draweeView.setVisibility(View.VISIBLE);
                    selectedNumText.setVisibility(View.VISIBLE);
                    selectedNumText.setText("" + size);
                    int width = ImgUitl.dip2px(this, 30);
                    ImgUitl.setImageUri(draweeView, Uri.parse("file:///" + imageList.get(size - 1).getPath()), width, width);
                } else {
                    draweeView.setVisibility(View.GONE);
                    selectedNumText.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * The BaseActivity refresh hook reloads every section through refreshData.
     */
    @Override
    protected void refresh() {
        refreshData();
    }
}
