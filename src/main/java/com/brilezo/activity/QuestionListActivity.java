/*
 * Question list screen with three swipeable tabs of QuestionFragment, a banner fed by the server,
 * a draggable side tab that opens the asking screen, and a go-to-top button. Each fragment reports
 * its scroll state through clickToTop, which slides the button into view or back below the screen;
 * isGoTopParked records which of the two positions the button holds. MyPagerAdapter keeps
 * fragmentList pointing at the fragments the FragmentManager actually shows, so the button's click
 * scrolls the visible tab. The banner request is sent once from initData, and its pages turn only
 * between onResume and onPause.
 */
package com.brilezo.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.flyco.tablayout.SlidingTabLayout;
import com.brilezo.AppContext;
import com.brilezo.R;
import com.brilezo.actvity.WebActivity;
import com.brilezo.fragment.QuestionFragment;
import com.brilezo.model.Banner;
import com.brilezo.network.CallbackMsg;
import com.brilezo.network.HttpCallback;
import com.brilezo.network.OkHttpUtil;
import com.brilezo.util.NetworkImageHolderView;
import com.brilezo.view.ClearEditText;
import com.nineoldandroids.view.ViewPropertyAnimator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 提问列表页
 */
public class QuestionListActivity extends BaseActivity implements View.OnClickListener, QuestionFragment.OnTopClickListener {

    private ImageView goTop;
    private ViewPager viewPager;
    private SlidingTabLayout tabLayout;
    private ImageView categoryImage;
    private DisplayMetrics dm;
    private ConvenientBanner bannerView;
    private ClearEditText searchClear;
    /**
     * Display size in pixels, read once in initView; it sets the banner height, the drag limits
     * and the go-top button's off-screen offset.
     */
    private int intScreenY, intScreenX;
 
