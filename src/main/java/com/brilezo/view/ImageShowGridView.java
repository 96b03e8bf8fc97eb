/*
 * Grid of square image cells that grows by rows as images are added. Callers fetch views in order
 * with getImageView(0), getImageView(1) and so on, which reuses existing children, then call
 * removeOverImageview to drop views left over from a longer previous set. onMeasure derives the
 * cell size and row count from the width, column count and spacing, and onLayout places the
 * children row by row. Click reporting stays off until setImageShowItemClickListener turns it on
 * for existing and later views.
 */
package com.brilezo.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lidroid.xutils.util.LogUtils;

/** 分组多个图片的展示控件 */
@SuppressLint("ViewConstructor")
public class ImageShowGridView extends ViewGroup
{

	/** 每行个数 */
	private int mCulomNums = 4;
	/** 子行总个数 */
	private int mLines = 1;
	private int mRange = 0;
	private int mWidth;
	private int mHeight;
	private int mHoriSpacing = 10;
	private int mVertSpacing = 10;
	private Context mContext;
	private childrenClick mClick;
	private int mIndexAdd;
	private ImageShowItemClickListener mImageShowItemClickListener;
	private boolean mNeedClick;

	public interface ImageShowItemClickListener
	{
		void onItemClick(View v, int position);
	}

	public ImageShowGridView(Context context)
	{
		super(context);
		init(context);
	}

	public ImageShowGridView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}

	public ImageShowGridView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context)
	{
		mContext = context;
		mClick = new childrenClick();
		mNeedClick = false;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// 测量出每一行的高度和每列的宽度
		mWidth = getMeasuredWidth();
		mHeight = getMeasuredHeight();
		// Cell side, rounded to nearest: width 430, 4 columns and spacing 10 give (430 - 30) / 4 =
		// 100.
		mRange = (int) ((mWidth - (getmCulomNums() - 1.0f) * mHoriSpacing) / getmCulomNums() + 0.5f);
		// Ceiling division: 6 children in 4 columns give 2 rows, so the height becomes 2 * 100 +
		// 10 = 210. With no children the height is 0.
		mLines = (getChildCount() + (getmCulomNums() - 1)) / getmCulomNums();
		int height = 0;
		if (mLines > 1)
			height = mLines * mRange + (mLines - 1) * mVertSpacing;
		else
			height = mLines * mRange;
		LogUtils.e("zwz widht=" + mWidth + ",height=" + height);
		this.setMeasuredDimension(getMeasuredWidth(), height);
		return;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		int index = 0;
		int top = 0;
		for (int i = 0; i < mLines; i++)
		{
			int left = 0;
			for (int j = 0; j < getmCulomNums(); j++, index++)
			{
				if (index >= getChildCount())
					return;
				View v = getChildAt(index);
				int rs = left + mRange;
				int bs = top + mRange;
				if ((j + 1) == getmCulomNums())
				{
					// The last column stretches to the full width to absorb rounding in mRange.
					rs = mWidth;
				}
				LogUtils.e("l=" + left + ",t=" + top + ",r=" + rs + ",b=" + bs);
				v.layout(left, top, rs, bs);
				left += (mRange + mHoriSpacing);
			}
			top += (mRange + mVertSpacing);
		}
	}

	/**
	 * 获取当前的控件(如果已经被创建就直接拿回来使用,没有创建就创建一个),如果index之后的View需要隐藏,那么在这之前调用
	 * removeOverImageview();参数index就是按照添加imageview的顺序排序,然后调用获得的imageview如果是NetWorkimageView就需要重置,但是如果是后面再次添加的就不需要重置了.
	 */
	public ImageView getImageView(int index)
	{
		ImageView imageView;
		this.mIndexAdd = index;
		// A new view is appended at the end, not at index, so positions match only if indices are
		// requested without gaps.
		if (index + 1 > getChildCount())
		{
			imageView = new ImageView(mContext);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			imageView.setLayoutParams(lp);
			addClickListener(imageView);
			addView(imageView);
		}
		else
			imageView = (ImageView) getChildAt(index);
		return imageView;
	}

	/** 设置水平间距 */
	public void setHoriSpacing(int px)
	{
		mHoriSpacing = px;
	}

	/** 设置竖直间距 */
	public void setVertSpacing(int px)
	{
		mVertSpacing = px;
	}

	public int getmCulomNums()
	{
		return mCulomNums;
	}

	public void setmCulomNums(int mCulomNums)
	{
		this.mCulomNums = mCulomNums;
	}

	/** 当前图片有可能是多张的图片可能会在某次调用后减少,那么上次调用getImageView()就需要移除多余的imageView */
	public void removeOverImageview()
	{
		// Keeps children 0 to mIndexAdd: after five images, requesting indices 0 to 2 and then
		// calling this removes children 4 and 3.
		if (getChildCount() > (mIndexAdd + 1))
		{
			for (int i = getChildCount() - 1; i > mIndexAdd; i--)
			{
				removeViewAt(i);
			}
		}
	}

	public void addClickListener(View v)
	{
		if (mNeedClick)
			v.setOnClickListener(mClick);
	}

	public void setImageShowItemClickListener(ImageShowItemClickListener listener)
	{
		mImageShowItemClickListener = listener;
		// Set before the loop so addClickListener attaches to the current children and to any
		// created later.
		mNeedClick = true;
		for (int i = 0; i < getChildCount(); i++)
		{
			addClickListener(getChildAt(i));
		}
	}

	public class childrenClick implements OnClickListener
	{

		@Override
		public void onClick(View v)
		{
			for (int i = 0; i < getChildCount(); i++)
			{
				if (v == getChildAt(i))
				{
					if (mImageShowItemClickListener != null)
					{
						// Reports the grid itself as the view, together with the tapped child's
						// position.
						mImageShowItemClickListener.onItemClick(ImageShowGridView.this, i);
					}
					break;
				}
			}
		}
	}
}
