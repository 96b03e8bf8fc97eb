package com.brilezo.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 手机号输入监听：最多11位数字，按 3-4-4 用空格分开显示，如 "138 1234 5678"。
 * 取值时去掉空格（BaseActivity.getStr）。
 */
public class PhoneNumberTextWatcher implements TextWatcher {

	private EditText editText;

	public PhoneNumberTextWatcher(EditText editText) {
		this.editText = editText;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		String digits = s.toString().replaceAll("[^0-9]", "");
		if (digits.length() > 11) {
			digits = digits.substring(0, 11);
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < digits.length(); i++) {
			if (i == 3 || i == 7) {
				sb.append(' ');
			}
			sb.append(digits.charAt(i));
		}
		String formatted = sb.toString();
		// Replacing the text calls this watcher again; the second pass finds nothing to change.
		if (!formatted.equals(s.toString())) {
			// Keeps the cursor after the same number of digits it was after before formatting.
			int end = editText.getSelectionEnd();
			int digitsBefore = end < 0 ? digits.length()
					: s.subSequence(0, Math.min(end, s.length())).toString().replaceAll("[^0-9]", "").length();
			s.replace(0, s.length(), formatted);
			int pos = Math.min(digitsBefore, digits.length());
			pos = pos + (pos > 7 ? 2 : pos > 3 ? 1 : 0);
			editText.setSelection(Math.min(pos, s.length()));
		}
	}
}
