package com.android.dazhihui.trade;

import android.view.View;
import android.widget.AdapterView;

/** The verify type: 无口令 hides the verify field, any other type shows it empty. */
public class VerifyTypeSelectListener implements AdapterView.OnItemSelectedListener
{
    private final TradeLogin login;

    public VerifyTypeSelectListener(TradeLogin login)
    {
        this.login = login;
    }

    public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
    {
        boolean none = TradeLogin.VALIDTIME_TYPE[position].equals("无口令");
        login.verifyEdit.setVisibility(none ? View.GONE : View.VISIBLE);
        login.clearVerifyEdit();
    }

    public void onNothingSelected(AdapterView<?> parent)
    {
    }
}
