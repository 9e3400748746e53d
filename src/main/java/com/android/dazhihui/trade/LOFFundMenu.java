/*
 * Shows the LOF fund menu: a titled list of three LOF operations, numbered in init and handed to
 * MenuAdapter, with taps handled by LofMenuItemClickListener. The screen sends no requests, and
 * its other callbacks are empty.
 */
package com.android.dazhihui.trade;

import android.view.Menu;
import android.widget.ListView;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.adapter.MenuAdapter;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.widget.CustomTitle;
import com.caidazq.dzh.R;

public class LOFFundMenu extends WindowsManager
{
  /**
   * Positions 0 to 2 list the operations in the same order as operationNames in LOFFundFunction.
   */
  private String[] menuItems = { "LOF认购", "LOF申购", "LOF赎回" };
  private CustomTitle titleBar;

  @Override
  public final void init()
  {
    screenId = 3052;
    setContentView(R.layout.trade_ifundmenu);
    ListView listView = (ListView)findViewById(R.id.IFundMenu_ListView);
    this.titleBar = ((CustomTitle)findViewById(R.id.mainmenu_upbar));
    this.titleBar.setTitle("上证LOF基金");
    // Numbers the labels in place, e.g. "1.LOF认购". Calling init again on the same instance
    // would prefix them twice.
    for (int i = 0; i < this.menuItems.length; ++i) {
      this.menuItems[i] = (i + 1) + "." + this.menuItems[i];
    }

    listView.setAdapter(new MenuAdapter(this, this.menuItems));
    listView.setOnItemClickListener(new LofMenuItemClickListener(this));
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
}
