package com.android.dazhihui.trade;

/** State the trade screens share: the tab shown first (a login starts on tab 0). */
public class TradeScreenState
{
    public static int tabIndex;
}
