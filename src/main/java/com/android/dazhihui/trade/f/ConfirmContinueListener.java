package com.android.dazhihui.trade.f;

import android.content.DialogInterface;

/** Continue after the server's warning: the same entrust again with 1396 = 0, the mode that skips the warning. */
class ConfirmContinueListener implements DialogInterface.OnClickListener {
	private final FinancialProductEntrust screen;

	ConfirmContinueListener(FinancialProductEntrust screen) {
		this.screen = screen;
	}

	public void onClick(DialogInterface dialog, int which) {
		screen.queryMode = 0;
		screen.submitEntrust();
	}
}
