package com.android.dazhihui.trade;

/**
 * One capital account of the 12092 reply, as CapitalMerge reads it (the reply field of each member
 * in its comment).
 */
public class CapitalAccountRecord {
	public String account; // 1017
	public String accountName; // 1077
	public String accountTypeCode; // 1186: "0" primary, "1" secondary
	public String accountType; // 1187: the type's name
	public String bankCode; // 1303
	public String availableBalance; // 1079
	public String balance; // 1078
	public String currencyCode; // 1028
	public String frozenAmount; // 1413
	public String withdrawableAmount; // 1415
	public String bankBalance; // 1340
	public String bankAccount; // 1339

	/** The primary (main) capital account: type code 1186 is "0". */
	public boolean isPrimary() {
		return "0".equals(accountTypeCode);
	}
}
