/*
 * Calls openMobileLogin on the TradeLogin given at construction for any button it is attached to;
 * the button index is not checked.
 */
package com.android.dazhihui.trade;

import android.content.DialogInterface;

/** The handshake failed: confirming the warning registers again. */
public class WarningConfirmListener implements DialogInterface.OnClickListener
{
    private final TradeLogin login;

    public WarningConfirmListener(TradeLogin login)
    {
        this.login = login;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        login.openMobileLogin();
    }
}
