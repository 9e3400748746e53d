/*
 * Forwards each click to confirmEntrust of the FinancialProductEntrust it was built with.
 */
package com.android.dazhihui.trade.f;

import android.view.View;

class ConfirmClickListener implements View.OnClickListener {
	private final FinancialProductEntrust screen;

	ConfirmClickListener(FinancialProductEntrust screen) {
		this.screen = screen;
	}

	public void onClick(View v) {
		screen.confirmEntrust();
	}
}
