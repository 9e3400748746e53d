package com.android.dazhihui;

/** Values of the trade session that several screens share. */
public class Globals {
	/** Field 32003 of the branch reply: "1" fixes the branch to the trading centre. */
	public static String flag32003;
	/** Field 32002 of the branch reply. */
	public static String value32002;
	public static long loginTime;
	public static long lastRequestTime;
}
