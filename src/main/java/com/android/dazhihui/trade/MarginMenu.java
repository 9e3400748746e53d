package com.android.dazhihui.trade;

/** The menu TradeLogin opens after a margin login: the trade menu under its own title. */
public class MarginMenu extends TradeMenu
{
    {
        title = "融资融券";
    }
}
