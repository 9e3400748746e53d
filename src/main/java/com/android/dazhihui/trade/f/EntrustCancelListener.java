/*
 * Only dismisses the dialog, so no entrust is submitted; the screen argument is not stored.
 */
package com.android.dazhihui.trade.f;

import android.content.DialogInterface;

class EntrustCancelListener implements DialogInterface.OnClickListener {
	EntrustCancelListener(FinancialProductEntrust screen) {
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
