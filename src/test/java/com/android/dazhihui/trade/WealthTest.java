/*
 * Exercises the wealth-product menu against the trade server after a full trade login. The tests
 * cover menu navigation, subscribing to a product, the risk-warning path, cancelling an order,
 * holdings detail, a failed connection and a local input check. setUp logs in and starts
 * FinancialProductMenu, and open() clicks its items. entrust() takes a subscription up to the
 * server's reply, and entrustNumber() reads the number from it. query() opens a result screen and
 * waits for a row holding given text; row() and tap() find that row and touch it the way a user
 * would.
 */
package com.android.dazhihui.trade;

import static com.android.dazhihui.TradeTestSupport.nextActivity;
import static com.android.dazhihui.TradeTestSupport.start;
import static com.android.dazhihui.TradeTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.AppSettings;
import com.android.dazhihui.ScreenConfig;
import com.android.dazhihui.TradeTestSupport;
import com.android.dazhihui.trade.f.FinancialProductEntrust;
import com.android.dazhihui.trade.f.FinancialQuiry;
import com.android.dazhihui.trade.f.TradeText;
import com.android.dazhihui.widget.TableLayoutTrade;
import com.caidazq.dzh.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

/** The 多金理财 menu, product subscription and the wealth queries, against the stub trade server. */
@RunWith(RobolectricTestRunner.class)
public class WealthTest {
	/**
	 * Started afresh in each setUp; every screen a test opens comes from clicking this menu.
	 */
	private FinancialProductMenu menu;

	@Before
	public void login() throws Exception {
		TradeTestSupport.loginTrade();
		menu = start(FinancialProductMenu.class, null);
	}

	private <T extends Activity> T open(int position) throws Exception {
		ListView list = menu.findViewById(R.id.TradeMenu_ListView);
		// The position doubles as the item id, and the view argument is null.
		list.performItemClick(null, position, position);
		// The activity the click started, typed to whatever the caller assigns it to, so a wrong
		// screen fails with a cast error.
		return nextActivity(menu);
	}

	@Test
	public void eachMenuItemOpensItsScreen() throws Exception {
		assertTrue(open(0) instanceof FinancialProductEntrust);
		// Position 0 is the subscription screen. Positions 1 to 7 each open FinancialQuiry, whose
		// screenId must equal ids[i] in this order.
		int[] ids = { 12616, 12610, 12614, 12624, 12618, 12626, 12620 };
		for (int i = 0; i < ids.length; i++) {
			FinancialQuiry q = open(i + 1);
			assertEquals(ids[i], q.screenId);
		}
	}

	private static AlertDialog dialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	private static String dialogText() {
		// An empty string rather than null while no dialog exists, so contains checks inside
		// waitUntil can poll safely.
		return dialog() == null ? "" : String.valueOf(shadowOf(dialog()).getMessage());
	}

	/** Taps the product's row (its code fills the code field), waits for the product and the funds, types the amount and confirms; returns the screen. */
	private FinancialProductEntrust entrust(String code, String amount) throws Exception {
		FinancialProductEntrust e = open(0);
		TableLayoutTrade products = e.findViewById(R.id.tableLayout_warrant);
		// The product list arrives asynchronously, so its row is located only once it is present;
		// tapping it fills et_code with the product code.
		waitUntil(() -> row(products, code) >= 0);
		tap(products, row(products, code));
		assertEquals(code, ((TextView) e.findViewById(R.id.et_code)).getText().toString());
		TextView funds = e.findViewById(R.id.et_ava_money);
		// The funds reply fills et_ava_money; by then the product lookup has also filled the name
		// field.
		waitUntil(() -> funds.getText().length() > 0);
		assertFalse(((TextView) e.findViewById(R.id.et_name)).getText().toString().isEmpty());
		((EditText) e.findViewById(R.id.et_entrust_money)).setText(amount);
		e.findViewById(R.id.btn_confirm).performClick();
		// The confirmation shows the code, and its positive button sends the subscription.
		assertTrue(dialogText().contains(code));
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		return e;
	}

	private static String entrustNumber() {
		waitUntil(() -> dialogText().contains("委托号为"));
		// The greedy pattern drops everything up to the last full-width colon, so a reply ending
		// in "委托号为：A1" yields "A1".
		return dialogText().replaceAll(".*：", "").trim();
	}

