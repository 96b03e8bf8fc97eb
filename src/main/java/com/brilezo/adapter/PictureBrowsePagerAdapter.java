/*
 * Pages through a list of image sources in a loop for a PagerAdapter: the page count is fixed and
 * each page position maps onto the data by modulo. instantiateItem takes an ImageView from a
 * growing pool, shows the image through the image loader and adds the view to the container.
 * destroyItem removes it again, which frees it for reuse, because the pool only hands out views
 * that have no parent.
 */
package com.brilezo.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import com.brilezo.utils.xUtilsImageLoader;

import java.util.ArrayList;

public class PictureBrowsePagerAdapter extends PagerAdapter {

	// 缓存图片资源loader
	private xUtilsImageLoader utilsImageLoader = null;
	// 按顺序的ImageView
	private ArrayList<ImageView> mShowImages;
	// 上下文
	private Context mContext;
	// 数据
	private ArrayList<String> mShowData;

	public PictureBrowsePagerAdapter(Context context, ArrayList<String> data, xUtilsImageLoader bitmapUtils) {
		mContext = context;
		mShowData = data;
		utilsImageLoader = bitmapUtils;
		mShowImages = new ArrayList<ImageView>();
	}

	@Override
	public int getCount() {
		// large fixed count so the pages can be swiped in a loop
		return 10000;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// instantiateItem returns the ImageView itself as the page key, so identity decides
		// whether a view belongs to a page.
		return arg0 == arg1;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		if (object instanceof ImageView) {
			ImageView iv = (ImageView) object;
			container.removeView(iv);
		}
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Maps the page to a data index, e.g. position 7 with 3 images gives 1; an empty list
		// makes the modulo throw ArithmeticException.
		int index = position % mShowData.size();
		index = index < 0 ? index + mShowData.size() : index;
		// 利用缓存的iv
		ImageView iv = getCacheImageView();
		// 显示并缓存图片
		utilsImageLoader.display(iv, mShowData.get(index));
		// addView rejects a child that already has a parent, so the view is detached first.
		ViewParent vp = iv.getParent();
		if (vp != null) {
			ViewGroup parent = (ViewGroup) vp;
			parent.removeView(iv);
		}
		container.addView(iv);
		return iv;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	public int getDataSize() {
		return mShowData.size();
	}

	/**
	 * 获取一条空闲的ImageView
	 */
	public ImageView getCacheImageView() {
		ImageView iv = null;
		boolean find = false;
		for (int i = 0; i < mShowImages.size(); i++) {
			if (mShowImages.get(i).getParent() == null) {
				iv = mShowImages.get(i);
				find = true;
				break;
			}
		}

		// The pool grows only when every cached view is still attached to a container.
		if (!find) {
			iv = new ImageView(mContext);
			iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
			mShowImages.add(iv);
		}

		return iv;
	}
}
