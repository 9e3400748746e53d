package com.android.dazhihui.trade.f;

/** Transfer query setting of the login reply (field 1403, "1" when absent). */
public class TransferQuiry
{
    public static String field1403 = "1";
}
