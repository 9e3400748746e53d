package com.android.dazhihui.trade;

import android.view.View;
import android.widget.AdapterView;

/** The account type spinner: a type the user picks clears the password; one set from a saved account does not. */
public class AccountTypeSelectListener implements AdapterView.OnItemSelectedListener
{
    private final TradeLogin login;

    public AccountTypeSelectListener(TradeLogin login)
    {
        this.login = login;
    }

    public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
    {
        if (login.spinnerSelectFlag)
        {
            login.spinnerSelectFlag = false;
        } else
        {
            login.passwordEdit.setText("");
        }
    }

    public void onNothingSelected(AdapterView<?> parent)
    {
    }
}
