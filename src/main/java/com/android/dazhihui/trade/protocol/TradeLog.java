package com.android.dazhihui.trade.protocol;

import android.util.Log;

/** Logs a trade packet's text at debug level. */
public class TradeLog {
	public static void log(byte[] data) {
		if (data != null)
			Log.d("Trade", TradeBuffer.decodeString(data).replace(TradeMessage.SEP, "|"));
	}
}
