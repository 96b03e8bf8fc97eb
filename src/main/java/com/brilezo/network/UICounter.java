/*
 * Pairs a Dialog with a counter that starts at 1; plusOne and reduceOne return the count after
 * changing it.
 */
package com.brilezo.network;

import android.app.Dialog;

/**
 * 与一个Dialog关联的计数器
 */
public class UICounter {

    private int count;
    private Dialog dialog;

    {
        count = 1;
    }

    public UICounter(Dialog dialog) {
        this.dialog = dialog;
    }

    public int plusOne() {
        return ++count;
    }

    public int reduceOne() {
        return --count;
    }

    public Dialog getDialog() {
        return dialog;
    }
}
