/*
 * Adds to the legacy base a Display reference, detection of login changes, and delivery of objects
 * queued through AppContext. onCreate records the login state. onResume compares it with the
 * current state, calls refresh once on a change, then takes this screen's queue (keyed by simple
 * class name) and passes each object to updateData in order. It also adds title-bar helpers for
 * the right text button and the share button.
 */
package com.brilezo.activity;

import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilezo.AppContext;
import com.brilezo.R;
import com.brilezo.business.Share;
import com.brilezo.view.ShareBoardPopuWindow;

import java.util.List;

/**
 * Activity基类。标题栏、提示、请求管理和入栈出栈沿用旧版基类fragment.BaseActivity（旧版的页面如
 * Fragment_Collection也挂在这些界面里，它们的请求要挂在宿主上）；这里补上新版界面要用的部分，以及
 * 排队给本界面的更新（与BaseFragment相同：onResume时按类名取出，逐个交给updateData；登录状态变化
 * 时调用refresh）
 */
public class BaseActivity extends com.brilezo.fragment.BaseActivity {

    /**
     * 屏幕
     */
    protected Display display;
    /**
     * 上次检查时的登录状态
     */
    private boolean login;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        display = getWindowManager().getDefaultDisplay();
        // Snapshot taken so that a login or logout on another screen is noticed when this one
        // resumes.
        login = AppContext.isLogin();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (login != AppContext.isLogin()) {
            // Since the two booleans differ, flipping login gives the same result as reading the
            // current state again.
            login = !login;
            refresh();
        }
        // Producers must queue under exactly this simple name, for example "ChooseMemberActivity".
        String key = getClass().getSimpleName();
        List<Object> objectList = AppContext.getActivityUpdate().get(key);
        if (objectList != null) {
            // The entry is removed before delivery, so each object reaches updateData only once.
            // Objects queued during updateData start a new list for the next resume.
            AppContext.getActivityUpdate().remove(key);
            for (Object obj : objectList) {
                updateData(obj);
            }
        }
    }

    /**
     * 每个排队给本界面的对象调用一次，默认不处理
     */
    protected void updateData(Object obj) {
    }

    /**
     * 登录状态与上次检查不同时在onResume中调用
     */
    protected void refresh() {
    }

    /**
     * 返回键照常交给onBackPressed（旧版基类在按下时就finish）
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Tracking the press and consuming it lets the framework's key-up handling call
            // onBackPressed, instead of the legacy base finishing on key down.
            event.startTracking();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void setLeftBtnClick(boolean isVisible, String title) {
        setLeftBtnClick(isVisible);
        setTitleStr(title);
    }

    /**
     * 标题栏右边文字按钮（搜索界面的“取消”），点击结束本界面
     */
    public void setRightBtnClick(boolean isVisible) {
        TextView right = (TextView) findViewById(R.id.title_bar_right);
        if (right != null) {
            // Only ever makes the button visible. Passing false keeps the layout's visibility, but
            // the finish listener is still attached.
            if (isVisible) {
                right.setVisibility(View.VISIBLE);
            }
            right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    /**
     * 标题栏右边文字按钮，输入内容长度为0时不可用
     */
    public void setTextViewClickListener(String title, View.OnClickListener listener, boolean visible, int textLength) {
        setTextViewClickListener(title, listener, visible);
        TextView tv = (TextView) findViewById(R.id.title_bar_right);
        if (tv != null) {
            // textLength 0 disables the button, which is how FeedBackActivity starts it.
            tv.setEnabled(textLength > 0);
        }
    }

    /**
     * 标题栏分享按钮（R.id.collect），点击弹出分享面板
     */
    public void setTitleShare(boolean isVisible, final Share share) {
        ImageView iv = (ImageView) findViewById(R.id.collect);
        if (iv != null) {
            if (isVisible) {
                iv.setVisibility(View.VISIBLE);
            }
            iv.setImageResource(R.drawable.android_share);
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each click builds a new popup for the Share captured when the button was set
                    // up.
                    ShareBoardPopuWindow shareBoardPopuWindow = new ShareBoardPopuWindow(BaseActivity.this);
                    shareBoardPopuWindow.setShareBoardContent(share);
                    shareBoardPopuWindow.showBottomPop();
                }
            });
        }
    }

    public String getText(TextView textView) {
        return textView.getText().toString().trim();
    }
}
