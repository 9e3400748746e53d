/*
 * Forwards each click to selectTradeTab of the TradeLogin it was built with.
 */
package com.android.dazhihui.trade;

import android.view.View;

/** The 普通交易 tab. */
public class TradeTabClickListener implements View.OnClickListener
{
    private final TradeLogin login;

    public TradeTabClickListener(TradeLogin login)
    {
        this.login = login;
    }

    public void onClick(View v)
    {
        login.selectTradeTab();
    }
}
