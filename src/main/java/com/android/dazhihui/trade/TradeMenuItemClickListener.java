/*
 * Keeps the menu it was built with, so that menu's openScreen starts the entrust screen.
 */
package com.android.dazhihui.trade;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

/**
 * An item of ThreeTradeMenuNew opens ThreeTradeEntrust with "screenId" = its position.
 */
final class TradeMenuItemClickListener implements AdapterView.OnItemClickListener
{
  private final ThreeTradeMenuNew menu;

  TradeMenuItemClickListener(ThreeTradeMenuNew menu)
  {
    this.menu = menu;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    Bundle bundle = new Bundle();
    // The row index is the only extra passed, so reordering the menu's rows changes which screenId
    // each row sends.
    bundle.putInt("screenId", position);
    this.menu.openScreen(ThreeTradeEntrust.class, bundle);
  }
}
