package com.android.dazhihui.trade;

import android.view.View;

/** The arrow beside the account shows the saved accounts. */
public class DropdownArrowClickListener implements View.OnClickListener
{
    private final TradeLogin login;

    public DropdownArrowClickListener(TradeLogin login)
    {
        this.login = login;
    }

    public void onClick(View v)
    {
        login.accountDropdown.show();
    }
}
