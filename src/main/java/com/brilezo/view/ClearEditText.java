/*
 * EditText that shows a clear icon on its right while it is focused and non-empty, and empties
 * itself when a touch is released over that icon. Visibility is recomputed in two places: the text
 * watcher on each edit while focused, and onFocusChanged on focus gain or loss. The icon is
 * swapped in and out of the right compound-drawable slot, leaving the other three slots to the
 * layout.
 */
package com.brilezo.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 带清除图标的输入框：有焦点且有内容时右侧显示清除图标，点击图标清空内容
 */
public class ClearEditText extends EditText {

	/** 清除图标：布局里的 drawableRight，没有时用系统的清除图标 */
	private Drawable mClearDrawable;

	public ClearEditText(Context context) {
		super(context);
		init();
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// Index 2 is the right drawable; it has to be read before setClearIconVisible(false)
		// removes it from that slot.
		mClearDrawable = getCompoundDrawables()[2];
		if (mClearDrawable == null) {
			mClearDrawable = ContextCompat.getDrawable(getContext(), android.R.drawable.ic_menu_close_clear_cancel);
			// Sized to the text, so the icon does not make the field taller.
			int size = (int) (getTextSize() * 1.2f);
			// setCompoundDrawables does not size drawables itself, so bounds are set here for both
			// branches.
			mClearDrawable.setBounds(0, 0, size, size);
		} else {
			mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
		}
		setClearIconVisible(false);
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (hasFocus()) {
					setClearIconVisible(s.length() > 0);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * A caller that sets its own OnFocusChangeListener still gets this, since it is the view's own
	 * focus callback.
	 */
	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		setClearIconVisible(focused && getText().length() > 0);
	}

	/** 抬起的位置落在清除图标上时清空内容 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The tap is only tested while the icon is shown, that is, while the right slot is filled.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
			int right = getWidth() - getPaddingRight();
			// The hit area is the icon's width measured in from the right padding edge, and the
			// vertical position is not checked. For example, with width 300, right padding 10 and
			// a 40 px icon, x must lie between 250 and 290.
			if (event.getX() > right - mClearDrawable.getBounds().width() && event.getX() < right) {
				setText("");
			}
		}
		// The event still goes to EditText whether or not the text was cleared.
		return super.onTouchEvent(event);
	}

	/** 显示或隐藏清除图标，其他方向的图标保持不变 */
	public void setClearIconVisible(boolean visible) {
		Drawable[] d = getCompoundDrawables();
		setCompoundDrawables(d[0], d[1], visible ? mClearDrawable : null, d[3]);
	}
}
