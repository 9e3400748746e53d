/*
 * Forwards each click to clearInputs of the FinancialProductEntrust it was built with.
 */
package com.android.dazhihui.trade.f;

import android.view.View;

class ClearClickListener implements View.OnClickListener {
	private final FinancialProductEntrust screen;

	ClearClickListener(FinancialProductEntrust screen) {
		this.screen = screen;
	}

	public void onClick(View v) {
		screen.clearInputs();
	}
}
