/*
 * Time-picking variant of ChooseBirthdayPopuWindow: it passes the activity and listener to that
 * class and installs a 24-hour TimePicker through setDatePickerView. setDateShow fills the picker
 * from text, and getChoosedDate formats the picker's value back.
 */
package com.brilezo.view;

import android.app.Activity;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.TimePicker;

/**
 * 底部弹出的时间选择框（24小时制），确认时通知调用方的监听，由其调用 getChoosedDate 取时间
 */
public class ChooseTimePopWindow extends ChooseBirthdayPopuWindow {

	private TimePicker mTimePicker;

	@SuppressWarnings("deprecation")
	public ChooseTimePopWindow(Activity context, View.OnClickListener clickListener) {
		super(context, clickListener);
		// The Holo Light theme wrapper gives the picker that look whatever the activity's theme
		// is.
		mTimePicker = new TimePicker(new ContextThemeWrapper(context, android.R.style.Theme_Holo_Light));
		mTimePicker.setIs24HourView(true);
		setDatePickerView(mTimePicker);
	}

	/** 设置选择器显示的时间，如 "14:05" */
	@SuppressWarnings("deprecation")
	@Override
	public void setDateShow(String time) {
		// Splits on any run of non-digits, so "14:05" and "14.05" both give 14 and 5; text with
		// fewer than two numbers throws.
		String[] hm = time.trim().split("[^0-9]+");
		mTimePicker.setCurrentHour(Integer.parseInt(hm[0]));
		mTimePicker.setCurrentMinute(Integer.parseInt(hm[1]));
	}

	/** 选择器上的时间，格式 "H:mm"，如 "9:05" */
	@SuppressWarnings("deprecation")
	@Override
	public String getChoosedDate() {
		// The output is in a form setDateShow parses, so a value read here can be fed back in.
		return mTimePicker.getCurrentHour() + ":" + String.format("%02d", mTimePicker.getCurrentMinute());
	}
}
