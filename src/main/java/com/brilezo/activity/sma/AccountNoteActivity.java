/*
 * Account-note screen with three pages (income, expense and debt), each page's fragment hosted
 * inside a pull-to-refresh scroll view whose pulling is turned off. MyViewPager is linked to the
 * title group and the scroll bar. Each finished page change sets index (1, 2 or 3) and shows the
 * enter button only on the first two pages. One shared click listener closes the screen for the
 * back icon and otherwise acts by index.
 */
package com.brilezo.activity.sma;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;

import com.quatalix.component.pulltorefresh.PullToRefreshBase;
import com.quatalix.component.pulltorefresh.PullToRefreshScrollView;
import com.brilezo.R;
import com.brilezo.activity.BaseActivity;
import com.brilezo.fragment.DebtFragment;
import com.brilezo.fragment.ExpendFragment;
import com.brilezo.fragment.IncomeFragment;
import com.brilezo.view.HorizontalScrollBar;
import com.brilezo.view.MyViewPager;
import com.brilezo.view.PagerTitleGroupView;

public class AccountNoteActivity extends BaseActivity {

    private FragmentManager fragmentManager;
    private IncomeFragment incomeFragment;
    private ExpendFragment expendFragment;
    private DebtFragment debtFragment;
    private ImageView mBack;
    private ImageView mEnter;
    private PagerTitleGroupView mTitleGroupView;
    private HorizontalScrollBar mScrollBar;
    private MyViewPager mScrollPager;
    /**
     * One-based page number (page 0 gives 1); starts at 1, the income page's value.
     */
    private int index = 1;
    private PullToRefreshScrollView incomeScrollView;
    private PullToRefreshScrollView expendScrollView;
    private PullToRefreshScrollView debtScrollView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_note);
        init();
    }

    private void init() {
        mBack = (ImageView) findViewById(R.id.activity_account_note_iv_back);
        mEnter = (ImageView) findViewById(R.id.activity_account_note_iv_enter);
        mTitleGroupView = (PagerTitleGroupView) findViewById(R.id.activity_account_note_title_groupView_id);
        mScrollBar = (HorizontalScrollBar) findViewById(R.id.activity_account_note_scrollbar_id);
        mScrollPager = (MyViewPager) findViewById(R.id.activity_account_note_viewPager_id);
        incomeScrollView = (PullToRefreshScrollView) findViewById(R.id.activity_account_note_fragment_income);
        expendScrollView = (PullToRefreshScrollView) findViewById(R.id.activity_account_note_fragment_expend);
        debtScrollView = (PullToRefreshScrollView) findViewById(R.id.activity_account_note_fragment_debt);

        mBack.setOnClickListener(click);
        mEnter.setOnClickListener(click);

        // This is the framework FragmentManager, not the support one, so the three fragments must
        // be android.app.Fragment subclasses. After a recreate the restored ones are used.
        fragmentManager = getFragmentManager();
        incomeFragment = (IncomeFragment) fragmentManager.findFragmentById(R.id.activity_account_note_fragment_income);
        expendFragment = (ExpendFragment) fragmentManager.findFragmentById(R.id.activity_account_note_fragment_expend);
        debtFragment = (DebtFragment) fragmentManager.findFragmentById(R.id.activity_account_note_fragment_debt);
        // The three fragments are always added together in one transaction, so finding the income
        // fragment alone decides whether all three are restored.
        if (incomeFragment == null) {
            incomeFragment = new IncomeFragment();
            expendFragment = new ExpendFragment();
            debtFragment = new DebtFragment();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(R.id.activity_account_note_fragment_income, incomeFragment);
            fragmentTransaction.add(R.id.activity_account_note_fragment_expend, expendFragment);
            fragmentTransaction.add(R.id.activity_account_note_fragment_debt, debtFragment);
            // The commit runs asynchronously, so the fragments attach after this method returns.
            fragmentTransaction.commit();
        }

        // Pull-to-refresh is disabled on all three containers; they serve only as scrolling hosts.
        incomeScrollView.setMode(PullToRefreshBase.Mode.DISABLED);
        expendScrollView.setMode(PullToRefreshBase.Mode.DISABLED);
        debtScrollView.setMode(PullToRefreshBase.Mode.DISABLED);

        mTitleGroupView.setSelectedColor(ContextCompat.getColor(this, R.color.color_white));
        mTitleGroupView.setUnSelectedColor(ContextCompat.getColor(this, R.color.color_37));

        // The pager is handed the title group and the scroll bar so that page changes can update
        // both.
        mScrollPager.setPagerTitleGroupView(mTitleGroupView);
        mScrollPager.setHorizontalScrollBar(mScrollBar);

        mScrollPager.addOnChangeItemListener(new MyViewPager.OnChangeItemListener() {
            @Override
            public void onChangeFinished(int currentPage) {
                switch (currentPage) {
                    case 0:
                        index = 1;
                        mEnter.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        index = 2;
                        mEnter.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        index = 3;
                        // The enter button is hidden on the debt page, and the click switch has no
                        // case for 3.
                        mEnter.setVisibility(View.GONE);
                        break;
                }
            }
        });
    }

    /**
     * A field initializer, so this listener already exists when init attaches it to both icons.
     */
    View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.activity_account_note_iv_back) {
                finish();
            } else {
                // Index 1 calls chechNotes(true) on the income fragment, index 2 calls
                // requestAddExpend(false) on the expense fragment, and any other index does
                // nothing.
                switch (index) {
                    case 1:
                        incomeFragment.chechNotes(true);
                        break;
                    case 2:
                        expendFragment.requestAddExpend(false);
                        break;
                }
            }
        }
    };
}
