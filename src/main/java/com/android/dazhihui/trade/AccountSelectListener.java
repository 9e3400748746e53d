/*
 * Keeps LOFFundFunction's accountIndex in step with the holder-account spinner.
 */
package com.android.dazhihui.trade;

import android.view.View;
import android.widget.AdapterView;

/**
 * The holder account picked in LOFFundFunction's spinner becomes its accountIndex.
 */
final class AccountSelectListener implements AdapterView.OnItemSelectedListener
{
  private final LOFFundFunction screen;

  AccountSelectListener(LOFFundFunction screen)
  {
    this.screen = screen;
  }

  @Override
  public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
  {
    // The spinner position becomes the index directly; a nothing-selected event leaves the last
    // index in place.
    this.screen.accountIndex = position;
  }

  @Override
  public void onNothingSelected(AdapterView<?> parent)
  {
  }
}
