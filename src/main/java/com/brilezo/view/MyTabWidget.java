/*
 * Builds a row of equally wide text tabs from the layout's android:entries and highlights one of
 * them. A click first recolors the tabs through setTabsDisplay, except on index 2, and then
 * reports the index to the listener. The host can call setTabsDisplay on its own to move the
 * highlight without a callback.
 */
package com.brilezo.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brilezo.R;

/**
 * 底部导航栏：文字标签取自布局的 android:entries，选中的一个用 color_1 显示。
 * 点击标签时回调 onTabSelected(index, true)，true 表示由用户点击（问答标签据此弹出窗口）。
 */
public class MyTabWidget extends LinearLayout {

	/** 问答标签：点击只弹出窗口，选中状态由宿主决定，这里不切换 */
	private static final int POPUP_INDEX = 2;

	private OnTabSelectedListener mListener;
	private int mSelectedColor;
	private int mUnSelectedColor;

	public interface OnTabSelectedListener {
		void onTabSelected(int index, boolean isShowPoPup);
	}

	public MyTabWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Only one attribute is requested, so its value sits at index 0. The TypedArray is
		// recycled once the titles have been read.
		TypedArray a = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.entries });
		init(context, a.getTextArray(0));
		a.recycle();
	}

	/** titles：标签文字，顺序即 onTabSelected 的 index */
	private void init(Context context, CharSequence[] titles) {
		setOrientation(HORIZONTAL);
		mSelectedColor = ContextCompat.getColor(context, R.color.color_1);
		mUnSelectedColor = ContextCompat.getColor(context, R.color.color_11);
		// Each tab is 50 dp tall, converted to pixels with the screen density.
		int height = (int) (50 * context.getResources().getDisplayMetrics().density);
		for (int i = 0; i < titles.length; i++) {
			TextView tab = new TextView(context);
			tab.setText(titles[i]);
			tab.setGravity(Gravity.CENTER);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			// A final copy of the loop index, so each click listener reports its own tab.
			final int index = i;
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (index != POPUP_INDEX) {
						setTabsDisplay(index);
					}
					if (mListener != null) {
						// The second argument is always true here, because this path is only
						// reached by a user click.
						mListener.onTabSelected(index, true);
					}
				}
			});
			// A width of 0 with weight 1 gives every tab an equal share of the row.
			addView(tab, new LayoutParams(0, height, 1));
		}
		// The first tab starts highlighted without any callback.
		setTabsDisplay(0);
	}

	public void setOnTabSelectedListener(OnTabSelectedListener listener) {
		mListener = listener;
	}

	/** 只改变标签的选中显示，不回调监听 */
	public void setTabsDisplay(int index) {
		for (int i = 0; i < getChildCount(); i++) {
			// Every child is cast to TextView, so only the tabs added by init may be children. An
			// index with no tab leaves every tab unselected.
			TextView tab = (TextView) getChildAt(i);
			tab.setSelected(i == index);
			tab.setTextColor(i == index ? mSelectedColor : mUnSelectedColor);
		}
	}
}
