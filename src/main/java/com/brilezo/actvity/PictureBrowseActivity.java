/*
 * Shows a swipeable browser of the image addresses passed in the "pics" extra, starting from the
 * "index" extra, with a position title such as "3/5". The list goes to PictureBrowsePagerAdapter
 * along with an image loader. A page-change listener keeps the title in step with the current
 * page.
 */
package com.brilezo.actvity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.brilezo.R;
import com.brilezo.adapter.PictureBrowsePagerAdapter;
import com.brilezo.fragment.BaseActivity;
import com.brilezo.utils.xUtilsImageLoader;
import com.brilezo.view.PictureBrowseViewPager;

import java.util.ArrayList;

public class PictureBrowseActivity extends BaseActivity {
	@ViewInject(R.id.head_title)
	private TextView mTitle;
	@ViewInject(R.id.pictrue_browse_browser)
	private PictureBrowseViewPager mBrowseViewPager;
	@ViewInject(R.id.back_btn) 
	private ImageView mTitleBack;
	/* 适配器 */
	private PictureBrowsePagerAdapter mBrowsePagerAdapter;
	private xUtilsImageLoader utilsImageLoader = null;
	private ArrayList<String> mShowDatas;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_picture_browse);
		ViewUtils.inject(this);
		setLeftBtnClick(true);
		mTitleBack.setVisibility(View.VISIBLE);
		initView();
		initListener();
	}

	private void initView() {
		// The loader is made once, with a 2x2 RGB_565 bitmap as its default loading image.
		if (utilsImageLoader == null) {
			utilsImageLoader = new xUtilsImageLoader(getApplicationContext());
			Bitmap bitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.RGB_565);
			utilsImageLoader.getBitmapUtils().configDefaultLoadingImage(bitmap);
		}
		mShowDatas = new ArrayList<String>();
		// 获取传过来的图片
		int index = getIntent().getIntExtra("index", -1);
		ArrayList<String> pics = getIntent().getStringArrayListExtra("pics");
		// The title and data are only set for a valid index and a non-empty list. Otherwise the
		// adapter gets an empty list and the title stays as the layout defines it.
		if (index != -1 && pics != null && pics.size() > 0) {
			// For example, index 2 of 5 pictures shows "3/5".
			mTitle.setText((index + 1) + "/" + pics.size());
			mTitle.setVisibility(View.VISIBLE);
			mBrowseViewPager.setCurrentItem(index);
			mShowDatas.clear();
			mShowDatas.addAll(pics);
		}
		mBrowsePagerAdapter = new PictureBrowsePagerAdapter(this, mShowDatas,utilsImageLoader);
		mBrowseViewPager.setAdapter(mBrowsePagerAdapter);
	}

	private void initListener() {
		this.mBrowseViewPager
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageSelected(int position) {

						// Positions are zero-based, so the first page shows "1/n", where n is the
						// number of pictures.
						mTitle.setText((position + 1) + "/"
								+ mShowDatas.size());
					}

					@Override
					public void onPageScrolled(int position,
							float positionOffset, int positionOffsetPixels) {
					}

					@Override
					public void onPageScrollStateChanged(int state) {
					}
				});
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
