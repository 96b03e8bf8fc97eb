/*
 * Builds one carousel page: a Fresco SimpleDraweeView that shows a placeholder drawable until the
 * image at the given URL loads, then fills the view and crops around the centre.
 */
package com.brilezo.view.BaseViewPager;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.brilezo.R;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 生成轮播图的图片View
 */
public class ViewFactory {

	/** 加载网络图片 url 的 ImageView，铺满并居中裁剪 */
	public static ImageView getImageView(Context context, String url) {
		SimpleDraweeView imageView = new SimpleDraweeView(context);
		imageView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
		imageView.getHierarchy().setPlaceholderImage(R.drawable.android_common_default_1);
		imageView.setImageURI(Uri.parse(url));
		return imageView;
	}
}
