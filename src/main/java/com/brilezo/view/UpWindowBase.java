package com.brilezo.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * 下拉弹出框的基类：全宽、高度随内容，点击外部关闭。子类只需 setContentView，调用方用
 * showAsDropDown(View) 显示在某个控件下方。
 */
public class UpWindowBase extends PopupWindow {

	protected Activity mContext;

	public UpWindowBase(Activity context) {
		super(context);
		mContext = context;
		setWidth(WindowManager.LayoutParams.MATCH_PARENT);
		setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		// 可获得焦点，点击外部区域时关闭
		setFocusable(true);
		setOutsideTouchable(true);
		// A background is needed for the outside touch to dismiss the window.
		setBackgroundDrawable(new ColorDrawable(0x00000000));
	}
}
