package com.android.dazhihui.trade.f.shanghaiandhongkong;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.adapter.MenuAdapter;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.trade.protocol.TradeMessageUtil;
import com.android.dazhihui.widget.CustomTitle;
import com.caidazq.dzh.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 沪港通 menu: sets marketType 0 and lists the Shanghai-HK screens. Holds what those screens read: the
 * market type, the market's holder accounts, the title of the screen opened and the columns of their tables
 * (header texts and the reply fields they show).
 */
public class ShAndHkTradeMenu extends WindowsManager {
	/** 0 Shanghai-HK, 1 Shenzhen-HK: set by the menu opened last. */
	public static int marketType = 0;
	/** Shanghai A holder accounts (type 3) of the login, null when it has none. */
	public static String[][] accounts;
	/** The label of the item opened last, the title of its screen. */
	public static String title;
	public static String behaviorResultTitle = "公司行为结果查询";
	public static String voteResultTitle = "投票结果查询";
	/** BehaviorInfo, holdings (H63, 12816). */
	public static String[] holdingHeaders = { "证券代码", "证券名称", "公司行为代码", "持股数量" };
	public static String[] holdingFields = { "1036", "1037", "6034", "1060" };
	/** BehaviorInfo, the other business types (12818). */
	public static String[] behaviorHeaders = { "证券代码", "证券名称", "公司行为代码", "业务类型", "开始日期", "结束日期" };
	public static String[] behaviorFields = { "1036", "1037", "6034", "1738", "1022", "1023" };
	/** BehaviorResultsList (12776). */
	public static String[] resultHeaders = { "证券代码", "证券名称", "公司行为代码", "业务类型", "申报类型", "申报数量", "委托日期", "委托编号" };
	public static String[] resultFields = { "1036", "1037", "6034", "1738", "6035", "6036", "1038", "1042" };
	/** SubjectMatter (12778). */
	public static String[] subjectTitles = { "证券代码", "证券名称", "每手股数" };
	public static String[] subjectKeys = { "1036", "1037", "6031" };
	/** VoteInfo, Shanghai-HK (12814) and Shenzhen-HK (12988): the proposals; a tapped row returns 1036, 6020, 6021. */
	public static String[] voteTitles = { "证券代码", "证券名称", "公告编号", "议案编号", "议案名称" };
	public static String[] voteKeys = { "1036", "1037", "6021", "6020", "6022" };
	public static String[] sgVoteTitles = voteTitles;
	public static String[] sgVoteKeys = voteKeys;
	/** VoteResultsList (12774). */
	public static String[] voteColumnTitles = { "证券代码", "证券名称", "公告编号", "议案编号", "赞成数量", "反对数量", "弃权数量", "委托日期", "委托编号" };
	public static String[] voteColumnKeys = { "1036", "1037", "6021", "6020", "6017", "6018", "6019", "1038", "1042" };

	private final String[] labels = { "港股通标的证券", "公司行为申报", behaviorResultTitle, "投票申报", "投票信息", voteResultTitle };
	private final Class<?>[] screens = { SubjectMatter.class, BehaviorDeclare.class, BehaviorResultsList.class, VoteDeclare.class,
			VoteInfo.class, VoteResultsList.class };

	@Override
	public void init() {
		marketType = 0;
		loadAccounts();
		showMenu(this, "沪港通", labels, new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				title = labels[position];
				open(ShAndHkTradeMenu.this, screens[position], accounts, 0);
			}
		});
	}

	public static void loadAccounts() {
		accounts = marketAccounts("3");
	}

	/** The holder accounts of one account type, null when there are none. */
	static String[][] marketAccounts(String type) {
		List<String[]> list = new ArrayList<String[]>();
		for (String[] account : TradeMessageUtil.accounts)
			if (type.equals(account[0]))
				list.add(account);
		return list.isEmpty() ? null : list.toArray(new String[0][]);
	}

	static void showMenu(WindowsManager menu, String menuTitle, String[] labels, AdapterView.OnItemClickListener listener) {
		menu.setContentView(R.layout.hgt_menu_layout);
		((CustomTitle) menu.findViewById(R.id.mainmenu_upbar)).setTitle(menuTitle);
		ListView list = (ListView) menu.findViewById(R.id.hgt_menu_list);
		list.setAdapter(new MenuAdapter(menu, labels));
		list.setOnItemClickListener(listener);
	}

	/** Opens a screen with the market's first holder account and the results type (0 today, 1 history). */
	static void open(WindowsManager menu, Class<?> screen, String[][] accounts, int type) {
		Bundle extras = new Bundle();
		if (accounts != null) {
			extras.putString("AccountType", accounts[0][0]);
			extras.putString("AccountCode", accounts[0][1]);
		}
		extras.putInt("type", type);
		menu.openScreen(screen, extras);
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
