/*
 * Bottom popup for picking a birthday. The layout supplies confirm and exit buttons plus a
 * container, and setDateShow creates a spinner-style DatePicker in that container on first use and
 * moves it to the given date. Both buttons close the popup 100 ms after the tap; confirm then
 * passes the confirm view to the caller's listener, which can read the date with getChoosedDate.
 */
package com.brilezo.view;

import android.app.Activity;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import com.brilezo.R;

public class ChooseBirthdayPopuWindow extends ShadowButtomPopWindow {

	private View mView;
	private TextView mEnsure;// 确认
	private TextView mExit;// 退出
	private String mBirthday;
	private ViewGroup container;
	private View.OnClickListener mClickListener = null;
	private DatePicker mDatePicker;

	@SuppressWarnings("deprecation")
	public ChooseBirthdayPopuWindow(Activity context,
			View.OnClickListener clickListener) {
		// 设置可以获得点击事件
		super(context, true);
		mView = View.inflate(context,
				R.layout.popuwindow_birthday_choose, null);
		setContentView(mView);

		mClickListener = clickListener;
		mEnsure = (TextView) mView
				.findViewById(R.id.popuwindow_birthday_choose_tv_ensure);
		mExit = (TextView) mView
				.findViewById(R.id.popuwindow_birthday_choose_tv_exit);
		container = (ViewGroup) mView
				.findViewById(R.id.popuwindow_birthday_choose_fl_date_picker);

		mEnsure.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// Dismiss and callback run 100 ms later from the view's message queue; the
						// isShowing check skips dismiss if the popup has already closed by then.
						mView.postDelayed(new Runnable() {

							@Override
							public void run() {

								if (isShowing()) {
									dismiss();
								}
								if (mClickListener != null) {
									mClickListener.onClick(mEnsure);
								}

							}
						}, 100);
					}
				});

		mExit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				mView.postDelayed(new Runnable() {

					@Override
					public void run() {

						if (isShowing()) {
							dismiss();
						}

					}
				}, 100);
			}
		});
	}

	public void setDatePickerView(View view) {
		// Clearing first keeps exactly one picker view in the container.
		container.removeAllViews();
		container.addView(view);
	}

	/** 设置选择器显示的日期，如 "1990-01-01"（月、日可不补零） */
	public void setDateShow(String date) {
		if (mDatePicker == null) {
			// The Holo theme gives the compact spinner picker rather than a full calendar.
			mDatePicker = new DatePicker(new ContextThemeWrapper(mView.getContext(), android.R.style.Theme_Holo_Light));
			mDatePicker.setCalendarViewShown(false);
			setDatePickerView(mDatePicker);
		}
		// Splits on any run of non-digits, so "1990-1-5" gives [1990, 1, 5]; fewer than three
		// numbers throws ArrayIndexOutOfBoundsException.
		String[] ymd = date.trim().split("[^0-9]+");
		// DatePicker months are zero-based, hence the minus one: the example becomes
		// updateDate(1990, 0, 5).
		mDatePicker.updateDate(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2]));
	}

	/** 选择器上的日期，格式 "yyyy-MM-dd"；未调用 setDateShow 时为 null */
	public String getChoosedDate() {
		if (mDatePicker == null) {
			return null;
		}
		// Adds the month back and zero-pads, so year 1990, month 0, day 5 reads "1990-01-05".
		return String.format("%04d-%02d-%02d", mDatePicker.getYear(), mDatePicker.getMonth() + 1, mDatePicker.getDayOfMonth());
	}

	// 获得用户选择的日期
	public String getChooseDate() {
		return mBirthday;
	}

}
