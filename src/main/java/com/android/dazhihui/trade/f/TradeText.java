package com.android.dazhihui.trade.f;

import android.view.Menu;
import android.widget.TextView;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.widget.CustomTitle;
import com.caidazq.dzh.R;

/** The detail of a table row: the text the opener passes as "str" ("\nname: value" lines) under a title. */
public class TradeText extends WindowsManager {

	public void init() {
		setContentView(R.layout.trade_text_layout);
		((CustomTitle) findViewById(R.id.mainmenu_upbar)).setTitle(getString(R.string.wealth_detail_title));
		((TextView) findViewById(R.id.trade_text_content)).setText(getIntent().getStringExtra("str"));
	}

	public boolean needsAutoRefresh() {
		return false;
	}

	public void handleMenuItem(int id) {
	}

	public void setupMenu(Menu menu) {
	}

	public void handleResponse(NetworkResponse response) {
	}

	public void refresh() {
	}

	public void release() {
	}

	public void onNetworkError() {
	}
}
