package com.android.dazhihui.trade;

import android.view.View;

/** 登录: with a branch and the verify code it needs, sends the margin login or the trade login with its option tables. */
public class LoginClickListener implements View.OnClickListener
{
    private final TradeLogin login;

    public LoginClickListener(TradeLogin login)
    {
        this.login = login;
    }

    public void onClick(View v)
    {
        if (!TradeLogin.checkDepart(login) || !TradeLogin.checkVerifyInput(login))
            return;
        if (TradeLogin.loginState == TradeLogin.LOGIN_STATE_MARGIN)
            TradeLogin.sendLogin(login);
        else
            TradeLogin.sendExtendedLogin(login);
    }
}
