/*
 * Wraps one xUtils BitmapUtils per instance to load images by URL into ImageViews. The
 * three-argument constructor also sets the default loading and load-failure drawables, and
 * getBitmapUtils exposes the instance for further configuration.
 */
package com.brilezo.utils;

import android.content.Context;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;

/**
 * xUtils 图片加载, 可设置加载中和加载失败时显示的图片
 */
public class xUtilsImageLoader {

	private BitmapUtils bitmapUtils;

	public xUtilsImageLoader(Context context) {
		bitmapUtils = new BitmapUtils(context);
	}

	public xUtilsImageLoader(Context context, int loadingImage, int failedImage) {
		this(context);
		bitmapUtils.configDefaultLoadingImage(loadingImage);
		bitmapUtils.configDefaultLoadFailedImage(failedImage);
	}

	public void display(ImageView imageView, String url) {
		bitmapUtils.display(imageView, url);
	}

	public BitmapUtils getBitmapUtils() {
		return bitmapUtils;
	}
}
