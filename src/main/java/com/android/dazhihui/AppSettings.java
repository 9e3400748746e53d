package com.android.dazhihui;

/** Settings of the app: the trade server (this machine unless set otherwise) and the screens' timer. */
public class AppSettings {
	public static String host = System.getProperty("trade.host", "127.0.0.1");
	public static int port = Integer.getInteger("trade.port", 18600);
	/** Connect and read timeout of a trade request, in ms. */
	public static int timeout = 15000;
	/** Interval of a screen's refresh() timer, in ms. */
	public static int refreshDelay = 1000;
}
