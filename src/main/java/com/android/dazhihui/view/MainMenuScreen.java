/*
 * The start screen lists one entry, 委托交易, and a tap on it opens TradeLogin. The screen sends no
 * requests and has no menu, so its response, error, menu, refresh and release overrides do
 * nothing.
 */
package com.android.dazhihui.view;

import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.adapter.MenuAdapter;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.trade.TradeLogin;
import com.android.dazhihui.widget.CustomTitle;
import com.caidazq.dzh.R;

/** The start screen: a menu whose trade entry opens TradeLogin. */
public class MainMenuScreen extends WindowsManager {
	/**
	 * The click listener ignores the position, so any extra entries added here would also open
	 * TradeLogin.
	 */
	private final String[] menuItems = { "委托交易" };

	@Override
	public final void init() {
		setContentView(R.layout.trademenu_layout);
		((CustomTitle) findViewById(R.id.mainmenu_upbar)).setTitle("主菜单");
		ListView list = (ListView) findViewById(R.id.TradeMenu_ListView);
		list.setAdapter(new MenuAdapter(this, menuItems));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Every row tap opens the login screen.
				openScreen(TradeLogin.class);
			}
		});
	}

	@Override
	public final void handleMenuItem(int id) {
	}

	@Override
	public final void setupMenu(Menu menu) {
	}

	@Override
	public final void handleResponse(NetworkResponse response) {
	}

	@Override
	public final void refresh() {
	}

	@Override
	public final void release() {
	}

	@Override
	public final void onNetworkError() {
	}
}
