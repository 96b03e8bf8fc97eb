/*
 * Wraps every row from the caller's adapter in an ItemView, whose content layer sits over
 * right-aligned menu buttons and slides by translationX. On a touch down the list notes the row
 * under the finger and closes any other open row. A mostly horizontal move past the touch slop
 * becomes a swipe that cancels the list's own press and scroll, and the release snaps the row
 * fully open or shut. At most one row is tracked as open, and reuse, a button click or a row click
 * closes it.
 */
package com.quatalix.component.sdlv;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 可以侧滑出菜单的 ListView：一行向左滑，露出右边的 Menu 按钮；滑过菜单一半松手则停在打开的位置，
 * 否则收回。点按钮调用 OnMenuItemClickListener（行号、按钮序号、方向），然后收回菜单；
 * 点行调用 OnListItemClickListener（菜单打开时点行只是收回菜单）。
 */
public class SlideAndDragListView<T> extends ListView {

    public interface OnListItemClickListener {
        void onListItemClick(View v, int position);
    }

    public interface OnMenuItemClickListener {
        /** 返回值：菜单随后怎样（这里总是收回） */
        int onMenuItemClick(View v, int itemPosition, int buttonPosition, int direction);
    }

    /** 菜单在行的右边，向左滑出 */
    private static final int DIRECTION_RIGHT_MENU = -1;

    private final int mTouchSlop;
    private Menu mMenu;
    private OnListItemClickListener mItemListener;
    private OnMenuItemClickListener mMenuListener;
    private float mDownX;
    private float mDownY;
    /**
     * The row's offset when the swipe began, so dragging an open row continues from its open
     * position.
     */
    private float mStartTranslation;
    /**
     * The row under the finger at the last down, or null for headers, footers and empty space.
     */
    private ItemView mTouchItem;
    private ItemView mOpenItem;
    private boolean mSwiping;

