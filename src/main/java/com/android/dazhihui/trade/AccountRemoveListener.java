package com.android.dazhihui.trade;

import android.view.View;

/** The 删除 button of a saved account in the dropdown (its tag): asks to confirm the deletion. */
public class AccountRemoveListener implements View.OnClickListener
{
    private final TradeLogin login;

    public AccountRemoveListener(TradeLogin login)
    {
        this.login = login;
    }

    public void onClick(View v)
    {
        login.accountDropdown.dismiss();
        TradeLogin.confirmDeleteAccount(login, (String) v.getTag());
    }
}