    private List<QuestionFragment> fragmentList = new ArrayList<>();
    private String[] titles = new String[]{"专家热推", "最新提问", "最新回复"};
    /**
     * Window position of the go-top button, measured after layout; index 1, its y, sets how far
     * the button slides.
     */
    private int[] oldTop = new int[2];
    /**
     * True while the button sits below the screen; clickToTop flips it only when it actually
     * animates, so repeated callbacks with the same visibility do nothing.
     */
    private boolean isGoTopParked = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_list2);
        initView();
        initData();
        initEvent();
    }

    private void initView(){
    	
    	bannerView = (ConvenientBanner) findViewById(R.id.activity_question_list_banner);
        ViewGroup.LayoutParams lp = bannerView.getLayoutParams();
        dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        intScreenX = dm.widthPixels;
        intScreenY = dm.heightPixels;
        // Banner height follows screen width, e.g. 1080 px wide gives (int)(1080 / 2.8846154) =
        // 374 px.
        lp.height = (int) (intScreenX / 2.8846154f);
        bannerView.setLayoutParams(lp);
        tabLayout = (SlidingTabLayout) findViewById(R.id.activity_question_list_tab);
        viewPager = (ViewPager) findViewById(R.id.activity_question_list_pager);
        categoryImage = (ImageView) findViewById(R.id.activity_question_list_filtering);
        goTop = (ImageView) findViewById(R.id.activity_question_list_top);
        searchClear = (ClearEditText) findViewById(R.id.search_clearEditText_id);
        searchClear.setFocusable(false);
        searchClear.setClickable(true);
        // Posted so it runs after layout, when widths and window positions are real: the side tab
        // is shifted left by half its width, and the go-top button moves down by screen height
        // minus its y, which puts its top edge at the display height, out of view.
        categoryImage.post(new Runnable() {

            @Override
            public void run() {

                categoryImage.setX(-categoryImage.getWidth()/2);
                goTop.getLocationInWindow(oldTop);
                ViewPropertyAnimator.animate(goTop).setDuration(300).translationY(intScreenY - oldTop[1]);
            }
        });
        //侧边栏的移动
        categoryImage.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                float rawX = event.getRawX();
                int mWidth = categoryImage.getWidth();
                // The tab is centred under the finger and kept on screen; e.g. a width of 100 on a
                // 1080 screen with rawX 1060 gives 1010, which is clamped to 980.
                float mX = rawX - mWidth / 2;
                if (mX + mWidth > intScreenX) {
                    mX = intScreenX - mWidth;
                } else if (mX < 0) {
                    mX = 0;
                }
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) categoryImage.getLayoutParams();
                switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    lp.leftMargin = (int) mX;
                    break;
                // A release anywhere past the left edge snaps the tab back and opens the asking
                // screen; a release with mX at 0 only keeps the margin.
                case MotionEvent.ACTION_UP:
                    if (mX > 0) {
                        lp.leftMargin = 0;
                        startActivity(new Intent(QuestionListActivity.this,AskingActivity.class));
                    }
                    break;

                }
                categoryImage.setLayoutParams(lp);
                // Returning true consumes every touch, so the tab never gets an ordinary click.
                return true;
            }
        });

        setLeftBtnClick(true);
    
    }
    
    private void initData() {
    	
    	// Fragments are added as types 3, 1, 2, so their positions line up with titles; each gets
    	// this activity as its top-click listener.
    	QuestionFragment questionFragment3 = QuestionFragment.newInstance(3);
    	questionFragment3.initOnTopClickListener(this);
        fragmentList.add(questionFragment3);
        QuestionFragment questionFragment = QuestionFragment.newInstance(1);
        questionFragment.initOnTopClickListener(this);
        fragmentList.add(questionFragment);
        QuestionFragment questionFragment2 = QuestionFragment.newInstance(2);
        questionFragment2.initOnTopClickListener(this);
        fragmentList.add(questionFragment2);
        viewPager.setAdapter(new MyPagerAdapter(getFragmentManager()));
        tabLayout.setViewPager(viewPager);
        setBannerView();
    }
    
    /**
     * 实现QuestionFragment中的回调方法
     */
    @Override
    public void clickToTop(boolean isVisiby) {

    	if (isVisiby) {
			if (isGoTopParked) {
				// Shows the button by moving it up: e.g. screen 1920, y 1700, height 100 gives
				// -(1920 - 1700 - 170) = -50, so it stops 50 px above its laid-out spot, against
				// +220 when parked.
				ViewPropertyAnimator.animate(goTop).setDuration(500).translationY( - (intScreenY - oldTop[1] - goTop.getHeight() * 1.7f));
	            isGoTopParked = isGoTopParked ? false : true;
			}
		} else {
			if (!isGoTopParked) {
				ViewPropertyAnimator.animate(goTop).setDuration(500).translationY(intScreenY - oldTop[1]);
	            isGoTopParked = isGoTopParked ? false : true;
			}
		}
    	
    }
    private void initEvent(){
    	
    	searchClear.setOnClickListener(this);
    	goTop.setOnClickListener(this);
    }
    
    /**
	 * 设置顶部的banner
	 */
	private void setBannerView() {
		Map<String, Object> params = new HashMap<>();
		// The banner query sends the current location's city code and type 2.
		params.put("city_code", AppContext.getLocationCity().getCode());
		params.put("type", 2);
		OkHttpUtil.getInstance().post().
		manageRequest(this).
		method("common.banner").
		params(params).build().
		enqueue(new HttpCallback<CallbackMsg, String>() {

			@Override
			public void onSuccess(String callback) {
				final List<Banner> bannerList = JSON.parseObject(callback, new TypeReference<List<Banner>>() {
				});

				// A null or empty list hides the banner and skips all setup below.
				if (bannerList == null || bannerList.size() == 0) {
					bannerView.setVisibility(View.GONE);
					return;
				}
				bannerView.setVisibility(View.VISIBLE);
				// URLs are collected in bannerList order, so a clicked page position indexes the
				// matching banner for bannerEvent.
				List<String> urlList = new ArrayList<>();
				for (Banner banner : bannerList) {
					urlList.add(banner.getUrl());
				}
		        bannerView.setOnItemClickListener(new OnItemClickListener() {
					
					@Override
					public void onItemClick(int position) {
						bannerEvent(bannerList.get(position).getLink_type(), bannerList.get(position).getLink_data());
					}
				});
		        bannerView.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT);
		        bannerView.setPageIndicator(new int[]{R.drawable.round_white, R.drawable.round_pink});
		        // Turning starts here only with more than one page, though onResume calls
		        // startTurning regardless.
		        if (bannerList.size() > 1) {
		        	bannerView.setScrollDuration(500);
		        	bannerView.startTurning(3000);
				}
		        bannerView.setPages(new CBViewHolderCreator() {
		            @Override
		            public Object createHolder() {
		                return new NetworkImageHolderView(260);
		            }
		        }, urlList);
			}
		});
	}
	/**
	 * 点击事件
	 */
	public void bannerEvent(String linkType, Banner.linkData linkData){
		
		// Link types match ignoring case; a question id is parsed to int while other ids are
		// passed as strings, and a type that matches no branch opens nothing.
		if ("question".equalsIgnoreCase(linkType)) {
			
			startActivity(new Intent(this,QuestionDetailActivity.class).putExtra("id", Integer.parseInt(linkData.getId())));
		} else if ("activity".equalsIgnoreCase(linkType)) {
			
			startActivity(new Intent(this,ActivitysDetailActivity.class).putExtra("id", linkData.getId()));
		} else if ("url".equalsIgnoreCase(linkType)) {
			
			startActivity(new Intent(this,WebActivity.class).putExtra("url", linkData.getLink()));
		} else if ("beautyParlor".equalsIgnoreCase(linkType)) {
			
			startActivity(new Intent(this,VicinityDetailActivity.class).putExtra("id", linkData.getId()));
		} else if ("beautyParlorService".equalsIgnoreCase(linkType)) {
			
			startActivity(new Intent(this,ServingDetailActivity.class).putExtra("id", linkData.getId()));
		} else if ("beautyCanon".equalsIgnoreCase(linkType)) {
			
			startActivity(new Intent(this,KnowledgeDetailActivity.class).putExtra("id", linkData.getId()));
		} else if ("beautyParlorService".equalsIgnoreCase(linkType)) {
			
			startActivity(new Intent(this,ServingDetailActivity.class).putExtra("id", linkData.getId()));
		} else if ("info".equalsIgnoreCase(linkType)) {
			
			startActivity(new Intent(this,WebActivity.class).putExtra("description", linkData.getInfo()));
		}
	}
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_question_list_top:
                // Scrolls the visible tab to the top, then moves the button below the screen by
                // the same offset used at startup.
                QuestionFragment currentFragment = fragmentList.get(viewPager.getCurrentItem());
                currentFragment.goTop();
                ViewPropertyAnimator.animate(goTop).setDuration(500).translationY(intScreenY - oldTop[1]);
                break;
            case R.id.search_clearEditText_id:
            	Intent intent = new Intent(this, QuestionSearchActivity.class);
        		startActivity(intent);
        		break;
        
        }
    }

    private class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Three titles for three fragments, so every position the adapter reports has a title.
            return titles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        /**
         * After the activity is recreated, the FragmentManager can return a restored fragment
         * rather than the one built in initData, so that fragment replaces the list entry and gets
         * the listener again; getItem is consulted only when no fragment exists for the position.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            QuestionFragment fragment = (QuestionFragment) super.instantiateItem(container, position);
            fragment.initOnTopClickListener(QuestionListActivity.this);
            fragmentList.set(position, fragment);
            return fragment;
        }
    }

    @Override
	protected void onResume() {
		super.onResume();
		// Turning runs only while the screen is visible; onPause stops it again.
		bannerView.startTurning(3000);
	}
	@Override
	protected void onPause() {
		super.onPause();
		// stop turning
		bannerView.stopTurning();
	}
}
