package com.brilezo.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

/**
 * 输入框：setisRaw(false) 去掉原始的输入框背景，setIsRemove(false) 不再显示清除图标
 */
public class MyEditText extends ClearEditText {

	/** 布局给的原始背景，setisRaw(true) 时恢复 */
	private Drawable mRawBackground;
	/** 是否显示清除图标 */
	private boolean isRemove = true;

	public MyEditText(Context context) {
		super(context);
		mRawBackground = getBackground();
	}

	public MyEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRawBackground = getBackground();
	}

	@SuppressWarnings("deprecation")
	public void setisRaw(boolean raw) {
		setBackgroundDrawable(raw ? mRawBackground : null);
	}

	/** false 时清除图标不再出现，例如输入框不可编辑时 */
	public void setIsRemove(boolean remove) {
		isRemove = remove;
		if (!remove) {
			super.setClearIconVisible(false);
		}
	}

	/**
	 * Called from ClearEditText's constructor too, before isRemove is initialised; the icon is
	 * hidden then anyway.
	 */
	@Override
	public void setClearIconVisible(boolean visible) {
		super.setClearIconVisible(visible && isRemove);
	}
}
