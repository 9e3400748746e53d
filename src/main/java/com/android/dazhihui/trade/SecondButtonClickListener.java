/*
 * Clears LOFFundFunction's form when its second button is tapped.
 */
package com.android.dazhihui.trade;

import android.view.View;

/**
 * LOFFundFunction's second button (清空) empties the form.
 */
final class SecondButtonClickListener implements View.OnClickListener
{
  private final LOFFundFunction screen;

  SecondButtonClickListener(LOFFundFunction screen)
  {
    this.screen = screen;
  }

  @Override
  public void onClick(View v)
  {
    // Only the screen's inputs are reset; no request is sent.
    this.screen.clearInputs();
  }
}
