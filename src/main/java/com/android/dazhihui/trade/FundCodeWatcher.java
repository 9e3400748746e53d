/*
 * Starts LOFFundFunction's lookup as soon as the fund code field holds six characters.
 */
package com.android.dazhihui.trade;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * A complete six-digit fund code becomes LOFFundFunction's fundCode and starts the lookup chain.
 */
final class FundCodeWatcher implements TextWatcher
{
  private final LOFFundFunction screen;

  FundCodeWatcher(LOFFundFunction screen)
  {
    this.screen = screen;
  }

  @Override
  public void afterTextChanged(Editable s)
  {
    // The check runs on every edit. Deleting from seven characters back to six, or pasting a
    // different six-character code, starts the lookup again; fewer than six leaves fundCode as it
    // was.
    if (s.length() == 6)
    {
      this.screen.fundCode = s.toString();
      this.screen.requestShareholderInfo();
    }
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after)
  {
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count)
  {
  }
}
