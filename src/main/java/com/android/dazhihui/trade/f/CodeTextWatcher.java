package com.android.dazhihui.trade.f;

import android.text.Editable;
import android.text.TextWatcher;

/** A complete six-digit code looks the product up; a shorter one clears the product fields. */
class CodeTextWatcher implements TextWatcher {
	private final FinancialProductEntrust screen;

	CodeTextWatcher(FinancialProductEntrust screen) {
		this.screen = screen;
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	public void afterTextChanged(Editable s) {
		if (s.length() == 6) {
			screen.productCode = s.toString();
			screen.queryProductDetail();
		} else {
			screen.clearProductInfo();
		}
	}
}
