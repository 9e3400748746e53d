/*
 * Clears the verify code whenever the account text changes, whether typed, pasted or filled from a
 * saved account.
 */
package com.android.dazhihui.trade;

import android.text.Editable;
import android.text.TextWatcher;

/** Another account clears the verify code typed for the last one. */
public class AccountTextWatcher implements TextWatcher
{
    private final TradeLogin login;

    public AccountTextWatcher(TradeLogin login)
    {
        this.login = login;
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
    }

    public void afterTextChanged(Editable s)
    {
        // This fires after every edit, including each character of a typed account.
        login.clearVerifyEdit();
    }
}
