/*
 * Tests the LOF fund screens and the third-board trade screens against the stub server after a
 * trade login. The LOF tests open LOFFundFunction with a screenId extra of 0, 1 or 2 and type a
 * fund code. That triggers a lookup that fills the other fields, and the order is then submitted
 * through a confirmation dialog. The third-board test places a limit order and a fixed-price order
 * from ThreeTradeMenuNew, then checks which orders the quotes item lists. Replies are read from
 * the latest alert dialog or toast.
 */
package com.android.dazhihui.trade;

import static com.android.dazhihui.TradeTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.TradeTestSupport;
import com.caidazq.dzh.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LofAndThirdBoardTest {
	@Before
	public void setUp() throws Exception {
		TradeTestSupport.loginTrade();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String alert() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Returns an empty string before any dialog exists, so polls that call contains can start
		// at once.
		return dialog == null ? "" : String.valueOf(shadowOf(dialog).getMessage());
	}

	private static LOFFundFunction lof(int screenId) {
		Bundle extras = new Bundle();
		extras.putInt("screenId", screenId);
		return TradeTestSupport.start(LOFFundFunction.class, extras);
	}

	@Test
	public void eachLofItemOpensItsOperation() throws Exception {
		LOFFundMenu menu = TradeTestSupport.start(LOFFundMenu.class, null);
		ListView list = menu.findViewById(R.id.IFundMenu_ListView);
		String[] names = { "认购", "申购", "赎回" };
		for (int i = 0; i < 3; i++) {
			// Clicking item i, with position and id both i, must open the screen for names[i];
			// only the item at index 2 labels its amount field as shares.
			list.performItemClick(null, i, i);
			// nextActivity removes each started intent, so each pass of the loop sees only its own
			// screen.
			LOFFundFunction screen = TradeTestSupport.nextActivity(menu);
			assertEquals("LOF" + names[i], text(screen, R.id.mainmenu_upbar));
			assertEquals(names[i] + "上限", text(screen, R.id.if_name5));
			assertEquals(names[i] + (i == 2 ? "份额" : "金额"), text(screen, R.id.if_name6));
			assertEquals(names[i], text(screen, R.id.if_btn));
		}
	}

	@Test
	public void lookupFillsTheFormAndSubmitShowsTheContract() {
		LOFFundFunction screen = lof(1);
		screen.fundCodeEdit.setText("501001");
		// The net value field filling in marks that the lookup reply has reached the form.
		waitUntil(() -> screen.netValueEdit.length() > 0);
		assertEquals("1000000", screen.limitEdit.getText().toString());
		assertEquals("1.052", screen.priceEdit.getText().toString());
		assertEquals("1.0487", screen.netValueEdit.getText().toString());
		screen.amountEdit.setText("2000");
		screen.findViewById(R.id.if_btn).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> alert().contains("合同号为："));
		// (?s) lets .* match across newlines, and the message must end with the numeric contract
		// number.
		assertTrue(alert().matches("(?s).*合同号为：\\d+"));
		// A successful submit clears every field of the form.
		for (TextView field : new TextView[] { screen.fundCodeEdit, screen.limitEdit, screen.priceEdit, screen.netValueEdit, screen.amountEdit })
			assertEquals("", field.getText().toString());
	}

	@Test
	public void missingAmountAndShortCodeShowTheirToasts() {
		LOFFundFunction screen = lof(0);
		// With both fields empty, the required-fields toast shows; with both filled but a
		// five-digit code, the length toast shows instead.
		screen.findViewById(R.id.if_btn).performClick();
		assertEquals("　　基金代码和LOF认购金额都必须填写。", ShadowToast.getTextOfLatestToast());
		screen.fundCodeEdit.setText("50100");
		screen.amountEdit.setText("100");
		screen.findViewById(R.id.if_btn).performClick();
		assertEquals("　　基金代码必须为完整的6位。", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void backIsRefusedWhileASubmitIsPending() {
		LOFFundFunction screen = lof(2);
		screen.fundCodeEdit.setText("501002");
		waitUntil(() -> screen.netValueEdit.length() > 0);
		screen.amountEdit.setText("100");
		// submitEntrust is called directly, so the back key arrives while the request is still
		// pending.
		screen.submitEntrust();
		screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Back is refused while the pending-request alert is up; once the contract reply arrives,
		// back finishes the screen.
		assertFalse(screen.isFinishing());
		assertTrue(alert().contains("委托请求已发送"));
		waitUntil(() -> alert().contains("合同号为："));
		screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(screen.isFinishing());
	}

	private static ThreeTradeEntrust openItem(ThreeTradeMenuNew menu, int item) throws Exception {
		((ListView) menu.findViewById(R.id.TradeMenu_ListView)).performItemClick(null, item, item);
		return TradeTestSupport.nextActivity(menu);
	}

	private static void order(ThreeTradeEntrust screen, String code, String price, String amount) {
		screen.codeEdit.setText(code);
		screen.priceEdit.setText(price);
		screen.amountEdit.setText(amount);
		screen.findViewById(R.id.three_submit).performClick();
		// The form clears when an order is accepted, so an empty code field marks the reply.
		waitUntil(() -> screen.codeEdit.length() == 0);
		assertTrue(alert().contains("合同号为："));
	}

	@Test
	public void thirdBoardOrdersAreAcceptedAndFixedPriceOnesListed() throws Exception {
		ThreeTradeMenuNew menu = TradeTestSupport.start(ThreeTradeMenuNew.class, null);
		ThreeTradeEntrust limit = openItem(menu, 0);
		assertEquals("限价买入", text(limit, R.id.mainmenu_upbar));
		// The limit-order screen hides the agreement field.
		assertEquals(View.GONE, limit.agreementEdit.getVisibility());
		order(limit, "430002", "3.20", "1000");
		ThreeTradeEntrust fixed = openItem(menu, 3);
		assertEquals("定价卖出", text(fixed, R.id.mainmenu_upbar));
		fixed.codeEdit.setText("430001");
		fixed.priceEdit.setText("9.00");
		fixed.amountEdit.setText("2000");
		fixed.findViewById(R.id.three_submit).performClick();
		// The first submit, without agreement and seat, brings an alert mentioning the agreement
		// number and leaves the code in the form.
		waitUntil(() -> alert().contains("约定号"));
		assertEquals("430001", fixed.codeEdit.getText().toString());
		fixed.agreementEdit.setText("200002");
		fixed.seatEdit.setText("000456");
		order(fixed, "430001", "9.00", "2000");
		// Item 8 must list the fixed-price sell just placed, with its agreement and seat, and must
		// not list the limit order for 430002.
		ThreeTradeEntrust quotes = openItem(menu, 8);
		waitUntil(() -> quotes.table.getRowCount() > 0);
		boolean listed = false;
		for (String[] row : quotes.table.getRows())
			listed |= row[0].equals("430001") && row[2].equals("卖出") && row[5].equals("200002") && row[6].equals("000456");
		assertTrue(listed);
		for (String[] row : quotes.table.getRows())
			assertFalse(row[0].equals("430002"));
		menu.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(menu.isFinishing());
	}
}
