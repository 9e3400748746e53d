package com.android.dazhihui.trade.protocol;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;

/** The trade session: its fields, the holder accounts of the login, and helpers the trade screens share. */
public class TradeMessageUtil {
	private static final String[][] ACCOUNT_TYPES = { { "0", "资金帐户" }, { "1", "客户号" }, { "3", "上海A股" }, { "5", "上海B股" },
			{ "2", "深圳A股" }, { "4", "深圳B股" }, { "9", "A股特别转让" }, { "10", "B股特别转让" } };
	private static final String[][] CURRENCIES = { { "0", "人民币" }, { "1", "美元" }, { "2", "港币" } };

	/** The session's fields, copied into every request that create makes; null when logged out. */
	public static TradeMessage session;
	/** Holder accounts of the login: [i][0] account type (1021), [i][1] holder account (1019), [i][2] default flag (1394). */
	public static String[][] accounts = new String[0][];
	public static boolean loggedIn;
	static String key1215;
	static String key1216;

	public static TradeMessage create(String functionId) {
		TradeMessage message = new TradeMessage(functionId);
		if (session != null)
			for (Map.Entry<String, String> e : session.getFields().entrySet())
				message.put(e.getKey(), e.getValue());
		return message;
	}

	public static void setSession(TradeMessage message) {
		session = message;
	}

	public static void clearSession() {
		session = null;
		loggedIn = false;
		accounts = new String[0][];
	}

	public static void setKeys(String first, String second) {
		key1215 = first;
		key1216 = second;
	}

	public static boolean isLoggedIn() {
		return loggedIn && session != null;
	}

	/** Keeps the first and last two characters. */
	public static String maskAccount(String account) {
		if (account == null || account.length() <= 4)
			return account;
		StringBuilder sb = new StringBuilder(account.substring(0, 2));
		for (int i = 4; i < account.length(); i++)
			sb.append('*');
		return sb.append(account.substring(account.length() - 2)).toString();
	}

	public static String getCurrencyName(String code) {
		return lookup(CURRENCIES, code);
	}

	public static String getAccountTypeName(String code) {
		return lookup(ACCOUNT_TYPES, code);
	}

	private static String lookup(String[][] table, String code) {
		for (String[] entry : table)
			if (entry[0].equals(code))
				return entry[1];
		return code == null ? "" : code;
	}

	/** The text colour of a table column: the first (key) column stands out. */
	public static int getColumnColor(int column) {
		return column == 0 ? 0xFF1F4E99 : 0xFF202020;
	}

	public static String getToday() {
		return getDate(0);
	}

	public static String getDate(int days) {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_MONTH, days);
		return new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(calendar.getTime());
	}
}
