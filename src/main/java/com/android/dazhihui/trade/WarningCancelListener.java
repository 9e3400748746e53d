package com.android.dazhihui.trade;

import android.content.DialogInterface;

/** The handshake failed: cancelling the warning leaves the trade login as Back does. */
public class WarningCancelListener implements DialogInterface.OnCancelListener
{
    private final TradeLogin login;

    public WarningCancelListener(TradeLogin login)
    {
        this.login = login;
    }

    public void onCancel(DialogInterface dialog)
    {
        login.onBack();
    }
}
