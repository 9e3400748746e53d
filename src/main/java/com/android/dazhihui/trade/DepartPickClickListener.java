package com.android.dazhihui.trade;

import android.view.View;

/** Picks the branch: asks the branch info again, keeping the account types already loaded. */
public class DepartPickClickListener implements View.OnClickListener
{
    private final TradeLogin login;

    public DepartPickClickListener(TradeLogin login)
    {
        this.login = login;
    }

    public void onClick(View v)
    {
        TradeLogin.skipNextTypeQuery(login);
        login.requestDepartInfo();
    }
}
