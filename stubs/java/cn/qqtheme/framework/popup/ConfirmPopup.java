// Working replacement for the AndroidPicker fork (not served): a bottom popup with cancel/confirm (and add/edit for type 2) above the picker's content.
package cn.qqtheme.framework.popup;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class ConfirmPopup {
    /** Told of the buttons: confirm, and (type 2) add and edit. */
    public static abstract class OnConfirmListener {
        public abstract void onConfirm();

        public void onAdd() {
        }

        public void onEdit() {
        }
    }

    protected Activity activity;
    protected DisplayMetrics screen;
    private Dialog dialog;
    private FrameLayout body;
    private View topLine;
    private View addButton;
    private View editButton;
    private boolean topLineVisible = true;
    private int type;
    private OnConfirmListener onConfirmListener;

    public ConfirmPopup(Activity activity) {
        this.activity = activity;
        screen = activity.getResources().getDisplayMetrics();
    }

    /** The picker's content (wheels), made again each time the popup is shown. */
    protected abstract View initContentView();

    protected void setContentViewAfter(View contentView) {
    }

    /** Confirm pressed: tells the listener; pickers add their picked values. */
    protected void onSubmit() {
        if (onConfirmListener != null) {
            onConfirmListener.onConfirm();
        }
    }

    public void setOnConfirmListener(OnConfirmListener onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
    }

    public void setTopLineVisible(boolean topLineVisible) {
        this.topLineVisible = topLineVisible;
    }

    /** Type 2 adds the "添加" and "编辑" buttons to the top bar. */
    public void setType(int type) {
        this.type = type;
    }

    public void show() {
        showView();
    }

    /** Makes the content again (e.g. after its data changed) and shows the popup if it is not showing. */
    public void showView() {
        if (dialog == null) {
            createDialog();
        }
        topLine.setVisibility(topLineVisible ? View.VISIBLE : View.GONE);
        addButton.setVisibility(type == 2 ? View.VISIBLE : View.GONE);
        editButton.setVisibility(type == 2 ? View.VISIBLE : View.GONE);
        body.removeAllViews();
        View content = initContentView();
        body.addView(content);
        setContentViewAfter(content);
        if (!dialog.isShowing()) {
            dialog.show();
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private void createDialog() {
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout bar = new LinearLayout(activity);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.addView(button("取消", 0), new LinearLayout.LayoutParams(0, dp(44), 1));
        addButton = button("添加", 1);
        bar.addView(addButton, new LinearLayout.LayoutParams(0, dp(44), 1));
        editButton = button("编辑", 2);
        bar.addView(editButton, new LinearLayout.LayoutParams(0, dp(44), 1));
        bar.addView(button("确定", 3), new LinearLayout.LayoutParams(0, dp(44), 1));
        root.addView(bar);
        topLine = new View(activity);
        topLine.setBackgroundColor(0xFFDDDDDD);
        root.addView(topLine, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        body = new FrameLayout(activity);
        root.addView(body);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        window.setGravity(Gravity.BOTTOM);
    }

    private TextView button(String text, final int which) {
        TextView button = new TextView(activity);
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (which == 3) {
                    onSubmit();
                } else if (which == 1 && onConfirmListener != null) {
                    onConfirmListener.onAdd();
                } else if (which == 2 && onConfirmListener != null) {
                    onConfirmListener.onEdit();
                }
            }
        });
        return button;
    }

    private int dp(int dp) {
        return (int) (dp * screen.density);
    }
}
