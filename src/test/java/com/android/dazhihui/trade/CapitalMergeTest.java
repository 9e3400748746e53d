/*
 * Drives the capital-merge screens against the stub server after a trade login. Some tests first
 * edit CapitalStub.records, keyed by field numbers such as 1186 and 1017, then open CapitalMerge
 * and check the target account and available amount it shows. Merges are submitted through the
 * confirmation dialog, and CapitalMergeTable rows are read by the column order of
 * TradeLogin.capitalKeys.
 */
package com.android.dazhihui.trade;

import static com.android.dazhihui.TradeTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.widget.TextView;

import com.android.dazhihui.AppSettings;
import com.android.dazhihui.ScreenConfig;
import com.android.dazhihui.TradeTestSupport;
import com.android.dazhihui.stub.CapitalStub;
import com.android.dazhihui.trade.f.CapitalMerge;
import com.android.dazhihui.trade.f.CapitalMergeTable;
import com.android.dazhihui.trade.f.TradeText;
import com.android.dazhihui.widget.TableLayoutTrade;
import com.caidazq.dzh.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.ServerSocket;
import java.util.Arrays;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CapitalMergeTest {
	@Before
	public void setUp() throws Exception {
		TradeTestSupport.loginTrade();
	}

	/** The tests change the capital accounts, which the wealth funds (12612) read too: each leaves them as seeded. */
	@After
	public void reseed() {
		CapitalStub.seed();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static CapitalMerge openMerge() {
		CapitalMerge merge = TradeTestSupport.start(CapitalMerge.class, null);
		// A non-empty available amount is the sign that the screen has loaded its accounts.
		waitUntil(() -> text(merge, R.id.et_valid_amount).length() > 0);
		return merge;
	}

	/** Confirms the merge with the fund password and waits for the alert that follows. */
	private static String confirmMerge(CapitalMerge merge, String password) {
		((TextView) merge.findViewById(R.id.et_valid_pass)).setText(password);
		merge.findViewById(R.id.btn_confirm).performClick();
		// The first dialog after the click is the confirmation; pressing its positive button sends
		// the merge.
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Compares dialogs by identity, waiting until a newer dialog with the reply has replaced
		// the confirmation.
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != confirm);
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	private static CapitalMergeTable loaded(CapitalMergeTable table) {
		// cellData stays null until the table's reply has been handled.
		waitUntil(() -> table.cellData != null);
		return table;
	}

	private static String cell(CapitalMergeTable table, String account, String key) {
		// The column index is the key's position in capitalKeys; a row matches when any of its
		// cells equals the account number.
		int column = Arrays.asList(TradeLogin.capitalKeys).indexOf(key);
		for (String[] row : table.cellData)
			if (Arrays.asList(row).contains(account))
				return row[column];
		throw new AssertionError("no row " + account);
	}

	@Test
	public void primaryAccountIsTargetWithOthersAvailableInItsCurrency() {
		CapitalMerge merge = openMerge();
		assertEquals("310000011202(主账户)", text(merge, R.id.et_account));
		assertEquals("1500.75", text(merge, R.id.et_valid_amount)); // 1200.50 + 300.25, not the USD account
	}

	@Test
	public void withoutPrimaryTheFirstRowIsTarget() {
		// Every record whose field 1186 is "0" becomes "1", so no row counts as primary and the
		// first row becomes the target.
		for (Map<String, String> r : CapitalStub.records)
			if ("0".equals(r.get("1186")))
				r.put("1186", "1");
		CapitalMerge merge = openMerge();
		assertEquals("310000011201(辅账户)", text(merge, R.id.et_account));
		assertEquals("5300.25", text(merge, R.id.et_valid_amount));
	}

	@Test
	public void customerWithoutAccountsGetsAnEmptyForm() {
		// Removing every record that has field 1017 leaves the customer with no capital accounts.
		CapitalStub.records.removeIf(r -> r.containsKey("1017"));
		CapitalMerge merge = TradeTestSupport.start(CapitalMerge.class, null);
		// No field changes here to wait on, so the looper is pumped for one second of wall time
		// before checking that the form stays empty.
		long replied = System.currentTimeMillis() + 1000;
		waitUntil(() -> System.currentTimeMillis() > replied);
		assertEquals("", text(merge, R.id.et_account));
	}

	@Test
	public void mergeMovesTheMoneyIntoTheTarget() throws Exception {
		CapitalMerge merge = openMerge();
		// A wrong fund password returns the error alert; the retry with the right password
		// succeeds, and its message must include the merged 1500.75.
		assertEquals("资金密码错误", confirmMerge(merge, "000000"));
		assertTrue(confirmMerge(merge, "135790").contains("1500.75"));
		merge.findViewById(R.id.btn_detail).performClick();
		CapitalMergeTable table = loaded(TradeTestSupport.nextActivity(merge));
		// After the merge, the target's 1079 value holds the merged sum, a merged source account
		// drops to 0.00, and 310000011204 keeps 80.00.
		assertEquals("6500.75", cell(table, "310000011202", "1079"));
		assertEquals("0.00", cell(table, "310000011201", "1079"));
		assertEquals("80.00", cell(table, "310000011204", "1079"));
	}

	@Test
	public void networkErrorDuringSubmitTellsToCheckTheTransferQuery() throws Exception {
		CapitalMerge merge = openMerge();
		int port = AppSettings.port;
		// Opening and then closing a ServerSocket leaves a port with nothing listening, so the
		// submit cannot connect.
		try (ServerSocket closed = new ServerSocket(0)) {
			AppSettings.port = closed.getLocalPort();
		}
		try {
			// The expected message ends in a space, which the equality check needs.
			assertEquals("请求超时，请查看转账查询，确认是否成功提交 ", confirmMerge(merge, "135790"));
		} finally {
			// Puts the real port back so later tests in the process still reach the stub.
			AppSettings.port = port;
		}
	}

	@Test
	public void tappedRowOpensItsDetail() {
		CapitalMergeTable table = loaded(TradeTestSupport.start(CapitalMergeTable.class, null));
		TableLayoutTrade view = (TableLayoutTrade) table.findViewById(R.id.entrustable_tableLayout);
		// Half a row past a boundary keeps the touch away from the row edges.
		float y = ScreenConfig.rowHeight * 2.5f; // row 1, below the header line
		// A DOWN and then an UP at the same point make a tap, which must start TradeText for the
		// tapped row.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, y, 0));
		Intent detail = shadowOf(table).getNextStartedActivity();
		assertEquals(TradeText.class.getName(), detail.getComponent().getClassName());
		String str = detail.getStringExtra("str");
		// The detail text holds one "header: value" line per column, each starting after a
		// newline.
		assertTrue(str, str.contains("\n" + TradeLogin.capitalHeaders[0] + ": 310000011202"));
		assertTrue(str, str.contains("\n" + TradeLogin.capitalHeaders[5] + ": 5000.00"));
	}
}
