/*
 * Sample screen that calls the login API with fixed credentials whenever the pull-to-refresh list
 * is pulled in either direction, and prints the raw response string. Both directions build
 * identical parameters, so the only difference is the label in the printed output. The list view
 * is handed to each HttpCallback, and no list adapter is set here.
 */
package com.brilezo.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;

import com.quatalix.component.pulltorefresh.PullToRefreshBase;
import com.quatalix.component.pulltorefresh.PullToRefreshListView;
import com.brilezo.R;
import com.brilezo.network.CallbackMsg;
import com.brilezo.network.Host;
import com.brilezo.network.HttpCallback;
import com.brilezo.network.OkHttpUtil;

import java.util.HashMap;
import java.util.Map;

public class DemoActivity extends AppCompatActivity {

    /**
     * API method name for user login, sent as the request's method on both pulls.
     */
    public static final String DATA_USER_LOGIN = "user.base.login";
    private PullToRefreshListView pullToRefreshListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demo);
        initView();
        initEvent();
    }

    private void initEvent() {

        // OnRefreshListener2 gives separate callbacks for pulling down from the top and pulling up
        // from the bottom.
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                // The parameters are rebuilt on each pull, so every request carries the same
                // account, password and push_id values.
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("account", "10000000000");
                params.put("password", "PASSWORD_PLACEHOLDER");
                params.put("push_id", "12345684");
                // The response type is String, so onSuccess receives the body without model
                // mapping. The list view is passed to the callback constructor.
                OkHttpUtil.getInstance().post().host(Host.API).method(DATA_USER_LOGIN).params(params).build().enqueue(new HttpCallback<CallbackMsg, String>(pullToRefreshListView) {
                    @Override
                    public void onSuccess(String result) {
                        System.out.println("onPullDownToRefresh:" + result);
                    }
                });
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("account", "10000000000");
                params.put("password", "PASSWORD_PLACEHOLDER");
                params.put("push_id", "12345684");
                // This is the same request as the pull-down handler; only the printed prefix tells
                // them apart.
                OkHttpUtil.getInstance().post().host(Host.API).method(DATA_USER_LOGIN).params(params).build().enqueue(new HttpCallback<CallbackMsg, String>(pullToRefreshListView) {
                    @Override
                    public void onSuccess(String result) {
                        System.out.println("onPullUpToRefresh:" + result);
                    }
                });
            }
        });
    }

    private void initView() {
        // Without this lookup, initEvent would get a null view, so onCreate must call initView
        // before initEvent.
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.activity_demo_refresh);
    }
}
