// Working replacement for the AndroidPicker fork (not served): hour/minute wheels; confirm hands on the picked time ("09", "05").
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import cn.qqtheme.framework.util.DateUtils;
import cn.qqtheme.framework.widget.WheelView;

import java.util.Calendar;

public class TimePicker extends WheelPicker {
    public interface OnTimePickListener {
        void onTimePicked(String hour, String minute);
    }

    private OnTimePickListener listener;
    private int hour;
    private int minute;

    public TimePicker(Activity activity) {
        super(activity);
        Calendar now = Calendar.getInstance();
        hour = now.get(Calendar.HOUR_OF_DAY);
        minute = now.get(Calendar.MINUTE);
    }

    /** {hour, minute} as text, e.g. {"09", "30"}. */
    public void setSelectedItem(String[] hourMinute) {
        hour = Integer.parseInt(hourMinute[0].trim());
        minute = Integer.parseInt(hourMinute[1].trim());
    }

    public void setOnTimePickListener(OnTimePickListener listener) {
        this.listener = listener;
    }

    @Override
    protected View initContentView() {
        LinearLayout row = newRow();
        addWheel(row, numbers(0, 23), hour, "时", new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(boolean isUserScroll, int selectedIndex, String item) {
                hour = selectedIndex;
            }
        });
        addWheel(row, numbers(0, 59), minute, "分", new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(boolean isUserScroll, int selectedIndex, String item) {
                minute = selectedIndex;
            }
        });
        return row;
    }

    @Override
    protected void onSubmit() {
        super.onSubmit();
        if (listener != null) {
            listener.onTimePicked(DateUtils.fillZero(hour), DateUtils.fillZero(minute));
        }
    }
}
