package com.android.dazhihui.trade.f;

/** History query setting of the login reply (field 1402, "1" when absent). */
public class HistoryQuiry
{
    public static String field1402 = "1";
}
