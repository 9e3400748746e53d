package com.android.dazhihui.trade.screen;

/** Extra fields of the login reply (1755 and 1756). */
public class LoginExtraInfo
{
    public static String field1755;
    public static String field1756;
}
