/*
 * Covers the OTC screens against the stub server: the menu, opening accounts at registration
 * institutions, subscribing to a product, holdings, failure alerts, and the login check on resume.
 * Each test logs in first, drives screens through start and nextActivity, and waits on tables or
 * fields that replies fill. Dialog replies are read by confirming the top dialog and waiting for a
 * newer one.
 */
package com.android.dazhihui.trade;

import static com.android.dazhihui.TradeTestSupport.loginTrade;
import static com.android.dazhihui.TradeTestSupport.nextActivity;
import static com.android.dazhihui.TradeTestSupport.start;
import static com.android.dazhihui.TradeTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.trade.otc.OtcBuyAndFinance;
import com.android.dazhihui.trade.otc.OtcInstitution;
import com.android.dazhihui.trade.otc.OtcMenu;
import com.android.dazhihui.trade.otc.OtcQueryProducts;
import com.android.dazhihui.trade.otc.OtcStockAmount;
import com.android.dazhihui.trade.protocol.TradeMessageUtil;
import com.android.dazhihui.widget.TableLayoutTrade;
import com.caidazq.dzh.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OtcTest {

	/**
	 * Collects column j of every row; null cells give an empty list, so the method can be polled
	 * before any reply arrives.
	 */
	private static List<String> column(String[][] cells, int j) {
		List<String> list = new ArrayList<String>();
		for (int i = 0; cells != null && i < cells.length; i++)
			list.add(cells[i][j]);
		return list;
	}

	/** Clicks OK on the dialog on top and waits for the next one; returns its message. */
	private static String confirmAndWaitForReply() {
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Identity comparison waits for a newer dialog, the reply, to replace the confirmation.
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != confirm);
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void menuOpensScreensAndLastThreeShowNoData() throws Exception {
		loginTrade();
		OtcMenu menu = start(OtcMenu.class, null);
		// Drains the queued intents so the checks below see only the ones the menu items start.
		while (shadowOf(menu).getNextStartedActivity() != null)
			; // the screens the login started
		ListView list = menu.findViewById(R.id.FundMenu_ListView);
		Class<?>[] screens = { OtcInstitution.class, OtcQueryProducts.class, OtcBuyAndFinance.class, OtcStockAmount.class };
		// Indexes 0 to 3 must open screens[i]; indexes 4 to 6 must start nothing and only show the
		// no-data toast.
		for (int i = 0; i < 7; i++) {
			// Reset so the toast being checked is the one this click produced.
			ShadowToast.reset();
			list.performItemClick(null, i, i);
			if (i < screens.length) {
				Activity screen = nextActivity(menu);
				assertEquals(screens[i], screen.getClass());
				if (i == 1) {
					TableLayoutTrade table = screen.findViewById(R.id.otc_tableLayout);
					// Item 1's product table must reach three rows, with 880001 first.
					waitUntil(() -> table.getRowCount() == 3);
					assertEquals("880001", table.getRows().get(0)[0]);
				}
			} else {
				assertNull(shadowOf(menu).getNextStartedActivity());
				assertEquals(menu.getString(R.string.toast_nodata), ShadowToast.getTextOfLatestToast());
			}
		}
	}

	@Test
	public void opensAccountAtUnopenedInstitution() throws Exception {
		loginTrade();
		OtcInstitution screen = start(OtcInstitution.class, null);
		waitUntil(() -> screen.cellValues != null);
		// Column 0 holds the codes of institutions not yet opened, which must exclude T01 and
		// match the spinner's entries one for one.
		List<String> unopened = column(screen.cellValues, 0);
		assertFalse(unopened.contains("T01"));
		Spinner spinner = screen.findViewById(R.id.sp_djjg);
		assertEquals(unopened.size(), spinner.getCount());
		// The first unopened code is the one the add opens, so it must later appear among the
		// opened rows.
		String code = unopened.get(0);
		screen.findViewById(R.id.btn_add).performClick();
		assertTrue(confirmAndWaitForReply().contains("开户成功"));

		screen.findViewById(R.id.btn_open).performClick();
		// After btn_open, the first column must list T01 together with the code just opened.
		waitUntil(() -> column(screen.cellValues, 0).contains("T01"));
		assertTrue(column(screen.cellValues, 0).contains(code));
		// The spinner still holds the longer unopened list: picking its last institution looks it up among the opened rows.
		spinner.setSelection(spinner.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Looks the product up on OtcBuyAndFinance, confirms the amount and returns the reply's message. */
	private static String subscribe(OtcBuyAndFinance buy, String code, String amount) {
		EditText name = buy.findViewById(R.id.et_name);
		((EditText) buy.findViewById(R.id.et_code)).setText(code);
		// The product name is filled by the lookup reply, so the amount is confirmed against a
		// known product.
		waitUntil(() -> name.getText().length() > 0);
		((EditText) buy.findViewById(R.id.et_amount)).setText(amount);
		buy.findViewById(R.id.btn_confirm).performClick();
		return confirmAndWaitForReply();
	}

	@Test
	public void subscriptionIsAcceptedAndListedInHoldings() throws Exception {
		loginTrade();
		OtcBuyAndFinance buy = start(OtcBuyAndFinance.class, null);
		// The reply carries a contract number starting with 50, and success clears the code field.
		assertTrue(subscribe(buy, "880001", "3000").contains("合同号为：50"));
		assertEquals("", ((EditText) buy.findViewById(R.id.et_code)).getText().toString());

		OtcStockAmount holdings = start(OtcStockAmount.class, null);
		TableLayoutTrade table = holdings.findViewById(R.id.otc_tableLayout);
		waitUntil(() -> table.getRowCount() > 0);
		boolean found = false;
		for (String[] row : table.getRows())
			found |= row[0].equals("880001") && row[1].equals("中证收益凭证1号") && row[3].equals("3000.00");
		assertTrue(found);
	}

	@Test
	public void subscriptionWithoutAccountAtInstitutionIsRefused() throws Exception {
		loginTrade();
		OtcBuyAndFinance buy = start(OtcBuyAndFinance.class, null);
		// Product 880003 needs an account the customer has not opened, so the reply refuses the
		// subscription.
		assertTrue(subscribe(buy, "880003", "1000").contains("尚未在南方基金登记开户"));
	}

	@Test
	public void failedRequestShowsItsMessage() throws Exception {
		loginTrade();
		for (WindowsManager screen : new WindowsManager[] { start(OtcStockAmount.class, null), start(OtcBuyAndFinance.class, null) }) {
			// Both screens must answer the network error followed by a response with null data and
			// code 1 with the same retry alert.
			screen.onNetworkError();
			screen.handleResponse(new NetworkResponse(null, 1)); // as a failed request ends
			assertEquals("连接失败，请重试!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		}
	}

	@Test
	public void menuClosesWhenNotLoggedIn() throws Exception {
		loginTrade();
		// Built fresh with no extras; while logged in, the menu stays open.
		ActivityController<OtcMenu> controller = Robolectric.buildActivity(OtcMenu.class).setup();
		assertFalse(controller.get().isFinishing());
		// Clearing the static flag makes the next resume close the menu; finally restores it so
		// later tests in the process stay logged in.
		TradeMessageUtil.loggedIn = false;
		try {
			controller.pause().resume();
			assertTrue(controller.get().isFinishing());
		} finally {
			TradeMessageUtil.loggedIn = true;
		}
	}
}
