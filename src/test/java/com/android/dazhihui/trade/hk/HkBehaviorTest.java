/*
 * Covers the corporate-action screens of the Shanghai-HK and Shenzhen-HK menus against the trade
 * server after a trade login. The tests check the subject list and its code filter, and a
 * declaration picked in BehaviorInfo, confirmed and then found in the results lists. They also
 * check paging in BehaviorInfo followed by a tab change, opening the picker with a code, and the
 * form's input errors. open() starts a market's menu and clicks one item. loaded() waits for a
 * table to fill, while column(), tapFirstRow(), type() and text() read and drive the screens. The
 * picker's result reaches the form through receiveResult, called by hand with the intent the form
 * started it with.
 */
package com.android.dazhihui.trade.hk;

import static com.android.dazhihui.TradeTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.dazhihui.ScreenConfig;
import com.android.dazhihui.TradeTestSupport;
import com.android.dazhihui.trade.f.shanghaiandhongkong.BehaviorDeclare;
import com.android.dazhihui.trade.f.shanghaiandhongkong.BehaviorInfo;
import com.android.dazhihui.trade.f.shanghaiandhongkong.SgAndHkTradeMenu;
import com.android.dazhihui.trade.f.shanghaiandhongkong.ShAndHkTradeMenu;
import com.android.dazhihui.trade.protocol.TradeMessageUtil;
import com.android.dazhihui.widget.TableLayoutTrade;
import com.caidazq.dzh.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HkBehaviorTest {
	@Before
	public void setUp() throws Exception {
		TradeTestSupport.loginTrade();
	}

	/** Opens item `position` of the Shanghai-HK (market 0) or Shenzhen-HK (market 1) menu. */
	private static <T extends Activity> T open(int market, int position) throws Exception {
		// Both menus use the same list id and item order, so a position means the same screen in
		// either market.
		Activity menu = market == 0 ? TradeTestSupport.start(ShAndHkTradeMenu.class, null) : TradeTestSupport.start(SgAndHkTradeMenu.class, null);
		ListView list = menu.findViewById(R.id.hgt_menu_list);
		list.performItemClick(null, position, position);
		return TradeTestSupport.nextActivity(menu);
	}

	private static TableLayoutTrade loaded(Activity screen, int tableId) {
		TableLayoutTrade table = screen.findViewById(tableId);
		// Waits for at least one row; lists expected to end up empty are checked with their own
		// zero-row waits instead.
		waitUntil(() -> table.getRowCount() > 0);
		return table;
	}

	private static String column(TableLayoutTrade table, int column) {
		StringBuilder sb = new StringBuilder();
		// Joins one cell from each row with spaces, so three rows with codes in column 0 give
		// "00700 00941 00005".
		for (String[] row : table.getRows())
			sb.append(row[column]).append(' ');
		return sb.toString().trim();
	}

	private static void tapFirstRow(TableLayoutTrade table) {
		// Coordinates here are relative to the table. y = 1.5 row heights is the middle of the
		// first listed row, one row height below the table's top.
		float y = ScreenConfig.rowHeight * 1.5f;
		table.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, y, 0));
		table.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, y, 0));
	}

	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void subjectsListAndFilterByCode() throws Exception {
		// For each market, the codes the list shows first and the code the filter is then given.
		String[][] expected = { { "00700 00941 00005", "00941" }, { "00700 01810 00388", "01810" } };
		for (int market = 0; market < 2; market++) {
			Activity subjects = open(market, 0);
			TableLayoutTrade table = loaded(subjects, R.id.subjectMatter_framelayout);
			assertEquals(expected[market][0], column(table, 0));
			type(subjects, R.id.subjectMatter_inputCodeEdt, expected[market][1]);
			subjects.findViewById(R.id.subjectMatter_inputCodeBtn).performClick();
			// After filtering, exactly one row remains, holding the code that was searched for.
			waitUntil(() -> table.getRowCount() == 1);
			assertEquals(expected[market][1], column(table, 0));
		}
	}

	/** A row picked in BehaviorInfo fills the form; the confirmed declaration is listed by the results screens. */
	@Test
	public void declarationPickedInBehaviorInfoIsSubmittedAndListed() throws Exception {
		// market, picked code / behaviour code / business type (Shanghai-HK: the holdings shown first), its spinner position,
		// the market's holder account (stub login data)
		String[][] cases = { { "0", "00005", "HK26003", "H63", "0", "A100860010" }, { "1", "00700", "SZ26002", "H66", "2", "0100860010" } };
		for (String[] c : cases) {
			// The cases hold, in order: the market, the code, behaviour code and business type the
			// picked row must carry, the business-type spinner position they select, and the
			// market's holder account.
			int market = Integer.parseInt(c[0]);
			BehaviorDeclare declare = open(market, 1);
			declare.findViewById(R.id.behavior_search).performClick();
			// Peek leaves the intent queued, so nextActivity can still start BehaviorInfo from it,
			// and the same intent is later passed to receiveResult.
			Intent search = shadowOf(declare).peekNextStartedActivityForResult().intent;
			BehaviorInfo info = TradeTestSupport.nextActivity(declare);
			TableLayoutTrade table = loaded(info, R.id.behaviorInfo_framelayout);
			if (market == 1) { // a tab without actions (配股认购) empties the list; 红利现金选择 lists its action
				info.findViewById(R.id.behavior_bt2).performClick();
				waitUntil(() -> table.getRowCount() == 0);
				info.findViewById(R.id.behavior_bt4).performClick();
				// The row-0 check is needed because the count alone could be met by rows from the
				// earlier tab before the new reply lands.
				waitUntil(() -> table.getRowCount() > 0 && table.getRows().get(0)[2].equals(c[2]));
			}
			// Tapping a row finishes the picker with result code 100 and the row's code,
			// behaviourCode and bussType as extras.
			tapFirstRow(table);
			assertTrue(info.isFinishing());
			Intent picked = shadowOf(info).getResultIntent();
			assertEquals(100, shadowOf(info).getResultCode());
			// The three extras are compared as one concatenation; a missing extra would appear as
			// "null" and fail it.
			assertEquals(c[1] + c[2] + c[3], picked.getStringExtra("code") + picked.getStringExtra("behaviorCode") + picked.getStringExtra("bussType"));

			// Hands the picker's result to the form the way onActivityResult would; the form fills
			// the code and looks up its name.
			shadowOf(declare).receiveResult(search, 100, picked);
			waitUntil(() -> text(declare, R.id.behavior_codeName).length() > 0);
			// The business type picks the spinner position: H63 gives 0 for Shanghai-HK and H66
			// gives 2 for Shenzhen-HK.
			assertEquals(Integer.parseInt(c[4]), ((Spinner) declare.findViewById(R.id.behavior_bussiness_type)).getSelectedItemPosition());
			type(declare, R.id.behavior_declareNum, "200");
			declare.findViewById(R.id.behavior_ok).performClick();
			AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
			String text = shadowOf(confirm).getMessage().toString();
			// The confirmation must name the holder account of the form's market and the picked
			// behaviour code.
			assertTrue(text.contains("股东账号:" + c[5]) && text.contains("公司行为代码:" + c[2]));
			confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// The server's reply dialog replaces the confirmation; until then the latest dialog is
			// still the confirmation.
			waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != confirm);
			assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("委托编号"));
			// After a successful declaration the form clears the code field.
			assertEquals("", text(declare, R.id.behavior_code));

			// Shenzhen-HK lists it today (item 2) and in the history of the last week (item 3)
			for (int item = 2; item <= 2 + market; item++) {
				Activity results = open(market, item);
				TableLayoutTrade list = loaded(results, R.id.behaviorInfo_framelayout);
				assertTrue(column(list, 0).contains(c[1]));
				assertTrue(column(list, 2).contains(c[2]));
			}
			if (market == 1) { // a history range without declarations empties the list
				Activity history = open(1, 3);
				TableLayoutTrade list = loaded(history, R.id.behaviorInfo_framelayout);
				// A range that holds no declarations, so the table the last query filled must
				// become empty.
				type(history, R.id.historysearch_et1, "20200101");
				type(history, R.id.historysearch_et2, "20200131");
				history.findViewById(R.id.historysearch_button1).performClick();
				waitUntil(() -> list.getRowCount() == 0);
			}
		}
	}

	/** Shanghai-HK holds more H64 actions than a page: after paging them, the 红利现金选择 tab lists its action from record 0. */
	@Test
	public void tabAfterPagingListsFromTheFirstRecord() throws Exception {
		BehaviorDeclare declare = open(0, 1);
		declare.findViewById(R.id.behavior_search).performClick();
		BehaviorInfo info = TradeTestSupport.nextActivity(declare);
		TableLayoutTrade table = loaded(info, R.id.behaviorInfo_framelayout);
		// This tab holds more actions than one page, so its first reply shows only part of them.
		info.findViewById(R.id.behavior_bt1).performClick();
		waitUntil(() -> column(table, 2).contains("HK26101"));
		int firstPage = table.getRowCount();
		float h = table.getHeight();
		// A drag from 5 pixels above the bottom to 5 - h, which is above the table, so the finger
		// travels 2h - 10 pixels upward. With h = 400 the down is at 395 and the up at -395. The
		// table takes this as a request for the next page.
		table.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, h - 5, 0));
		table.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5 - h, 0));
		waitUntil(() -> table.getRowCount() > firstPage);
		info.findViewById(R.id.behavior_bt4).performClick();
		// equals, not contains, so column 2 must be exactly one row with HK26002, which shows the
		// new tab listed from record 0 rather than from the paged offset.
		waitUntil(() -> column(table, 2).equals("HK26002"));
	}

	/** Opened with a five-digit code, BehaviorInfo waits for the search, which lists that code's holdings. */
	@Test
	public void searchAfterOpeningWithACodeListsItsHoldings() throws Exception {
		BehaviorDeclare declare = open(0, 1);
		type(declare, R.id.behavior_code, "00005");
		// Typing five digits starts a name lookup; waiting for the name keeps its progress dialog
		// out of the way of the search button.
		waitUntil(() -> text(declare, R.id.behavior_codeName).length() > 0);
		declare.findViewById(R.id.behavior_search).performClick();
		BehaviorInfo info = TradeTestSupport.nextActivity(declare);
		// BehaviorInfo receives the code in its input field, but lists nothing for it until the
		// search button is pressed.
		waitUntil(() -> text(info, R.id.behaviorInfo_inputCodeEdt).equals("00005"));
		info.findViewById(R.id.behaviorInfo_inputCodeBtn).performClick();
		assertEquals("00005", column(loaded(info, R.id.behaviorInfo_framelayout), 0));
	}

	@Test
	public void inputErrors() throws Exception {
		BehaviorDeclare declare = open(0, 1);
		// A three-digit code is rejected locally by toast before anything is sent.
		type(declare, R.id.behavior_code, "007");
		declare.findViewById(R.id.behavior_ok).performClick();
		assertEquals("请输入5位股票代码。", ShadowToast.getTextOfLatestToast());
		// a query (申报类型 position 2) has no quantity row
		((Spinner) declare.findViewById(R.id.behavior_declare_type)).setSelection(2);
		waitUntil(() -> declare.findViewById(R.id.behavior_declareNumLayout).getVisibility() == View.GONE);
		// the server refuses an unknown behaviour code with its message
		type(declare, R.id.behavior_code, "00700");
		// An unknown behaviour code passes the local checks, so the refusal comes from the
		// server's reply after confirmation.
		type(declare, R.id.behavior_behaviorCode, "HK99999");
		declare.findViewById(R.id.behavior_ok).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != confirm);
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("没有该公司行为"));

		String[][] accounts = TradeMessageUtil.accounts;
		// An empty account list makes both the subject search and the declaration fail locally.
		// The original list is restored in finally because it is static and shared with later
		// tests.
		TradeMessageUtil.accounts = new String[0][];
		try {
			for (int market = 0; market < 2; market++) {
				open(market, 0);
				// The subject list shows this toast as soon as it opens, with no button pressed.
				waitUntil(() -> "没有股东账号，无法完成搜索。".equals(ShadowToast.getTextOfLatestToast()));
				BehaviorDeclare noAccount = open(market, 1);
				type(noAccount, R.id.behavior_code, "00700");
				waitUntil(() -> text(noAccount, R.id.behavior_codeName).length() > 0); // the lookup's progress dialog is gone
				type(noAccount, R.id.behavior_behaviorCode, "HK26002");
				type(noAccount, R.id.behavior_declareNum, "100");
				noAccount.findViewById(R.id.behavior_ok).performClick();
				assertEquals("没有股东账号，无法完成委托。", ShadowToast.getTextOfLatestToast());
			}
		} finally {
			TradeMessageUtil.accounts = accounts;
		}
	}
}
