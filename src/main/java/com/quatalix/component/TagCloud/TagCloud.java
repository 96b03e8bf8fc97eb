/*
 * Lays out text tags from left to right and wraps to a new row when the next tag would pass the
 * content width, with 8dp between tags and between rows. Tags come either from plain names or from
 * StatefulTag items. For plain names, a click flips the tag's own checked look before the listener
 * hears of it; for StatefulTag items, a click only reaches the listener. Click handlers are
 * attached only while a listener is set, and onMeasure and onLayout walk the children with the
 * same wrapping rule.
 */
package com.quatalix.component.TagCloud;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

/**
 * 标签云：一个个标签从左到右排，排不下换行。
 * setTags 的标签点击时自己切换选中状态，再通知监听器；setStatefulTags 的标签只通知监听器，
 * 选中与否由监听器 setChecked。没有设监听器时标签不可点。
 */
public class TagCloud extends ViewGroup {

    public interface OnTagClickListener {
        void onTagClick(TagView tag);
    }

    private static final int COLOR_NORMAL = Color.parseColor("#999999");
    private static final int COLOR_CHECKED = Color.parseColor("#FF6C8C");

    private final int mSpacing;
    private OnTagClickListener mListener;
    private boolean mStateful;

    /**
     * Shared by every tag; it is attached only while mListener is non-null, so the listener call
     * below has a target.
     */
    private final OnClickListener mTagClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            TagView tag = (TagView) v;
            // In plain mode the tag flips its own state first, so the listener sees the new value.
            if (!mStateful) {
                tag.setChecked(!tag.isChecked());
            }
            mListener.onTagClick(tag);
        }
    };

    public TagCloud(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSpacing = dp(8);
    }

    public void setTags(String[] tags) {
        setTags(tags == null ? null : Arrays.asList(tags));
    }

    /** 空名字（null）不显示 */
    public void setTags(List<String> tags) {
        removeAllViews();
        mStateful = false;
        if (tags != null) {
            for (String name : tags) {
                if (name != null) {
                    addTag(name, false);
                }
            }
        }
    }

    public void setStatefulTags(List<StatefulTag> tags) {
        removeAllViews();
        mStateful = true;
        for (StatefulTag tag : tags) {
            addTag(tag.getName(), tag.isChecked());
        }
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        mListener = listener;
        for (int i = 0; i < getChildCount(); i++) {
            // Updates tags already present; together with the check in addTag, this means tags and
            // listener can be set in either order.
            getChildAt(i).setOnClickListener(listener == null ? null : mTagClick);
        }
    }

    private void addTag(String name, boolean checked) {
        // The position is the child count before adding, so it counts only tags actually shown:
        // names a, null, b get positions 0 and 1.
        TagView tag = new TagView(getContext(), getChildCount());
        tag.setText(name);
        tag.setChecked(checked);
        if (mListener != null) {
            tag.setOnClickListener(mTagClick);
        }
        addView(tag);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE : MeasureSpec.getSize(widthMeasureSpec);
        int lineWidth = maxWidth - getPaddingLeft() - getPaddingRight();
        int x = 0, y = 0, rowHeight = 0, usedWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Each tag may be at most one line wide, so a single long tag is capped instead of
            // running past the edge.
            child.measure(MeasureSpec.makeMeasureSpec(lineWidth, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            // A tag starts a new row only when it is not already first in its row, so a tag wider
            // than the line still gets a row of its own. Example with line width 300 and spacing
            // 16: widths 120, 120 and 100 put the third tag at 272 + 100 = 372 > 300, so it wraps
            // to row two.
            if (x > 0 && x + child.getMeasuredWidth() > lineWidth) {
                x = 0;
                y += rowHeight + mSpacing;
                rowHeight = 0;
            }
            x += child.getMeasuredWidth();
            // Recorded before the spacing is added, so the trailing gap of a row does not count
            // toward the width.
            usedWidth = Math.max(usedWidth, x);
            x += mSpacing;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        int width = usedWidth + getPaddingLeft() + getPaddingRight();
        int height = y + rowHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Uses the width actually given, then places children by the same rule as onMeasure, using
        // the sizes measured there.
        int lineWidth = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0, y = 0, rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            if (x > 0 && x + w > lineWidth) {
                x = 0;
                y += rowHeight + mSpacing;
                rowHeight = 0;
            }
            int left = getPaddingLeft() + x;
            int top = getPaddingTop() + y;
            child.layout(left, top, left + w, top + child.getMeasuredHeight());
            x += w + mSpacing;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * 一个标签：圆角边框的文字，选中时填充底色、白字。position 是它在标签云里的序号。
     */
    public static class TagView extends TextView {
        private final int position;
        private boolean checked;
        private final GradientDrawable background = new GradientDrawable();

        TagView(Context context, int position) {
            super(context);
            this.position = position;
            float density = getResources().getDisplayMetrics().density;
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            setSingleLine(true);
            setPadding((int) (8 * density), (int) (3 * density), (int) (8 * density), (int) (3 * density));
            background.setCornerRadius(3 * density);
            setBackgroundDrawable(background);
            setChecked(false);
        }

        public int getPosition() {
            return position;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
            // The stroke is at least one pixel, because density 0.75 would truncate to 0.
            int stroke = Math.max(1, (int) getResources().getDisplayMetrics().density);
            background.setStroke(stroke, checked ? COLOR_CHECKED : COLOR_NORMAL);
            background.setColor(checked ? COLOR_CHECKED : Color.TRANSPARENT);
            setTextColor(checked ? Color.WHITE : Color.parseColor("#666666"));
        }
    }
}
