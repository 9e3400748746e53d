/*
 * Base activity that every screen extends. Each screen enters a shared list of open screens when
 * it is created, re-reads the display measures, and runs its subclass hooks across the activity
 * lifecycle. A request sent with sendRequest or sendTradeRequest runs TradeConnection.execute on a
 * pool thread. The reply, or null if the call threw, is posted back to the main thread; there a
 * destroyed screen drops it, any progress dialog closes, and the subclass receives it under the
 * caller's tag. The refresh timer runs only between onResume and onPause.
 */
package com.android.dazhihui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.widget.Toast;

import com.android.dazhihui.net.NetworkRequest;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.net.TradeConnection;
import com.android.dazhihui.trade.protocol.TradePacket;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Base of every screen: it calls init() when created, refresh() on a timer while shown, release() when gone,
 * hands the options menu to setupMenu / handleMenuItem and the Back key to onBack(), and sends trade requests,
 * handing each reply to handleResponse on the UI thread with the request's tag; a failed request goes to
 * onNetworkError, then to handleResponse with no packets.
 */
public abstract class WindowsManager extends Activity {
	/**
	 * Static, so it holds every screen created and not yet destroyed across the app;
	 * clearScreenStack walks it.
	 */
	private static final List<WindowsManager> openScreens = new ArrayList<WindowsManager>();
	/**
	 * A cached pool gives each request its own thread and reuses idle threads. Requests therefore
	 * run side by side and replies can come back in any order, which is why each reply carries its
	 * tag.
	 */
	private static final ExecutorService network = Executors.newCachedThreadPool();

	/**
	 * Subclasses pass this into each NetworkRequest they build, as the screen id of the frame.
	 */
	public int screenId;
	/** The text a screen shows while its data loads. */
	public String loadingTip = "正在加载数据，请稍候...";

	/**
	 * Bound to the main looper, so both the timer and the posted replies run on the UI thread,
	 * where views may be touched.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * The timer reposts itself only after refresh() returns, so the interval counts from the end
	 * of one refresh to the start of the next. The chain stops only when onPause removes it.
	 */
	private final Runnable timer = new Runnable() {
		public void run() {
			refresh();
			handler.postDelayed(this, AppSettings.refreshDelay);
		}
	};

	public abstract void init();

	public abstract void handleMenuItem(int id);

	public abstract void setupMenu(Menu menu);

	public abstract void handleResponse(NetworkResponse response);

	public abstract void refresh();

	public abstract void release();

	public abstract void onNetworkError();

	/** The table was scrolled to its top (2) or bottom (3). */
	public void onPageAction(int action) {
	}

	/** A table row was tapped. */
	public void onRowClick() {
	}

	public void onBack() {
		finish();
	}

	public void handleTouch(MotionEvent event) {
	}

	/** Whether refresh() runs on the timer. */
	public boolean needsAutoRefresh() {
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs on every screen creation, so the page size and row height follow the display as it
		// is at that moment.
		ScreenConfig.init(getResources().getDisplayMetrics());
		openScreens.add(this);
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Pairs with the removeCallbacks in onPause, so only a visible screen refreshes and a
		// resume cannot start a second timer chain.
		if (needsAutoRefresh())
			handler.postDelayed(timer, AppSettings.refreshDelay);
	}

	@Override
	protected void onPause() {
		handler.removeCallbacks(timer);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		openScreens.remove(this);
		release();
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		setupMenu(menu);
		// Returning false when setupMenu added no items keeps an empty menu from opening.
		return menu.size() > 0;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		handleMenuItem(item.getItemId());
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed here; the screen closes only if onBack calls finish(), as the
		// base version does.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		handleTouch(event);
		return super.onTouchEvent(event);
	}

	public void sendRequest(NetworkRequest request, int tag) {
		send(request, tag, null);
	}

	public void sendTradeRequest(boolean showProgress, NetworkRequest request, int tag) {
		// The dialog is created on the calling thread before the request is queued; only the
		// posted reply dismisses it.
		send(request, tag, showProgress ? ProgressDialog.show(this, null, loadingTip) : null);
	}

	private void send(final NetworkRequest request, final int tag, final ProgressDialog progress) {
		// The send time is stamped before the request goes to the pool, not when the reply
		// arrives.
		Globals.lastRequestTime = System.currentTimeMillis();
		network.execute(new Runnable() {
			public void run() {
				// Stays null on any exception, timeouts included; null is the only failure signal
				// the UI thread receives.
				TradePacket[] reply = null;
				try {
					reply = TradeConnection.execute(request);
				} catch (Exception e) {
					android.util.Log.w("WindowsManager", "request " + tag + " failed: " + e);
				}
				final TradePacket[] packets = reply;
				handler.post(new Runnable() {
					public void run() {
						// A reply for a screen destroyed while the request was in flight is
						// dropped before anything else runs, including the dialog dismissal.
						if (isDestroyed())
							return;
						if (progress != null)
							progress.dismiss();
						// After onNetworkError, handleResponse still runs with the same tag and
						// null packets, so every subclass must check getTradePackets() for null
						// before reading it.
						if (packets == null)
							onNetworkError();
						handleResponse(new NetworkResponse(packets, tag));
					}
				});
			}
		});
	}

	public void showMessage(String message) {
		showDialog("提示", message);
	}

	public void showError(String message) {
		showDialog("错误", message);
	}

	private void showDialog(String title, String message) {
		// Nothing is shown on a finishing screen, whose window is going away.
		if (!isFinishing())
			new AlertDialog.Builder(this).setTitle(title).setMessage(message).setPositiveButton("确定", null).show();
	}

	public void showTip(String tip) {
		Toast toast = Toast.makeText(this, tip, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	public void openScreen(Class<?> screen) {
		openScreen(screen, null);
	}

	public void openScreen(Class<?> screen, Bundle extras) {
		Intent intent = new Intent(this, screen);
		if (extras != null)
			intent.putExtras(extras);
		startActivity(intent);
	}

	/** Finishes every other open screen. */
	public void clearScreenStack() {
		// Iterates a copy, so the list can change while the loop runs; the calling screen stays
		// open.
		for (WindowsManager screen : new ArrayList<WindowsManager>(openScreens))
			if (screen != this)
				screen.finish();
	}
}
