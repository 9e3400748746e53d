/*
 * Only dismisses the dialog, so nothing is resubmitted; the screen argument is not kept.
 */
package com.android.dazhihui.trade.f;

import android.content.DialogInterface;

class CancelContinueListener implements DialogInterface.OnClickListener {
	CancelContinueListener(FinancialProductEntrust screen) {
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
