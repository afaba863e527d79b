/*
 * Strips spaces from an EditText's text after each change and keeps the cursor at the end.
 */
package com.Lanrelor.dihai.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Watches a user-name field and takes out the spaces as they are typed.
 */
public class MyInputWatcher implements TextWatcher {
	private EditText mEditText;

	public MyInputWatcher(EditText editText) {
		mEditText = editText;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		String text = s.toString();
		if (text.contains(" ")) {
			// setText calls this watcher again, but the new text has no space, so that pass stops;
			// "a b c" becomes "abc" with the cursor moved to 3.
			mEditText.setText(text.replace(" ", ""));
			mEditText.setSelection(mEditText.getText().length());
		}
	}
}
