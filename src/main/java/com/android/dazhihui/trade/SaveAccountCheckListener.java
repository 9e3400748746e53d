package com.android.dazhihui.trade;

import android.widget.CompoundButton;

/** 保存帐号: whether a successful login saves its account. */
public class SaveAccountCheckListener implements CompoundButton.OnCheckedChangeListener
{
    public SaveAccountCheckListener(TradeLogin login)
    {
    }

    public void onCheckedChanged(CompoundButton button, boolean checked)
    {
        TradeLogin.saveAccount = checked;
    }
}
