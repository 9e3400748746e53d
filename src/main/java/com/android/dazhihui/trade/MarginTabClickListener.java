/*
 * Hands a tap on the 融资融券 tab to the login screen's selectMarginTab; it keeps no state of its own.
 */
package com.android.dazhihui.trade;

import android.view.View;

/** The 融资融券 tab. */
public class MarginTabClickListener implements View.OnClickListener
{
    private final TradeLogin login;

    public MarginTabClickListener(TradeLogin login)
    {
        this.login = login;
    }

    public void onClick(View v)
    {
        login.selectMarginTab();
    }
}
