package com.android.dazhihui.trade.f;

import android.content.DialogInterface;

/** The merge confirm dialog's OK: submits the merge. */
public class MergeConfirmListener implements DialogInterface.OnClickListener {
	private final CapitalMerge screen;

	public MergeConfirmListener(CapitalMerge screen) {
		this.screen = screen;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		screen.submitMerge();
	}
}