	private FinancialQuiry query(int position, String text) throws Exception {
		FinancialQuiry q = open(position);
		TableLayoutTrade table = q.findViewById(R.id.financial_quiry_table);
		waitUntil(() -> row(table, text) >= 0);
		return q;
	}

	private static int row(TableLayoutTrade table, String text) {
		// Cells are joined with "|" so the text can match inside any cell; the first matching row
		// wins, and -1 means no row yet, which the wait conditions rely on.
		for (int i = 0; i < table.getRowCount(); i++)
			if (String.join("|", table.getRows().get(i)).contains(text))
				return i;
		return -1;
	}

	/** Taps the row where the screen shows it, through the screen's own touch dispatch. */
	private static void tap(TableLayoutTrade table, int row) {
		int[] at = new int[2];
		table.getLocationInWindow(at);
		// x is 10 pixels inside the left edge. y is the middle of the chosen row, offset one row
		// height below the table's top, so row 0 is touched at 1.5 row heights and row 2 at 3.5.
		float x = at[0] + 10, y = at[1] + ScreenConfig.rowHeight * (row + 1.5f);
		long t = SystemClock.uptimeMillis();
		Activity screen = (Activity) table.getContext();
		// Dispatched through the activity, not the table, because x and y are window coordinates
		// taken from getLocationInWindow.
		screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void subscriptionAppearsInTodayEntrusts() throws Exception {
		FinancialProductEntrust e = entrust("100001", "1000");
		String number = entrustNumber();
		// A successful subscription clears the code field, and today's entrusts at position 3 list
		// the new number.
		assertEquals("", ((TextView) e.findViewById(R.id.et_code)).getText().toString());
		query(3, number);
	}

	@Test
	public void warningContinuesWithTheOtherMode() throws Exception {
		entrust("100002", "2000");
		// This product answers with a risk-tolerance warning; accepting it sends the order again,
		// and an order number still follows.
		waitUntil(() -> dialogText().contains("风险承受能力"));
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		query(3, entrustNumber());
	}

	@Test
	public void cancelRemovesTheOrder() throws Exception {
		entrust("100001", "1000");
		String number = entrustNumber();
		// Position 1 lists the cancellable orders. Tapping one asks for confirmation naming its
		// number; once confirmed, the row leaves this list and today's entrusts mark it as
		// cancelled.
		FinancialQuiry q = query(1, number);
		TableLayoutTrade table = q.findViewById(R.id.financial_quiry_table);
		tap(table, row(table, number));
		assertTrue(dialogText().contains(number));
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil(() -> row(table, number) < 0);
		TableLayoutTrade today = query(3, number).findViewById(R.id.financial_quiry_table);
		assertTrue(String.join("|", today.getRows().get(row(today, number))).contains("已撤单"));
	}

	@Test
	public void holdingsListedWithDetail() throws Exception {
		FinancialQuiry q = query(2, "稳健理财一号");
		TableLayoutTrade table = q.findViewById(R.id.financial_quiry_table);
		// Tapping a holding opens TradeText, which shows the holding's detail lines, including the
		// available shares.
		tap(table, row(table, "稳健理财一号"));
		TradeText detail = nextActivity(q);
		String text = ((TextView) detail.findViewById(R.id.trade_text_content)).getText().toString();
		assertTrue(text.contains("可用份额: 3000.00"));
	}

	@Test
	public void queryWithoutConnectionShowsTheNetworkError() throws Exception {
		int port = AppSettings.port;
		// Port 0 binds a free port, which is closed when the try ends, so nothing listens there
		// and the query's connection fails. The static port is restored in finally so later tests
		// reach the server again.
		try (ServerSocket closed = new ServerSocket(0)) {
			AppSettings.port = closed.getLocalPort();
		}
		try {
			open(2);
			waitUntil(() -> "请求异常，请检查网络。".equals(dialogText()));
		} finally {
			AppSettings.port = port;
		}
	}

	@Test
	public void shortCodeShowsTip() throws Exception {
		FinancialProductEntrust e = open(0);
		((EditText) e.findViewById(R.id.et_code)).setText("1234");
		e.findViewById(R.id.btn_confirm).performClick();
		assertEquals("  合约代码必须为完整的6位。", ShadowToast.getTextOfLatestToast());
	}
}
