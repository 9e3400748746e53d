package com.android.dazhihui.trade.f;

import com.android.dazhihui.WindowsManager;

/** Shows its message on the screen (run on the UI thread). */
public class MessageRunnable implements Runnable {
	private final WindowsManager screen;
	private final String message;

	public MessageRunnable(WindowsManager screen, String message) {
		this.screen = screen;
		this.message = message;
	}

	@Override
	public void run() {
		screen.showMessage(message);
	}
}
