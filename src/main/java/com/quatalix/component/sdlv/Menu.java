/*
 * Holds the row background and the ordered buttons for SlideAndDragListView; the list reads both
 * fields directly and sums the button widths for the swipe distance.
 */
package com.quatalix.component.sdlv;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/**
 * SlideAndDragListView 每一行的侧滑菜单：行的底色和按钮（按加入的顺序从左到右，序号从 0 起）。
 */
public class Menu {
    final Drawable itemBackground;
    final List<MenuItem> items = new ArrayList<>();

    /**
     * @param itemBackground 行内容的底色（盖住菜单）
     * @param wannaOver      是否允许滑过菜单的宽度；这里行最多滑出整个菜单，不再往外滑
     */
    public Menu(Drawable itemBackground, boolean wannaOver) {
        this.itemBackground = itemBackground;
    }

    public void addItem(MenuItem item) {
        items.add(item);
    }
}
