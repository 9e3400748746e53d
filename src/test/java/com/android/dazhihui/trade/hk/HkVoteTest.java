/*
 * Covers the shareholder-vote screens of both HK connect menus against the trade server after a
 * trade login. The tests look up a code, declare a vote and find it in the results lists. They
 * also check the VoteInfo proposal picker with its paging and code search, the history date
 * checks, and the form's input errors. open() starts the market's menu and clicks an item, and the
 * positions differ by market: the vote form is 3 or 4 and VoteInfo is 4 or 5. fill() types a full
 * form and presses the vote button. confirm() accepts the confirmation and returns the message of
 * the dialog that replaces it. queryDates() runs a history search and returns the latest dialog's
 * message.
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
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.ScreenConfig;
import com.android.dazhihui.TradeTestSupport;
import com.android.dazhihui.trade.f.shanghaiandhongkong.SgAndHkTradeMenu;
import com.android.dazhihui.trade.f.shanghaiandhongkong.ShAndHkTradeMenu;
import com.android.dazhihui.trade.protocol.TradeMessageUtil;
import com.android.dazhihui.widget.TableLayoutTrade;
import com.caidazq.dzh.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HkVoteTest {
	@Before
	public void setUp() throws Exception {
		TradeTestSupport.loginTrade();
	}

	/** Opens item `position` of the Shanghai-HK (market 0) or Shenzhen-HK (market 1) menu. */
	private static <T extends Activity> T open(int market, int position) throws Exception {
		Activity menu = market == 0 ? TradeTestSupport.start(ShAndHkTradeMenu.class, null) : TradeTestSupport.start(SgAndHkTradeMenu.class, null);
		((ListView) menu.findViewById(R.id.hgt_menu_list)).performItemClick(null, position, position);
		return TradeTestSupport.nextActivity(menu);
	}

	private static TableLayoutTrade loaded(Activity screen) {
		TableLayoutTrade table = screen.findViewById(R.id.voteInfo_framelayout);
		waitUntil(() -> table.getRowCount() > 0);
		return table;
	}

	/**
	 * A row matches when its cells, joined with single spaces, start with the given text, so
	 * trailing columns may hold anything.
	 */
	private static boolean listed(TableLayoutTrade table, String cells) {
		for (String[] row : table.getRows())
			if (String.join(" ", row).startsWith(cells))
				return true;
		return false;
	}

	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Fills the vote form and presses the vote button. */
	private static void fill(Activity declare, String code, String announce, String proposal, String pros) {
		type(declare, R.id.vote_code, code);
		type(declare, R.id.vote_announceCode, announce);
		type(declare, R.id.vote_proposalCode, proposal);
		type(declare, R.id.vote_prosNum, pros);
		// Votes against and abstentions are fixed at 0 and 5; the results check in
		// voteDeclaredIsListed expects " 0 5 " after the votes for.
		type(declare, R.id.vote_conNum, "0");
		type(declare, R.id.vote_abstentNum, "5");
		declare.findViewById(R.id.vote_ok).performClick();
	}

	/** Confirms the dialog the vote button showed; the alert that follows. */
	private static String confirm() {
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Without this wait the latest dialog would still be the confirmation rather than the
		// server's reply.
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != confirm);
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	private static String queryDates(Activity results, String start, String end) {
		type(results, R.id.historysearch_et1, start);
		type(results, R.id.historysearch_et2, end);
		results.findViewById(R.id.historysearch_button1).performClick();
		// strip, unlike trim, also removes Unicode whitespace around the message.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().strip();
	}

	/** A vote whose code was looked up is confirmed with the market's account, submitted and listed by the results screens. */
	@Test
	public void voteDeclaredIsListed() throws Exception {
		// market, code, name, announcement, proposal, votes for, the results items (Shenzhen-HK: today and history)
		String[][] cases = { { "0", "00941", "中国移动", "2026052001", "1.00", "300", "5" }, { "1", "01810", "小米集团", "2026060301", "1.00", "400", "6 7" } };
		for (String[] c : cases) {
			int market = Integer.parseInt(c[0]);
			// Each case lists the market, code, looked-up name, announcement, proposal, votes for
			// and the results items. The vote form is item 3 on Shanghai-HK and item 4 on
			// Shenzhen-HK.
			Activity declare = open(market, market == 0 ? 3 : 4);
			type(declare, R.id.vote_code, c[1]);
			declare.findViewById(R.id.vote_search).performClick();
			// The form is filled only after the lookup shows the expected name.
			waitUntil(() -> text(declare, R.id.vote_codeName).equals(c[2]));
			fill(declare, c[1], c[3], c[4], c[5]);
			assertTrue(confirm().contains("委托编号"));
			assertEquals("", text(declare, R.id.vote_code));

			// Shanghai-HK lists the vote in item 5 only; Shenzhen-HK lists it in items 6 and 7.
			for (String item : c[6].split(" ")) {
				Activity results = open(market, Integer.parseInt(item));
				// The row must start with the declared fields, then 0 against, 5 abstentions and
				// today's date from TradeMessageUtil.getToday().
				assertTrue(listed(loaded(results), c[1] + " " + c[2] + " " + c[3] + " " + c[4] + " " + c[5] + " 0 5 " + TradeMessageUtil.getToday()));
			}
		}
	}

	/** VoteInfo lists the market's proposals (12814 / 12988) and hands the tapped row back. */
	@Test
	public void voteInfoReturnsTappedRow() throws Exception {
		String[][] cases = { { "0", "00700", "2.00", "2026050101" }, { "1", "01810", "1.00", "2026060301" } };
		for (String[] c : cases) {
			// VoteInfo is item 4 on Shanghai-HK and item 5 on Shenzhen-HK.
			Activity info = open(Integer.parseInt(c[0]), c[0].equals("0") ? 4 : 5);
			TableLayoutTrade table = loaded(info);
			float y = ScreenConfig.rowHeight * 2.5f; // the second row
			table.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, y, 0));
			table.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, y, 0));
			assertTrue(info.isFinishing());
			// The tapped row goes back with result code 100 and its code, proposalCode and
			// announceCode extras.
			assertEquals(100, shadowOf(info).getResultCode());
			Intent row = shadowOf(info).getResultIntent();
			assertEquals(c[1] + c[2] + c[3], row.getStringExtra("code") + row.getStringExtra("proposalCode") + row.getStringExtra("announceCode"));
		}
	}

	/** On a screen two rows high, Shenzhen-HK pages on after the last proposal listed, and a search lists from the code's first. */
	@Test
	@Config(qualifiers = "h210dp")
	public void shenzhenPagesAfterTheLastRowAndSearchesFromTheFirst() throws Exception {
		Activity info = open(1, 5);
		TableLayoutTrade table = loaded(info);
		// The h210dp qualifier leaves room for just two rows, so the first page holds two
		// proposals.
		assertEquals(2, table.getRowCount());
		float h = table.getHeight();
		// The same upward drag as the behaviour paging test: down near the bottom, up at 5 - h, so
		// the table loads the next page and reaches four rows.
		table.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, h - 5, 0));
		table.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5 - h, 0));
		waitUntil(() -> table.getRowCount() == 4);
		for (String cells : new String[] { "00700 腾讯控股 2026050101 1.00", "01810 小米集团 2026060301 1.00", "00700 腾讯控股 2026050101 2.00", "01810 小米集团 2026060301 2.00" })
			assertTrue(cells, listed(table, cells));
		// A code search lists from that code's first proposal, so 1.00 heads the table before
		// 2.00.
		type(info, R.id.voteInfo_inputCodeEdt, "01810");
		info.findViewById(R.id.voteInfo_inputCodeBtn).performClick();
		waitUntil(() -> table.getRowCount() > 0);
		assertTrue(String.join(" ", table.getRows().get(0)).startsWith("01810 小米集团 2026060301 1.00"));
	}

	/** Shenzhen-HK history: the three date errors, then a new range drops the rows of the last one. */
	@Test
	public void historyDatesAreChecked() throws Exception {
		Activity results = open(1, 7);
		// Three local refusals in turn: both dates empty, a six-digit start date, and a start
		// later than the end.
		assertEquals("起始日期和结束日期都必须填写。", queryDates(results, "", ""));
		assertEquals("起始日期、结束日期未填写完整。", queryDates(results, "202605", TradeMessageUtil.getToday()));
		assertEquals("起始日期,不能比结束日期晚。", queryDates(results, "20260602", "20260601"));

		// A vote is declared first, so the history lists a row before the empty range is queried;
		// the return of the later queryDates call is not used, and the table is read instead.
		Activity declare = open(1, 4);
		fill(declare, "00700", "2026050101", "1.00", "700");
		confirm();
		results = open(1, 7);
		TableLayoutTrade table = loaded(results);
		queryDates(results, "20200101", "20200131");
		assertEquals(0, table.getRowCount());
	}

	@Test
	public void shortCodeMissingInputAndUnknownProposal() throws Exception {
		Activity declare = open(0, 3);
		// A three-digit code and then an empty votes-for field are refused by toast before
		// anything is sent.
		fill(declare, "007", "2026050101", "1.00", "1");
		assertEquals("请输入5位股票代码。", ShadowToast.getTextOfLatestToast());
		fill(declare, "00700", "2026050101", "1.00", "");
		assertEquals("请输入股票代码、公告编号、议案编号、赞成数量、反对数量、弃权数量。", ShadowToast.getTextOfLatestToast());
		// An unknown proposal passes the local checks; the server refuses it, and the form still
		// clears the code field.
		fill(declare, "00700", "2026050101", "9.00", "1");
		assertTrue(confirm().startsWith("没有该议案"));
		assertEquals("", text(declare, R.id.vote_code));
	}
}
