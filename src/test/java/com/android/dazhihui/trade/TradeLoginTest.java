/*
 * Drives the trade login screen and the trade menu under Robolectric against the local trade
 * server. The tests cover first-start registration, good and bad logins, the margin tab, and
 * deleting and masking saved accounts. They also cover the back key and where each trade-menu item
 * leads. AccountStore keeps its data in static fields: a test sets them and calls save before
 * TradeLogin starts, and later constructs a new AccountStore before reading the fields back,
 * relying on construction to load what the screens saved. Replies arrive asynchronously, so every
 * check of server-driven state polls with waitUntil.
 */
package com.android.dazhihui.trade;

import static com.android.dazhihui.TradeTestSupport.nextActivity;
import static com.android.dazhihui.TradeTestSupport.start;
import static com.android.dazhihui.TradeTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.TradeTestSupport;
import com.android.dazhihui.trade.f.MobileLogin;
import com.android.dazhihui.trade.protocol.TradeMessageUtil;
import com.android.dazhihui.view.MainMenuScreen;
import com.caidazq.dzh.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class TradeLoginTest {
	/**
	 * The server must be running before any TradeLogin starts its handshake. The TradeLogin
	 * statics are reset because static fields outlive a single test, and a session or login state
	 * left over would change what the next test sees.
	 */
	@Before
	public void setUp() throws Exception {
		TradeTestSupport.startServer();
		TradeMessageUtil.clearSession();
		TradeLogin.loginState = 0;
		// saveAccount lets the login test find its account in savedAccounts afterwards.
		// maskAccount starts false so the account field and dropdown show full numbers until
		// protect_account is clicked.
		TradeLogin.saveAccount = true;
		TradeLogin.maskAccount = false;
	}

	/** The registered user the stub's trade.txt [login] seeds. */
	private static void seedUser() {
		// Each test here that starts TradeLogin, except the first-start test, calls this first;
		// that test skips it and sees TradeLogin finish at once and hand over to MobileLogin.
		AccountStore store = new AccountStore(RuntimeEnvironment.getApplication());
		AccountStore.registeredUser = new String[] { "13800138000", "5f2b8c1d9e7a4036" };
		store.save(AccountStore.REGISTERED_USER);
	}

	/** Waits until the handshake, branch and account types have arrived. */
	private static TradeLogin ready(TradeLogin login) {
		// Both conditions are needed: the spinner adapter appears when the account types arrive,
		// and departEdit fills when the branch arrives.
		waitUntil(() -> login.accountTypeSpinner.getAdapter() != null && login.departEdit.getText().length() > 0);
		return login;
	}

	private static void login(TradeLogin login, String account, String password) {
		// A null account leaves the field as the screen filled it, which the second login uses to
		// start from the saved account.
		if (account != null)
			login.accountEdit.setText(account);
		login.passwordEdit.setText(password);
		login.findViewById(R.id.login).performClick();
	}

	private static String dialogMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Returning null while no dialog exists lets waitUntil predicates call equals on a literal
		// without failing on the first polls.
		return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
	}

	@Test
	public void firstStartRegistersThroughMobileLogin() throws Exception {
		TradeLogin first = start(TradeLogin.class, null);
		// With no registered user stored, TradeLogin finishes immediately, and nextActivity yields
		// the MobileLogin it started.
		assertTrue(first.isFinishing());
		MobileLogin mobile = nextActivity(first);
		TextView phone = (TextView) mobile.findViewById(R.id.mobile_phone);
		// A five-digit number is rejected with the 11-digit prompt and the screen stays open, so
		// the same field can then be corrected and submitted.
		phone.setText("12345");
		mobile.findViewById(R.id.mobile_register).performClick();
		waitUntil(() -> "请输入11位手机号码。".equals(dialogMessage()));
		phone.setText("13900000002");
		mobile.findViewById(R.id.mobile_register).performClick();
		waitUntil(mobile::isFinishing);
		// Reloads the stored registration to check that the accepted phone number was saved before
		// TradeLogin reopened.
		new AccountStore(mobile);
		assertEquals("13900000002", AccountStore.registeredUser[0]);
		TradeLogin login = ready(nextActivity(mobile));
		assertEquals("证券交易中心", login.departEdit.getText().toString());
	}

	@Test
	public void loginReachesTradeMenuAndSavesTheAccount() throws Exception {
		seedUser();
		TradeLogin login = ready(start(TradeLogin.class, null));
		login(login, "10086001", "111111");
		waitUntil(login::isFinishing);
		assertTrue(nextActivity(login) instanceof TradeMenu);
		assertTrue(TradeMessageUtil.isLoggedIn());
		// The login reply carries two accounts; customerId keeps the number that was typed.
		assertEquals(2, TradeMessageUtil.accounts.length);
		assertEquals("10086001", TradeLogin.customerId);
		new AccountStore(login);
		assertEquals("20260801", AccountStore.configVersion);
		// Index 2 of a saved row is the account number, matching the rows that
		// deletingASavedAccountRemovesIt seeds by hand.
		assertEquals("10086001", AccountStore.savedAccounts[0][2]);
		// the second login starts from the saved account and the option tables kept since
		TradeLogin again = ready(start(TradeLogin.class, null));
		// The second start prefills the account field from the first saved row.
		assertEquals("10086001", again.accountEdit.getText().toString());
		login(again, null, "111111");
		waitUntil(again::isFinishing);
		assertTrue(nextActivity(again) instanceof TradeMenu);
		assertEquals("12611", AccountStore.optionNames[0]);
	}

	@Test
	public void handshakeRefusesAKeyTheServerDidNotIssue() throws Exception {
		seedUser();
		AccountStore store = new AccountStore(RuntimeEnvironment.getApplication());
		// Index 1 of the registered user is replaced with a key the server never issued and then
		// saved, so the handshake fails and no branch ever fills departEdit.
		AccountStore.registeredUser[1] = "0000000000000000";
		store.save(AccountStore.REGISTERED_USER);
		TradeLogin login = start(TradeLogin.class, null);
		// The expected message starts with two U+3000 ideographic spaces, so the comparison must
		// include them.
		waitUntil(() -> "\u3000\u3000验证失败，请重新注册。".equals(dialogMessage()));
		assertEquals(0, login.departEdit.getText().length());
	}

	@Test
	public void wrongPasswordShowsTheServersMessageAndStays() throws Exception {
		seedUser();
		TradeLogin login = ready(start(TradeLogin.class, null));
		login(login, "10086001", "000000");
		// The dialog shows the server's own refusal text, while the screen stays open and no
		// session is recorded.
		waitUntil(() -> "交易密码错误。".equals(dialogMessage()));
		assertFalse(login.isFinishing());
		assertFalse(TradeMessageUtil.isLoggedIn());
	}

	@Test
	public void marginTabReachesMarginMenu() throws Exception {
		seedUser();
		TradeLogin login = ready(start(TradeLogin.class, null));
		// With the margin tab selected, the first account is refused with the server's message.
		// The second account is accepted and opens MarginMenu.
		login.findViewById(R.id.margin).performClick();
		login(login, "10086001", "111111");
		waitUntil(() -> "该帐号未开通融资融券。".equals(dialogMessage()));
		login(login, "10086002", "222222");
		waitUntil(login::isFinishing);
		MarginMenu menu = nextActivity(login);
		assertEquals("融资融券", ((TextView) menu.findViewById(R.id.mainmenu_upbar)).getText().toString());
	}

	@Test
	public void deletingASavedAccountRemovesIt() throws Exception {
		seedUser();
		AccountStore store = new AccountStore(RuntimeEnvironment.getApplication());
		// One saved row in the same layout the login writes, so the field is prefilled and the
		// dropdown holds one row.
		AccountStore.savedAccounts = new String[][] { { "0", "0001", "10086001", "0", "证券交易中心", "资金帐户" } };
		store.save(39);
		TradeLogin login = ready(start(TradeLogin.class, null));
		assertEquals("10086001", login.accountEdit.getText().toString());
		// Each dropdown row is a ViewGroup: child 0 shows the account number and child 1 is the
		// delete control, which asks for confirmation.
		login.findViewById(R.id.down_ctrl).performClick();
		ViewGroup row = (ViewGroup) ((ViewGroup) login.accountDropdown.getContentView()).getChildAt(0);
		row.getChildAt(1).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Deleting the only saved account empties the field, and reloading the store shows no
		// saved rows.
		waitUntil(() -> login.accountEdit.getText().length() == 0);
		new AccountStore(login);
		assertEquals(0, AccountStore.savedAccounts.length);
	}

	@Test
	public void protectAccountMasksTheDropdownAtOnce() throws Exception {
		seedUser();
		AccountStore store = new AccountStore(RuntimeEnvironment.getApplication());
		AccountStore.savedAccounts = new String[][] { { "0", "0001", "10086001", "0", "证券交易中心", "资金帐户" },
				{ "0", "0001", "10086003", "0", "证券交易中心", "资金帐户" } };
		store.save(39);
		TradeLogin login = ready(start(TradeLogin.class, null));
		// The row container is fetched once and reused across both dropdown openings.
		ViewGroup rows = (ViewGroup) login.accountDropdown.getContentView();
		// The first click masks, since maskAccount starts false, keeping the first two and last
		// two digits: 10086001 becomes 10****01. The second click shows full numbers again.
		String[][] shown = { { "10****01", "10****03" }, { "10086001", "10086003" } };
		for (String[] expected : shown) {
			login.findViewById(R.id.protect_account).performClick();
			login.findViewById(R.id.down_ctrl).performClick();
			for (int i = 0; i < expected.length; i++)
				assertEquals(expected[i], ((TextView) ((ViewGroup) rows.getChildAt(i)).getChildAt(0)).getText().toString());
			// Dismissed so the next down_ctrl click opens the dropdown again with the new masking.
			login.accountDropdown.dismiss();
		}
	}

	@Test
	public void backReturnsToMainMenuScreen() throws Exception {
		seedUser();
		TradeLogin login = start(TradeLogin.class, null);
		login.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Intent intent = shadowOf(login).getNextStartedActivity();
		assertEquals(MainMenuScreen.class.getName(), intent.getComponent().getClassName());
		// The -1 default tells a missing type extra apart from the value 2 the back key must send.
		assertEquals(2, intent.getIntExtra("type", -1));
		assertTrue(login.isFinishing());
	}

	@Test
	public void tradeMenuItemsOpenTheirScreens() throws Exception {
		TradeMenu menu = start(TradeMenu.class, null);
		ListView list = (ListView) menu.findViewById(R.id.TradeMenu_ListView);
		String[] screens = { "trade.FinancialProductMenu", "trade.LOFFundMenu", "trade.ThreeTradeMenuNew", "trade.f.CapitalMerge",
				"trade.f.shanghaiandhongkong.ShAndHkTradeMenu", "trade.f.shanghaiandhongkong.SgAndHkTradeMenu", "trade.otc.OtcMenu" };
		// getNextStartedActivity removes the intent it returns, so each pass sees only the
		// activity started by that item click; the screens are checked in list order.
		for (int i = 0; i < screens.length; i++) {
			shadowOf(list).performItemClick(i);
			assertEquals("com.android.dazhihui." + screens[i], shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		}
	}
}
