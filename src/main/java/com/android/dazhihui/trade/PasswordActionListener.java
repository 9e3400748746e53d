package com.android.dazhihui.trade;

import android.view.KeyEvent;
import android.widget.TextView;

/** The keyboard's action on the password field logs in, as the login button does. */
public class PasswordActionListener implements TextView.OnEditorActionListener
{
    private final TradeLogin login;

    public PasswordActionListener(TradeLogin login)
    {
        this.login = login;
    }

    public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
    {
        new LoginClickListener(login).onClick(v);
        return true;
    }
}