    public SlideAndDragListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        super.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mOpenItem != null) {
                    closeMenu();
                } else if (mItemListener != null) {
                    mItemListener.onListItemClick(view, position - getHeaderViewsCount());
                }
            }
        });
    }

    public void setMenu(Menu menu) {
        mMenu = menu;
    }

    public void setOnListItemClickListener(OnListItemClickListener listener) {
        mItemListener = listener;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mMenuListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Every adapter is wrapped, so each row is an ItemView; null passes straight through.
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mDownY = ev.getY();
            mSwiping = false;
            int position = pointToPosition((int) mDownX, (int) mDownY);
            // Child indexes start at the first visible row: touching position 7 when 5 is first
            // gives child 2.
            View row = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
            mTouchItem = row instanceof ItemView ? (ItemView) row : null;
            // Touching a different row closes the open one before anything else happens.
            if (mOpenItem != null && mOpenItem != mTouchItem) {
                closeMenu();
            }
        } else if (action == MotionEvent.ACTION_MOVE && !mSwiping && startSwipe(ev)) {
            // Taking the gesture here keeps child views from getting the rest of it.
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (mSwiping || startSwipe(ev)) {
                    // The offset is the start offset plus the movement since the swipe began,
                    // clamped between minus the menu width and 0. Example: with a 300px menu, an
                    // open row at -300 dragged 120px to the right sits at -180.
                    float x = mStartTranslation + ev.getX() - mDownX;
                    mTouchItem.content.setTranslationX(Math.max(-menuWidth(), Math.min(0, x)));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mSwiping) {
                    mSwiping = false;
                    // Past half the menu width the row snaps open, so -180 is beyond -150 and that
                    // row stays open; otherwise it snaps shut and is no longer the open row.
                    if (mTouchItem.content.getTranslationX() < -menuWidth() / 2f) {
                        mTouchItem.content.setTranslationX(-menuWidth());
                        mOpenItem = mTouchItem;
                    } else {
                        mTouchItem.content.setTranslationX(0);
                        if (mOpenItem == mTouchItem) {
                            mOpenItem = null;
                        }
                    }
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    /** 横向滑动超过 touch slop 且比纵向多，就开始滑这一行 */
    private boolean startSwipe(MotionEvent ev) {
        float dx = ev.getX() - mDownX;
        float dy = ev.getY() - mDownY;
        // With no menu, or no ItemView under the finger, there is no swipe, and the move must be
        // mostly horizontal.
        if (mMenu == null || mTouchItem == null || Math.abs(dx) <= mTouchSlop || Math.abs(dx) <= Math.abs(dy)) {
            return false;
        }
        mSwiping = true;
        // Restarting the distance from here keeps the row from jumping by the slop.
        mDownX = ev.getX();
        mStartTranslation = mTouchItem.content.getTranslationX();
        // 取消列表自己的按下、长按和滚动
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.onTouchEvent(cancel);
        cancel.recycle();
        if (getParent() != null) {
            // Stops ancestors from intercepting the rest of this gesture.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return true;
    }

    private void closeMenu() {
        if (mOpenItem != null) {
            mOpenItem.content.setTranslationX(0);
            mOpenItem = null;
        }
    }

    private int menuWidth() {
        // Summed on each call, so it reflects the menu's current items; an empty menu gives 0, and
        // rows never open.
        int width = 0;
        for (MenuItem item : mMenu.items) {
            width += item.width;
        }
        return width;
    }

    private static Drawable copy(Drawable drawable) {
        // A new instance from the constant state gives each row its own drawable, so rows do not
        // share bounds or state; without a constant state the same instance is reused.
        return drawable == null || drawable.getConstantState() == null ? drawable
                : drawable.getConstantState().newDrawable();
    }

    /** 菜单按钮的点击：按钮的 tag 是它的序号，按钮在 ItemView 的菜单里 */
    private final OnClickListener mButtonClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Goes from the button to its button row and then to the ItemView; item.position is
            // the wrapped adapter's position, which already excludes list headers.
            ItemView item = (ItemView) v.getParent().getParent();
            if (mMenuListener != null) {
                mMenuListener.onMenuItemClick(v, item.position, (Integer) v.getTag(), DIRECTION_RIGHT_MENU);
            }
            closeMenu();
        }
    };

    /** 一行：底下是菜单按钮（靠右），上面盖着适配器给的内容 */
    private static class ItemView extends FrameLayout {
        final FrameLayout content;
        int position;

        ItemView(Context context, Menu menu, OnClickListener buttonClick) {
            super(context);
            content = new FrameLayout(context);
            if (menu != null) {
                LinearLayout buttons = new LinearLayout(context);
                for (int i = 0; i < menu.items.size(); i++) {
                    MenuItem item = menu.items.get(i);
                    TextView button = new TextView(context);
                    button.setGravity(Gravity.CENTER);
                    button.setText(item.text);
                    button.setTextColor(item.textColor);
                    button.setBackgroundDrawable(copy(item.background));
                    button.setTag(i);
                    button.setOnClickListener(buttonClick);
                    buttons.addView(button, new LinearLayout.LayoutParams(item.width, LayoutParams.MATCH_PARENT));
                }
                // The buttons are added first and the content second, so the content, with its
                // background, covers them until it slides left.
                addView(buttons, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.RIGHT));
                content.setBackgroundDrawable(copy(menu.itemBackground));
            }
            addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    /** 把适配器的每一行放进 ItemView */
    private class MenuAdapter extends BaseAdapter {
        private final ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public int getViewTypeCount() {
            // Type counts pass through, so a recycled ItemView holds a content child of the type
            // the wrapped adapter expects.
            return adapter.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.getItemViewType(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemView item = convertView instanceof ItemView ? (ItemView) convertView
                    : new ItemView(getContext(), mMenu, mButtonClick);
            View old = item.content.getChildCount() > 0 ? item.content.getChildAt(0) : null;
            // The previous content child is offered as the wrapped adapter's convertView, so that
            // adapter's own recycling keeps working; only a new view replaces it.
            View view = adapter.getView(position, old, item.content);
            if (view != old) {
                item.content.removeAllViews();
                item.content.addView(view);
            }
            item.position = position;
            // A recycled row may have been open, so it is shut and no longer counts as the open
            // row.
            item.content.setTranslationX(0);
            if (item == mOpenItem) {
                mOpenItem = null;
            }
            return item;
        }
    }
}
