package com.android.dazhihui.trade;

import android.view.View;

/** A tap on the branch field: a fixed branch stays, otherwise the field clears for picking one. */
public class DepartEditClickListener implements View.OnClickListener
{
    private final TradeLogin login;

    public DepartEditClickListener(TradeLogin login)
    {
        this.login = login;
    }

    public void onClick(View v)
    {
        TradeLogin.updateDepartEdit(login);
    }
}
