package com.android.dazhihui.trade.f;

import android.view.View;

import com.caidazq.dzh.R;

/** CapitalMerge's buttons: confirm asks to confirm the merge, detail opens the account table. */
public class ButtonClickListener implements View.OnClickListener {
	private final CapitalMerge screen;

	public ButtonClickListener(CapitalMerge screen) {
		this.screen = screen;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_confirm) {
			screen.showConfirmDialog();
		} else if (v.getId() == R.id.btn_detail) {
			screen.openDetail();
		}
	}
}
