package com.android.dazhihui.trade.f;

/**
 * Wraps a screen and a message so that showMessage can run later as a Runnable, for example posted
 * to the UI thread.
 */
class ShowNetworkErrorRunnable implements Runnable {
	private final FinancialProductEntrust screen;
	private final String message;

	ShowNetworkErrorRunnable(FinancialProductEntrust screen, String message) {
		this.screen = screen;
		this.message = message;
	}

	public void run() {
		screen.showMessage(message);
	}
}
