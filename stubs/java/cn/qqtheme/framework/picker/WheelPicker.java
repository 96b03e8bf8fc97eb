// Working replacement for the AndroidPicker fork (not served): the base of the wheel pickers (colours, offset, wheels made alike).
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.qqtheme.framework.popup.ConfirmPopup;
import cn.qqtheme.framework.util.DateUtils;
import cn.qqtheme.framework.widget.WheelView;

import java.util.ArrayList;
import java.util.List;

public abstract class WheelPicker extends ConfirmPopup {
    protected int textColorNormal = 0xFF999999;
    protected int textColorFocus = 0xFF0288CE;
    protected int lineColor = 0xFFDDDDDD;
    protected int offset = 2;

    public WheelPicker(Activity activity) {
        super(activity);
    }

    /** The colour of the selected item. */
    public void setTextColor(int textColorFocus) {
        this.textColorFocus = textColorFocus;
    }

    /** Adds to the row a wheel of items (selecting one) followed by a label. */
    protected WheelView addWheel(LinearLayout row, List<String> items, int selectedIndex, String label,
                                 WheelView.OnWheelViewListener listener) {
        WheelView wheel = new WheelView(activity);
        wheel.setTextColor(textColorNormal, textColorFocus);
        wheel.setLineColor(lineColor);
        wheel.setOffset(offset);
        wheel.setItems(items);
        wheel.setSelectedIndex(selectedIndex);
        wheel.setOnWheelViewListener(listener);
        row.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        TextView text = new TextView(activity);
        text.setText(label);
        text.setTextColor(textColorFocus);
        row.addView(text);
        return wheel;
    }

    protected LinearLayout newRow() {
        LinearLayout row = new LinearLayout(activity);
        row.setGravity(Gravity.CENTER);
        return row;
    }

    /** "01", "02", ... for the numbers from..to. */
    protected static List<String> numbers(int from, int to) {
        List<String> list = new ArrayList<String>();
        for (int i = from; i <= to; i++) {
            list.add(DateUtils.fillZero(i));
        }
        return list;
    }
}
