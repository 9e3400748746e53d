/*
 * Shows a titled list of nine trade operations, numbered in init and handed to MenuAdapter, with
 * taps handled by TradeMenuItemClickListener. It sends no requests, its network callbacks are
 * empty, and the back key closes the screen directly.
 */
package com.android.dazhihui.trade;

import android.view.KeyEvent;
import android.view.Menu;
import android.widget.ListView;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.adapter.MenuAdapter;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.widget.CustomTitle;
import com.caidazq.dzh.R;

public class ThreeTradeMenuNew extends WindowsManager
{
  private String[] menuItems = { "限价买入", "限价卖出", "定价买入", "定价卖出", "成交确认买入", "成交确认卖出", "互报成交确认买入", "互报成交确认卖出", "定价申报行情" };
  private CustomTitle titleBar;

  @Override
  public final void init()
  {
    screenId = 3130;
    setContentView(R.layout.trademenu_layout);
    ListView listView = (ListView)findViewById(R.id.TradeMenu_ListView);
    this.titleBar = ((CustomTitle)findViewById(R.id.mainmenu_upbar));
    this.titleBar.setTitle("新三板");
    // Same in-place numbering, "1.限价买入" through "9.定价申报行情". A second init call would number
    // them twice.
    for (int i = 0; i < this.menuItems.length; ++i) {
      this.menuItems[i] = (i + 1) + "." + this.menuItems[i];
    }

    listView.setAdapter(new MenuAdapter(this, this.menuItems));
    listView.setOnItemClickListener(new TradeMenuItemClickListener(this));
  }

  @Override
  public final void handleMenuItem(int id)
  {
  }

  @Override
  public final void setupMenu(Menu menu)
  {
  }

  @Override
  public final void handleResponse(NetworkResponse response)
  {
  }

  @Override
  public final void refresh()
  {
  }

  @Override
  public final void release()
  {
  }

  @Override
  public final void onNetworkError()
  {
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // Back calls finish itself, and every key returns false without calling super.onKeyDown, so no
    // key gets the default handling on this screen.
    if (keyCode == KeyEvent.KEYCODE_BACK)
      finish();
    return false;
  }
}
