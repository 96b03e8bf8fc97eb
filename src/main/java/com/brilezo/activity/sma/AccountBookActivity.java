/*
 * Account-book screen with two pages, the bill list and the chart, in a ViewPager whose position
 * is kept in step with a segment tab bar in both directions. A right title-bar button, visible
 * only on the chart page, opens ChartActivity with the current chartType and timeBucket. When
 * ChartActivity returns a result, the two fields are updated, the button is relabelled, and the
 * same result is forwarded to the chart fragment. onCreate runs initView, initData and initEvent
 * in that order, because the listeners added in initEvent reference views and adapters created by
 * the first two.
 */
package com.brilezo.activity.sma;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.brilezo.R;
import com.brilezo.activity.BaseActivity;
import com.brilezo.fragment.sma.AccountBillFragment;
import com.brilezo.fragment.sma.ChartFragment;

import java.util.ArrayList;

public class AccountBookActivity extends BaseActivity {

    SegmentTabLayout tabLayout;
    ViewPager viewPager;

    private String[] titles;
    private ArrayList<Fragment> fragmentList;
    private TextView rightTxv;

    /**
     * The values 1 to 5 map to the labels set in onActivityResult; the start value 1 matches the
     * "支付方式" text set in initView.
     */
    int chartType = 1;
    int timeBucket = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_book);
        initView();
        initData();
        initEvent();
    }


    private void initView() {

        viewPager = (ViewPager) findViewById(R.id.activity_account_book_pager);
        tabLayout = (SegmentTabLayout) findViewById(R.id.activity_account_book_tab);
        rightTxv = (TextView)findViewById(R.id.title_bar_right);

        setLeftBtnClick(true);
        setTitleStr("记账本");
        rightTxv.setText("支付方式");
        rightTxv.setCompoundDrawablePadding(10);
        rightTxv.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.popu_window_sort_choose_down,0);
        // Hidden at start because page 0, the bill list, is shown first.
        rightTxv.setVisibility(View.GONE);
    }

    private void initData(){

        titles = new String[]{"账本","图表"};
        fragmentList = new ArrayList<>();
        fragmentList.add(new AccountBillFragment());
        fragmentList.add(new ChartFragment());

        // The adapter reads fragmentList and titles, so both must be filled before this call;
        // titles and fragments are matched by index.
        viewPager.setAdapter(new PagerAdapter(getSupportFragmentManager()));
        tabLayout.setTabData(titles);
        tabLayout.setCurrentTab(0);

    }


    private void initEvent(){

        rightTxv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AccountBookActivity.this, ChartActivity.class);
                intent.putExtra("chartType", chartType);
                intent.putExtra("timeBucket", timeBucket);
                // Request code 0 is the only code onActivityResult handles.
                startActivityForResult(intent, 0);
                overridePendingTransition(R.anim.push_top_in, R.anim.push_top_keep);
            }
        });

        //左右切换viewpager状态切换分段器状态
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                tabLayout.setCurrentTab(position);
                // Only page 1, the chart, shows the button.
                if (position==1){
                    rightTxv.setVisibility(View.VISIBLE);
                }else{
                    rightTxv.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });



        //分段器滑动切换viewpager
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                viewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {
                // Reselecting the current tab sets the same page again, which keeps the pager on
                // it.
                viewPager.setCurrentItem(position);

            }
        });


    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 0 && resultCode == RESULT_OK && data != null) {
            // Missing extras keep the current values.
            chartType = data.getIntExtra("chartType", chartType);
            timeBucket = data.getIntExtra("timeBucket", timeBucket);
            // A value outside 1 to 5 keeps the existing label.
            switch (chartType) {
                case 1:
                    rightTxv.setText("支付方式");
                    break;
                case 2:
                    rightTxv.setText("收入分类");
                    break;
                case 3:
                    rightTxv.setText("支出分类");
                    break;
                case 4:
                    rightTxv.setText("会员收入");
                    break;
                case 5:
                    rightTxv.setText("会员欠款");
                    break;
            }
            // Calling instantiateItem between startUpdate and finishUpdate returns the fragment
            // the manager already holds for position 1, or creates and commits it. This yields the
            // chart fragment that is actually shown even after a recreate, when the instance in
            // fragmentList may not be the attached one. The result is forwarded manually because
            // the activity, not the fragment, started ChartActivity.
            viewPager.getAdapter().startUpdate(viewPager);
            Fragment chartFragment = (Fragment) viewPager.getAdapter().instantiateItem(viewPager, 1);
            viewPager.getAdapter().finishUpdate(viewPager);
            chartFragment.onActivityResult(requestCode, resultCode, data);
        }

    }


    /**
     * A FragmentPagerAdapter calls getItem only when no fragment for a position is registered yet;
     * afterwards the manager's instance is reused.
     */
    private class PagerAdapter extends FragmentPagerAdapter {

        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }
    }


}
