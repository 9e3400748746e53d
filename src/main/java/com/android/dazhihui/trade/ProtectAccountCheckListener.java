package com.android.dazhihui.trade;

import android.text.InputType;
import android.widget.CompoundButton;

/** 隐藏帐号: hides the account as a password field and masks it in the dropdown and the delete dialog. */
public class ProtectAccountCheckListener implements CompoundButton.OnCheckedChangeListener
{
    private final TradeLogin login;

    public ProtectAccountCheckListener(TradeLogin login)
    {
        this.login = login;
    }

    public void onCheckedChanged(CompoundButton button, boolean checked)
    {
        TradeLogin.maskAccount = checked;
        login.accountEdit.setInputType(checked ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD
                : InputType.TYPE_CLASS_TEXT);
        login.accountDropdown.setAccounts(TradeLogin.loginState == TradeLogin.LOGIN_STATE_MARGIN ? login.marginAccounts : login.tradeAccounts);
    }
}
