/*
 * Calls submitEntrust for the dialog click. Unlike ConfirmContinueListener, it leaves queryMode as
 * it is.
 */
package com.android.dazhihui.trade.f;

import android.content.DialogInterface;

class EntrustConfirmListener implements DialogInterface.OnClickListener {
	private final FinancialProductEntrust screen;

	EntrustConfirmListener(FinancialProductEntrust screen) {
		this.screen = screen;
	}

	public void onClick(DialogInterface dialog, int which) {
		screen.submitEntrust();
	}
}
