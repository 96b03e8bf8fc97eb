/*
 * Shows one knowledge article in a WebView, identified by the intent extras id and title. initData
 * sets the title bar and a share entry whose link is a configured base URL with the id appended.
 * It then requests the article and loads its HTML content once the response arrives.
 */
package com.brilezo.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.brilezo.R;
import com.brilezo.model.KnowledgeDetail;
import com.brilezo.business.Share;
import com.brilezo.network.CallbackMsg;
import com.brilezo.network.HttpCallback;
import com.brilezo.network.OkHttpUtil;

import java.util.HashMap;
import java.util.Map;

public class KnowledgeDetailActivity extends BaseActivity {

    private WebView webView;

    private String id, title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_knowledge_detail);
        initView();
        initData();
        initEvent();

    }

    private void initView() {
        webView = (WebView) findViewById(R.id.activity_knowledge_detail_web);
    }

    private void initData() {
        id = getIntent().getStringExtra("id");
        // The intent title is shown at once and used in the share text. On success the server's
        // title replaces it in the bar, but not in the share.
        title = getIntent().getStringExtra("title");
        setLeftBtnClick(true);
        setTitleStr(title);


        Share share = new Share("美粒儿-美粒宝典", title, getStr(R.string.share_default_img), getStr(R.string.share_beautyCanon_url)+id);
        setTitleShare(true, share);

        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        OkHttpUtil.getInstance()
                .post()
                .manageRequest(this)
                .params(params)
                .method("beautycanon.info")
                .build()
                .enqueue(new HttpCallback<CallbackMsg, KnowledgeDetail>() {
                    @Override
                    public void onSuccess(KnowledgeDetail knowledgeDetail) {
                        // Nothing changes unless the response has content, so a missing article
                        // leaves the intent title and an empty page.
                        if (knowledgeDetail != null && knowledgeDetail.getContent() != null) {
                            setTitleStr(knowledgeDetail.getTitle());
                            // The HTML is loaded from a string with about:blank as base, so
                            // relative links and resources in the content have no host to resolve
                            // against.
                            webView.loadDataWithBaseURL("about:blank", knowledgeDetail.getContent(), "text/html", "utf-8", null);

                        }

                    }
                });


    }


    private void initEvent() {
    }
}
