package com.android.dazhihui.trade;

import android.content.DialogInterface;

/** Confirms the deletion of a saved account: the remaining accounts are saved and the login screen reloads. */
public class DeleteAccountConfirmListener implements DialogInterface.OnClickListener
{
    private final TradeLogin login;
    private final String[][] remaining;

    public DeleteAccountConfirmListener(TradeLogin login, String[][] remaining)
    {
        this.login = login;
        this.remaining = remaining;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        AccountStore store = new AccountStore(login);
        AccountStore.savedAccounts = remaining;
        store.save(39);
        store.close();
        TradeLogin.onAccountDeleted(login);
    }
}
