package com.android.dazhihui.trade;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

/**
 * An item of LOFFundMenu opens LOFFundFunction with "screenId" = its position (认购, 申购, 赎回).
 */
final class LofMenuItemClickListener implements AdapterView.OnItemClickListener
{
  private final LOFFundMenu menu;

  LofMenuItemClickListener(LOFFundMenu menu)
  {
    this.menu = menu;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    Bundle bundle = new Bundle();
    bundle.putInt("screenId", position);
    this.menu.openScreen(LOFFundFunction.class, bundle);
  }
}
