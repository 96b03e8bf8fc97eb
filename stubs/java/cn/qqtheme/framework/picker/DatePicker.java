// Working replacement for the AndroidPicker fork (not served): year/month/day wheels; confirm hands on the picked date ("2016", "05", "07").
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import cn.qqtheme.framework.util.DateUtils;
import cn.qqtheme.framework.widget.WheelView;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class DatePicker extends WheelPicker {
    public interface OnYearMonthDayPickListener {
        void onDatePicked(String year, String month, String day);
    }

    private OnYearMonthDayPickListener listener;
    private int startYear = 1900;
    private int endYear = 2100;
    private int year;
    private int month;
    private int day;
    private WheelView dayWheel;

    public DatePicker(Activity activity) {
        super(activity);
        Calendar now = Calendar.getInstance();
        year = now.get(Calendar.YEAR);
        month = now.get(Calendar.MONTH) + 1;
        day = now.get(Calendar.DAY_OF_MONTH);
    }

    public void setRange(int startYear, int endYear) {
        this.startYear = startYear;
        this.endYear = endYear;
    }

    /** month counts from 1. */
    public void setSelectedItem(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public void setOnDatePickListener(OnYearMonthDayPickListener listener) {
        this.listener = listener;
    }

    @Override
    protected View initContentView() {
        year = Math.max(startYear, Math.min(year, endYear));
        LinearLayout row = newRow();
        addWheel(row, numbers(startYear, endYear), year - startYear, "年", new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(boolean isUserScroll, int selectedIndex, String item) {
                year = startYear + selectedIndex;
                fillDays();
            }
        });
        addWheel(row, numbers(1, 12), month - 1, "月", new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(boolean isUserScroll, int selectedIndex, String item) {
                month = selectedIndex + 1;
                fillDays();
            }
        });
        dayWheel = addWheel(row, numbers(1, daysInMonth()), 0, "日", new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(boolean isUserScroll, int selectedIndex, String item) {
                day = selectedIndex + 1;
            }
        });
        fillDays();
        return row;
    }

    /** The day wheel holds the days of the selected month, keeping the day (or the month's last). */
    private void fillDays() {
        if (dayWheel == null) {
            return;
        }
        int days = daysInMonth();
        int selected = Math.max(1, Math.min(day, days)) - 1;
        dayWheel.setItems(numbers(1, days));
        dayWheel.setSelectedIndex(selected);
        day = selected + 1;
    }

    private int daysInMonth() {
        return new GregorianCalendar(year, month - 1, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    @Override
    protected void onSubmit() {
        super.onSubmit();
        if (listener != null) {
            listener.onDatePicked(String.valueOf(year), DateUtils.fillZero(month), DateUtils.fillZero(day));
        }
    }
}
