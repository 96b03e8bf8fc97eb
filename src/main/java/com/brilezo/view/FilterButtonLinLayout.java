/*
 * Vertical list of filter rows. Each row is inflated from layout_filter_button and wrapped in a
 * FilterButton, and a tap is reported as the row's position plus the inType passed to
 * addShowTexts. The tapped position is kept so getClickedButton can return the matching
 * FilterButton.
 */
package com.brilezo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.brilezo.R;
import com.brilezo.model.FilterButton;

import java.util.ArrayList;
import java.util.List;

/**
 * 竖排的列表,网页的line horizon显示view
 * 
 * 
 */
public class FilterButtonLinLayout extends LinearLayout
{

	private List<FilterButton> mButtons;

	private int mIntype;

	private FilterButtonClickListener mButtonClickListener;

	private int mClickedIndex;

	public interface FilterButtonClickListener
	{
		void onClick(int inType, int index);
	}

	public FilterButtonLinLayout(Context context)
	{
		super(context);
		init();
	}

	public FilterButtonLinLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	public FilterButtonLinLayout(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init();
	}

	private void init()
	{
		mButtons = new ArrayList<FilterButton>();
	}

	/**
	 * 添加文字和点击事件
	 */
	public void addShowTexts(final int inType, String[] strs)
	{
		// This is a single field, so after several calls every row reports the most recent inType.
		mIntype = inType;
		for (int i = 0; i < strs.length; i++)
		{
			View v = View.inflate(getContext(), R.layout.layout_filter_button, null);
			FilterButton fb = new FilterButton(v, strs[i]);
			addView(v, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			mButtons.add(fb);
			v.setOnClickListener(new OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					// The position comes from scanning children, so it matches mButtons only when
					// these rows are the only children.
					for (int i = 0; i < getChildCount(); i++)
					{
						if (v == getChildAt(i))
						{
							if (mButtonClickListener != null)
							{
								// Recorded only while a listener is set; otherwise
								// getClickedButton keeps the previous index, which starts at 0.
								mClickedIndex = i;
								mButtonClickListener.onClick(mIntype, mClickedIndex);
							}
							break;
						}
					}
				}
			});
		}

	}

	/**
	 * 获得被点击的按钮
	 */
	public FilterButton getClickedButton()
	{
		return mButtons.get(mClickedIndex);
	}

	/**
	 * 添加点击事件
	 */
	public void addButtonListener(FilterButtonClickListener listener)
	{
		mButtonClickListener = listener;
	}

}
