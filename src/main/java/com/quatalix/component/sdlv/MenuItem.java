/*
 * Immutable button description copied from a Builder; SlideAndDragListView reads the four fields
 * directly to build each button.
 */
package com.quatalix.component.sdlv;

import android.graphics.drawable.Drawable;

/**
 * 侧滑菜单的一个按钮：宽度、底色、文字和文字颜色，用 Builder 生成。
 */
public class MenuItem {
    final int width;
    final Drawable background;
    final String text;
    final int textColor;

    private MenuItem(Builder builder) {
        width = builder.width;
        background = builder.background;
        text = builder.text;
        textColor = builder.textColor;
    }

    /**
     * Fields left unset keep Java defaults: width 0 makes a zero-width button that adds nothing to
     * the swipe distance, and text color 0 is fully transparent.
     */
    public static class Builder {
        private int width;
        private Drawable background;
        private String text;
        private int textColor;

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setBackground(Drawable background) {
            this.background = background;
            return this;
        }

        public Builder setText(String text) {
            this.text = text;
            return this;
        }

        public Builder setTextColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        public MenuItem build() {
            return new MenuItem(this);
        }
    }
}
