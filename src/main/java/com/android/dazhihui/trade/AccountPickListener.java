/*
 * Fills the login form from the first saved account whose login tab matches TradeLogin.loginState
 * and whose account equals the tapped row's tag; the popup closes first in every case.
 */
package com.android.dazhihui.trade;

import android.view.View;

/** A saved account picked in the dropdown (the row's tag): fills the account, its type and its branch. */
public class AccountPickListener implements View.OnClickListener
{
    private final TradeLogin login;

    public AccountPickListener(TradeLogin login)
    {
        this.login = login;
    }

    public void onClick(View v)
    {
        login.accountDropdown.dismiss();
        String account = (String) v.getTag();
        for (String[] saved : AccountStore.savedAccounts)
        {
            // Matching the tab as well keeps a trade account from filling the margin form, and the
            // reverse. If nothing matches, the form is left unchanged.
            if (saved[0].equals(String.valueOf(TradeLogin.loginState)) && saved[2].equals(account))
            {
                login.accountEdit.setText(account);
                for (int j = 0; TradeLogin.accountTypeCodes != null && j < TradeLogin.accountTypeCodes.length; j++)
                {
                    if (saved[3].equals(TradeLogin.accountTypeCodes[j]))
                    {
                        // The flag is raised only when the position actually changes, because only
                        // then does the spinner fire onItemSelected. AccountTypeSelectListener
                        // then clears the flag instead of clearing the password.
                        login.spinnerSelectFlag = login.accountTypeSpinner.getSelectedItemPosition() != j;
                        login.accountTypeSpinner.setSelection(j);
                    }
                }
                login.departEdit.setText(saved[4]);
                // The branch code comes from field 1 of the record, the displayed name from field
                // 4.
                login.departCode = saved[1];
                return;
            }
        }
    }
}
