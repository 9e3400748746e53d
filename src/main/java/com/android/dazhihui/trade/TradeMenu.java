/*
 * Builds the trade menu list from MENU_ITEMS and, on a tap, opens the screen at the same index in
 * SCREENS. The other WindowsManager callbacks do nothing, since this menu sends no requests.
 */
package com.android.dazhihui.trade;

import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.adapter.MenuAdapter;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.trade.f.CapitalMerge;
import com.android.dazhihui.trade.f.shanghaiandhongkong.SgAndHkTradeMenu;
import com.android.dazhihui.trade.f.shanghaiandhongkong.ShAndHkTradeMenu;
import com.android.dazhihui.trade.otc.OtcMenu;
import com.android.dazhihui.widget.CustomTitle;
import com.caidazq.dzh.R;

/** The trade menu TradeLogin opens after a trade login: each item opens its trade screen. */
public class TradeMenu extends WindowsManager
{
    /**
     * These are the labels in display order. Each index must match the class at the same index in
     * SCREENS, because a tap uses the list position to index both arrays.
     */
    static final String[] MENU_ITEMS = { "多金理财", "上证LOF基金", "新三板", "资金归集", "沪港通", "深港通", "OTC" };
    /**
     * There are seven classes for seven labels. A label added here without a class would make a
     * tap on the extra row throw ArrayIndexOutOfBoundsException.
     */
    static final Class<?>[] SCREENS = { FinancialProductMenu.class, LOFFundMenu.class, ThreeTradeMenuNew.class, CapitalMerge.class,
            ShAndHkTradeMenu.class, SgAndHkTradeMenu.class, OtcMenu.class };
    protected String title = "委托交易";

    @Override
    public final void init()
    {
        setContentView(R.layout.trademenu_layout);
        ((CustomTitle) findViewById(R.id.mainmenu_upbar)).setTitle(title);
        ListView list = (ListView) findViewById(R.id.TradeMenu_ListView);
        list.setAdapter(new MenuAdapter(this, MENU_ITEMS));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // The position is the adapter row, so position 4 (沪港通) opens ShAndHkTradeMenu.
                openScreen(SCREENS[position]);
            }
        });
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
