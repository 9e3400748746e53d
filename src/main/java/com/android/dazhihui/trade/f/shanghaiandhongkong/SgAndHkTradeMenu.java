package com.android.dazhihui.trade.f.shanghaiandhongkong;

import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.NetworkResponse;

/**
 * 深港通 menu: sets ShAndHkTradeMenu.marketType to 1 and lists the Shenzhen-HK screens, with today's
 * (type 0) and the history (type 1) results of declarations and votes as separate items.
 */
public class SgAndHkTradeMenu extends WindowsManager {
	/** Shenzhen A holder accounts (type 2) of the login, null when it has none. */
	public static String[][] accounts;
	/** The label of the item opened last, the title of its screen. */
	public static String title;
	public static String todayResultTitle = "公司行为当日结果";
	public static String historyResultTitle = "公司行为历史结果";
	public static String voteResultTitle = "投票当日结果";
	public static String voteHistoryTitle = "投票历史结果";

	private final String[] labels = { "港股通标的证券", "公司行为申报", todayResultTitle, historyResultTitle, "投票申报", "投票信息",
			voteResultTitle, voteHistoryTitle };
	private final Class<?>[] screens = { SubjectMatter.class, BehaviorDeclare.class, BehaviorResultsList.class,
			BehaviorResultsList.class, VoteDeclare.class, VoteInfo.class, VoteResultsList.class, VoteResultsList.class };
	private final int[] types = { 0, 0, 0, 1, 0, 0, 0, 1 };

	@Override
	public void init() {
		ShAndHkTradeMenu.marketType = 1;
		loadAccounts();
		ShAndHkTradeMenu.showMenu(this, "深港通", labels, new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				title = labels[position];
				ShAndHkTradeMenu.open(SgAndHkTradeMenu.this, screens[position], accounts, types[position]);
			}
		});
	}

	public static void loadAccounts() {
		accounts = ShAndHkTradeMenu.marketAccounts("2");
	}

	@Override
	public void handleMenuItem(int id) {
	}

	@Override
	public void setupMenu(Menu menu) {
	}

	@Override
	public void handleResponse(NetworkResponse response) {
	}

	@Override
	public void refresh() {
	}

	@Override
	public void release() {
	}

	@Override
	public void onNetworkError() {
	}
}
