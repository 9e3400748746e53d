package com.android.dazhihui.trade;

/** Fund settings of the login reply (fields 1336, 1322, 1393, 1580, 1337). */
public class FundMenu
{
    public static String field1336;
    public static String field1322;
    public static String field1393;
    public static String field1580;
    public static String field1337;
}
