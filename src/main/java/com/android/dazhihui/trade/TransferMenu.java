package com.android.dazhihui.trade;

/** Transfer settings of the login reply, read by CapitalMerge. */
public class TransferMenu
{
    /** 1563 = 1: a transfer asks for the fund password. */
    public static boolean needPassword;
    /** 1562: 0 sums the available balance, 1 the balance. */
    public static Integer balanceType = 0;
    public static String field1570;
}
