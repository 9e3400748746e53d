/*
 * Shared helpers for the Robolectric trade tests. startServer points AppSettings at a local stub
 * server once per JVM. start and nextActivity build screens through their full lifecycle, and
 * waitUntil advances the main looper until a condition holds. loginTrade chains these: it starts
 * the server and returns early when already logged in; otherwise it opens TradeLogin, goes through
 * phone registration if that screen finishes at once, then fills the account form and waits for
 * the login flag. The started flag and the logged-in state are static, so every test in the same
 * process shares them.
 */
package com.android.dazhihui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.android.dazhihui.stub.TradeStubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Runs the stub trade server for the tests and drives screens under Robolectric. */
public final class TradeTestSupport {
	/**
	 * Set once the stub server is running and never cleared, so later calls in the same JVM reuse
	 * the same server and port.
	 */
	private static boolean started;

	public static void startServer() throws Exception {
		if (!started) {
			AppSettings.host = "127.0.0.1";
			// start(0) lets the stub choose a free port; the returned port is what the app then
			// connects to.
			AppSettings.port = new TradeStubServer().start(0);
			started = true;
		}
	}

	/** Pumps the main looper, advancing its clock, until cond holds; fails after 10 s. */
	public static void waitUntil(BooleanSupplier cond) {
		// The deadline uses wall time because idleFor only moves the looper's simulated clock.
		long end = System.currentTimeMillis() + 10000;
		while (!cond.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("condition not reached in 10 s");
			// Runs the main-thread messages that fall due within the next 100 ms of simulated
			// time.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				// A short real sleep gives other threads time to run between looper passes.
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	public static <T extends Activity> T start(Class<T> screen, Bundle extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
		if (extras != null)
			intent.putExtras(extras);
		// setup() takes the screen through create, start, resume and visible, so the returned
		// screen is ready for input.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** The screen that `from` started last, created and resumed. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T nextActivity(Activity from) throws Exception {
		// Robolectric removes the intent it returns, so each call yields a different started
		// screen, or null once none are left.
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null)
			throw new AssertionError("no screen started by " + from.getClass().getSimpleName());
		// The screen class comes from the intent's component name; the cast is unchecked, so a
		// wrong T fails only where the result is used.
		Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Registers if needed and logs in through TradeLogin with the seeded account. */
	public static void loginTrade() throws Exception {
		startServer();
		if (com.android.dazhihui.trade.protocol.TradeMessageUtil.isLoggedIn())
			return;
		// loginState is static and survives across tests, so it is reset to 0 before a fresh login
		// screen is built.
		com.android.dazhihui.trade.TradeLogin.loginState = 0;
		Activity login = start(com.android.dazhihui.trade.TradeLogin.class, null);
		// When the login screen finishes at once, it has handed over to phone registration; after
		// registering, the login screen started from there is used instead.
		if (login.isFinishing()) {
			Activity mobile = nextActivity(login);
			((android.widget.EditText) mobile.findViewById(com.caidazq.dzh.R.id.mobile_phone)).setText("13900000001");
			mobile.findViewById(com.caidazq.dzh.R.id.mobile_register).performClick();
			waitUntil(mobile::isFinishing);
			login = nextActivity(mobile);
		}
		Activity screen = login;
		android.widget.Spinner type = (android.widget.Spinner) screen.findViewById(com.caidazq.dzh.R.id.account_type);
		// The account-type spinner gets its adapter later, so the test waits for it and idles a
		// little longer before selecting the first type.
		waitUntil(() -> type.getAdapter() != null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		type.setSelection(0);
		((android.widget.EditText) screen.findViewById(com.caidazq.dzh.R.id.account)).setText("10086001");
		((android.widget.EditText) screen.findViewById(com.caidazq.dzh.R.id.pass)).setText("111111");
		screen.findViewById(com.caidazq.dzh.R.id.login).performClick();
		waitUntil(com.android.dazhihui.trade.protocol.TradeMessageUtil::isLoggedIn);
	}
}
