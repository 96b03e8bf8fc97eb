/*
 * Hosts the main screen, where a bottom tab bar picks which of four content fragments fills one
 * container and one tab opens a popup instead. Tab changes come from the tab widget or from the
 * home fragment's callback. Each goes through onTabSelected, which hides every existing fragment,
 * then shows or lazily adds the chosen one in a single transaction. The current tab is kept in
 * mIndex, saved and restored across recreation, and re-applied on every resume. Back exits only on
 * a second press within two seconds.
 */
package com.brilezo.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.mobstat.StatService;
import com.brilezo.R;
import com.brilezo.fragment.HomeFragment;
import com.brilezo.fragment.Fragment_Collection;
import com.brilezo.fragment.MyFragment;
import com.brilezo.fragment.VicinityFragment;
import com.brilezo.view.LoserPopupWindow;
import com.brilezo.view.MyTabWidget;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

public class MainActivity extends BaseActivity implements MyTabWidget.OnTabSelectedListener, HomeFragment.myOnTabSelected{
    private MyTabWidget mTabWidget = null; //自定义底部导航栏
    private FragmentManager mFragmentManager = null; //Fragment管理器
    private HomeFragment homeFragment;
    private MyFragment myFragment;
    private Fragment_Collection knowledgeFragment;
    private VicinityFragment vicinityFragment;
    /**
     * Only the fragment tabs (0, 1, 3, 4) ever store their index here, so opening the popup tab
     * leaves the previous value in place.
     */
    private int mIndex = 0; // 当前Fragment的指针
    //是否已按过一次返回键，2秒内再按则退出
    private boolean exit = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        InitView();
    }

    //界面初始化
    private void InitView() {
        mTabWidget = (MyTabWidget) findViewById(R.id.tab_widget);
        mTabWidget.setOnTabSelectedListener(this);
        mFragmentManager = this.getFragmentManager();
        // After recreation the FragmentManager has already restored fragments under these tags.
        // Picking them up here stops onTabSelected from adding a second copy. The home fragment's
        // listener is re-attached to this activity instance.
        homeFragment = (HomeFragment) mFragmentManager.findFragmentByTag("home");
        if (homeFragment != null) {
            homeFragment.setOnTabSelected(this);
        }
        vicinityFragment = (VicinityFragment) mFragmentManager.findFragmentByTag("vicinity");
        knowledgeFragment = (Fragment_Collection) mFragmentManager.findFragmentByTag("knowledge");
        myFragment = (MyFragment) mFragmentManager.findFragmentByTag("my");
    }

    @Override
    public void onResume() {
        super.onResume();
        // onRestoreInstanceState runs before onResume, so after recreation this re-shows the saved
        // tab. For example, a saved index of 4 shows the restored "my" fragment and highlights tab
        // 4. It also logs a tab-selection event on every resume.
        onTabSelected(mIndex, false);
        mTabWidget.setTabsDisplay(mIndex);
        StatService.onResume(this);
    }


    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    @Override
    public void onTabSelected(int index, boolean b) {
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        // An index outside 0 to 4 matches no case, so nothing is committed and mIndex stays
        // unchanged.
        switch (index) {
            case 0:
                hideFragments(transaction);
                // Each fragment is created and tagged once, on first selection, so InitView can
                // find it again. Later selections only show it, which keeps its state.
                if (homeFragment == null) {
                    homeFragment = new HomeFragment();
                    homeFragment.setOnTabSelected(this);
                    transaction.add(R.id.center_layout, homeFragment, "home");
                } else {
                    transaction.show(homeFragment);
                }
                MobclickAgent.onEvent(this, getString(R.string.Brilezo_ColumnsSelect),"首页");
                // Allows the commit even after onSaveInstanceState, where a plain commit would
                // throw; a switch made then may be lost if the activity is recreated.
                transaction.commitAllowingStateLoss();
                mIndex = index;
                break;
            case 1:
                hideFragments(transaction);
                if (vicinityFragment == null) {
                    vicinityFragment = new VicinityFragment();
                    transaction.add(R.id.center_layout, vicinityFragment, "vicinity");
                } else {
                    transaction.show(vicinityFragment);
                }
                MobclickAgent.onEvent(this, getString(R.string.Brilezo_ColumnsSelect),"美容院");
                transaction.commitAllowingStateLoss();
                mIndex = index;
                break;
            case 2:
                // Index 2 opens a popup over the current content instead of switching fragments.
                // Nothing is hidden, the transaction is not committed, and mIndex still points at
                // the previous tab.
                LoserPopupWindow popupWindow = new LoserPopupWindow(this);
                popupWindow.show();
                MobclickAgent.onEvent(this, getString(R.string.Brilezo_ColumnsSelect),"问答");
                break;
            case 3:
                hideFragments(transaction);
                if (knowledgeFragment == null) {
                    knowledgeFragment = new Fragment_Collection();
                    transaction.add(R.id.center_layout, knowledgeFragment, "knowledge");
                } else {
                    transaction.show(knowledgeFragment);
                }
                transaction.commitAllowingStateLoss();
                mIndex = index;
                MobclickAgent.onEvent(this, getString(R.string.Brilezo_ColumnsSelect),"美粒宝典");
                break;
            case 4:
                hideFragments(transaction);
                if (myFragment == null) {
                    myFragment = new MyFragment();
                    transaction.add(R.id.center_layout, myFragment, "my");
                } else {
                    transaction.show(myFragment);
                }
                transaction.commitAllowingStateLoss();
                mIndex = index;
                MobclickAgent.onEvent(this, getString(R.string.Brilezo_ColumnsSelect),"我的");
                break;
        }
    }

    /**
     * Hides every fragment created so far, so once the caller shows or adds its choice, only that
     * one is visible.
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (homeFragment != null)
            transaction.hide(homeFragment);
        if (knowledgeFragment != null)
            transaction.hide(knowledgeFragment);
        if (vicinityFragment != null)
            transaction.hide(vicinityFragment);
        if (myFragment != null)
            transaction.hide(myFragment);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back under the same key in onRestoreInstanceState, before onResume re-applies it.
        outState.putInt("index", mIndex);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mIndex = savedInstanceState.getInt("index");
    }

    @Override
    public void myonTabSelected(int index, boolean b) {
        onTabSelected(index,b);
        mTabWidget.setTabsDisplay(index);
    }
    @Override
    public void onBackPressed() {
        // A second press while exit is still true kills the process. Otherwise the flag is set, a
        // toast asks for another press, and a runnable posted on the tab widget clears the flag
        // 2000 ms later.
        if (exit) {
            System.exit(0);
        } else {
            exit = true;
            toast("再按一次退出美粒儿");
            mTabWidget.postDelayed(new Runnable() {
                @Override
                public void run() {
                    exit = false;
                }
            }, 2000);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is also forwarded to UMShareAPI, so its pending operations receive
        // the result.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
