/*
 * Builds a rounded, untitled confirmation dialog entirely in code. Builder collects strings,
 * colours and listeners. create assembles a vertical layout of an optional title, the message, a
 * divider line and a row of up to two equal-width text buttons, then sizes the window. A button
 * tap calls its listener with the dialog and a which-code, or dismisses the dialog when no
 * listener was given.
 */
package com.brilezo.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brilezo.R;

/**
 * 提示对话框：标题、内容，下方左边确定(positive)按钮、右边取消(negative)按钮。
 * 按钮只通知监听(which 为 BUTTON_POSITIVE / BUTTON_NEGATIVE)，由监听自己 dismiss。
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context) {
		super(context);
	}

	public static class Builder {
		private Context context;
		private String title;
		private String message;
		private String positiveButtonText;
		private String negativeButtonText;
		private DialogInterface.OnClickListener positiveButtonClickListener;
		private DialogInterface.OnClickListener negativeButtonClickListener;
		/** 0 表示使用默认颜色 */
		private int titleTextColor;
		/**
		 * As with titleTextColor, 0 selects the default, so the colour value 0 itself cannot be
		 * requested here or in leftBtnTextColor.
		 */
		private int msgTextColor;
		private int leftBtnTextColor;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(int title) {
			// Resource ids are resolved to strings at once, so create only ever handles strings.
			this.title = context.getString(title);
			return this;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(int message) {
			this.message = context.getString(message);
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setPositiveButton(int positiveButtonText, DialogInterface.OnClickListener listener) {
			// Resolves the id and delegates; a null listener makes the button simply dismiss.
			return setPositiveButton(context.getString(positiveButtonText), listener);
		}

		public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(int negativeButtonText, DialogInterface.OnClickListener listener) {
			return setNegativeButton(context.getString(negativeButtonText), listener);
		}

		public Builder setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}

		public Builder setTitleTextColor(int color) {
			this.titleTextColor = color;
			return this;
		}

		public Builder setMsgTextColor(int color) {
			this.msgTextColor = color;
			return this;
		}

		/** 左边按钮，即 positive 按钮的文字颜色 */
		public Builder setLeftBtnTextColor(int color) {
			this.leftBtnTextColor = color;
			return this;
		}

		/**
		 * Each call builds a new dialog from the values set so far, so one builder can be shown
		 * again and again.
		 */
		public CustomDialog create() {
			final CustomDialog dialog = new CustomDialog(context);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			float dp = context.getResources().getDisplayMetrics().density;
			// Colour of the negative button, and of the positive one when no left-button colour is
			// set.
			int btnColor = ContextCompat.getColor(context, R.color.color_1);

			LinearLayout layout = new LinearLayout(context);
			layout.setOrientation(LinearLayout.VERTICAL);
			GradientDrawable bg = new GradientDrawable();
			bg.setColor(0xFFFFFFFF);
			bg.setCornerRadius(8 * dp);
			layout.setBackgroundDrawable(bg);

			// The title view is left out entirely when no title was set.
			if (title != null) {
				TextView tvTitle = newText(title, 17, titleTextColor != 0 ? titleTextColor : 0xFF333333);
				tvTitle.setTypeface(Typeface.DEFAULT_BOLD);
				tvTitle.setPadding((int) (16 * dp), (int) (18 * dp), (int) (16 * dp), 0);
				layout.addView(tvTitle);
			}
			// The message view is always added; with no message set it shows empty.
			TextView tvMessage = newText(message, 15, msgTextColor != 0 ? msgTextColor : 0xFF666666);
			tvMessage.setPadding((int) (20 * dp), (int) (14 * dp), (int) (20 * dp), (int) (18 * dp));
			layout.addView(tvMessage);

			View line = new View(context);
			line.setBackgroundColor(0xFFDDDDDD);
			layout.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

			LinearLayout buttons = new LinearLayout(context);
			buttons.setOrientation(LinearLayout.HORIZONTAL);
			// Positive goes on the left and negative on the right; a single button fills the whole
			// row.
			if (positiveButtonText != null) {
				addButton(buttons, dialog, positiveButtonText, leftBtnTextColor != 0 ? leftBtnTextColor : btnColor,
						positiveButtonClickListener, DialogInterface.BUTTON_POSITIVE);
			}
			if (negativeButtonText != null) {
				// The vertical divider is added only when both buttons exist.
				if (positiveButtonText != null) {
					View divider = new View(context);
					divider.setBackgroundColor(0xFFDDDDDD);
					buttons.addView(divider, new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
				}
				addButton(buttons, dialog, negativeButtonText, btnColor, negativeButtonClickListener,
						DialogInterface.BUTTON_NEGATIVE);
			}
			layout.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (46 * dp)));

			// Four fifths of the screen width, on a transparent window so the rounded corners show.
			int width = context.getResources().getDisplayMetrics().widthPixels * 4 / 5;
			dialog.setContentView(layout, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
			return dialog;
		}

		/**
		 * Shared text styling: the size is in sp, so it follows the user's font scale, and the
		 * text is centred.
		 */
		private TextView newText(String text, int sp, int color) {
			TextView tv = new TextView(context);
			tv.setText(text);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
			tv.setTextColor(color);
			tv.setGravity(Gravity.CENTER);
			return tv;
		}

		private void addButton(LinearLayout buttons, final CustomDialog dialog, String text, int color,
				final DialogInterface.OnClickListener listener, final int which) {
			TextView button = newText(text, 16, color);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A supplied listener takes over completely, so it has to dismiss the dialog
					// itself; without one, the button just closes it.
					if (listener != null) {
						listener.onClick(dialog, which);
					} else {
						dialog.dismiss();
					}
				}
			});
			// Zero width with weight 1 splits the row equally between the buttons, while the
			// divider keeps its fixed 1 px.
			buttons.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
		}
	}
}
