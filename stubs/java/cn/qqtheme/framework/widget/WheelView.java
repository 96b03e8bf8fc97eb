// Working replacement for the AndroidPicker fork (not served): a scrolling wheel of items; the middle row (or a tapped one) is selected.
package cn.qqtheme.framework.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class WheelView extends ScrollView {
    public interface OnWheelViewListener {
        void onSelected(boolean isUserScroll, int selectedIndex, String item);
    }

    private final LinearLayout column;
    private final Paint linePaint = new Paint();
    private List<String> items = new ArrayList<String>();
    private int offset = 1;
    private int textSize = 16;
    private int textColorNormal = 0xFF999999;
    private int textColorFocus = 0xFF0288CE;
    private boolean lineVisible = true;
    private int itemHeight;
    private int selectedIndex;
    private OnWheelViewListener listener;

    /** Once scrolling stops, the row nearest the middle is selected and brought to it. */
    private final Runnable settle = new Runnable() {
        @Override
        public void run() {
            select(Math.round(getScrollY() / (float) itemHeight), true);
        }
    };

    public WheelView(Context context) {
        super(context);
        setVerticalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        addView(column);
        linePaint.setColor(0xFFDDDDDD);
        refill();
    }

    public void setTextSize(int sp) {
        textSize = sp;
        refill();
    }

    public void setTextColor(int textColorNormal, int textColorFocus) {
        this.textColorNormal = textColorNormal;
        this.textColorFocus = textColorFocus;
        paintRows();
    }

    public void setLineVisible(boolean lineVisible) {
        this.lineVisible = lineVisible;
        invalidate();
    }

    public void setLineColor(int lineColor) {
        linePaint.setColor(lineColor);
        invalidate();
    }

    /** Rows shown above and below the selected one. */
    public void setOffset(int offset) {
        this.offset = offset;
        refill();
    }

    /** New items; the first is selected (the listener is not told). */
    public void setItems(List<String> list) {
        items = new ArrayList<String>(list);
        selectedIndex = 0;
        refill();
        scrollTo(0, 0);
    }

    public void setOnWheelViewListener(OnWheelViewListener listener) {
        this.listener = listener;
    }

    /** Selects a row as if picked (the listener is told, not as a user scroll). */
    public void setSelectedIndex(int index) {
        select(index, false);
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    private void select(int index, boolean byUser) {
        if (items.isEmpty()) {
            return;
        }
        index = Math.max(0, Math.min(index, items.size() - 1));
        if (index != selectedIndex) {
            selectedIndex = index;
            paintRows();
            if (listener != null) {
                listener.onSelected(byUser, index, items.get(index));
            }
        }
        if (getScrollY() != index * itemHeight) {
            smoothScrollTo(0, index * itemHeight);
        }
    }

    private void refill() {
        column.removeAllViews();
        itemHeight = (int) (textSize * getResources().getDisplayMetrics().scaledDensity * 2.5f);
        for (int i = -offset; i < items.size() + offset; i++) {
            final int index = i;
            TextView row = new TextView(getContext());
            row.setGravity(Gravity.CENTER);
            row.setSingleLine(true);
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            if (i >= 0 && i < items.size()) {
                row.setText(items.get(i));
                row.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap picks the row, even the one already in the middle.
                        if (index == selectedIndex && listener != null) {
                            listener.onSelected(true, index, items.get(index));
                        }
                        select(index, true);
                    }
                });
            }
            column.addView(row, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, itemHeight));
        }
        paintRows();
        requestLayout();
    }

    private void paintRows() {
        for (int i = 0; i < column.getChildCount(); i++) {
            ((TextView) column.getChildAt(i)).setTextColor(i - offset == selectedIndex ? textColorFocus : textColorNormal);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(itemHeight * (offset * 2 + 1), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        scrollTo(0, selectedIndex * itemHeight);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        removeCallbacks(settle);
        postDelayed(settle, 120);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (lineVisible) {
            int top = getScrollY() + offset * itemHeight;
            canvas.drawLine(0, top, getWidth(), top, linePaint);
            canvas.drawLine(0, top + itemHeight, getWidth(), top + itemHeight, linePaint);
        }
    }
}
