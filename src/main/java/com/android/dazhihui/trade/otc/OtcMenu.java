/*
 * Shows a list of seven OTC entries. Tapping one of the first four entries opens the matching
 * screen, and each of the last three shows the same centered no-data toast. On every resume, the
 * screen closes itself if the trade login check fails.
 */
package com.android.dazhihui.trade.otc;

import android.content.Intent;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.Toast;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.adapter.MenuAdapter;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.trade.protocol.TradeMessageUtil;
import com.caidazq.dzh.R;

public class OtcMenu extends WindowsManager {
	
	// 菜单列表显示名字
	private String[] menuItems = {"OTC开户","OTC产品查询","OTC认购","份额查询","当日委托","历史成交","历史委托"};

	// 菜单界面初始化
	@Override
	public final void init() {
		screenId = 3190;	// 把业务编号设置为自己的
		setContentView(R.layout.trade_fundmenu);//把自己的布局文件映射进来
		ListView list = (ListView) findViewById(R.id.FundMenu_ListView);//菜单列表
		list.setAdapter(new MenuAdapter(this,menuItems));
		list.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,int position, long id){
				// Dispatch compares the label text rather than the position, so each string
				// compared below must match its menuItems entry exactly, or the tap does nothing.
				String strMenuItem = menuItems[position];
				Intent intent = null;
				if(strMenuItem.equals("OTC开户")){
					intent = new Intent(OtcMenu.this,OtcInstitution.class);
					startActivity(intent);
				}else if (strMenuItem.equals("OTC产品查询")) {
					intent = new Intent(OtcMenu.this,OtcQueryProducts.class);
					startActivity(intent);
				}else if(strMenuItem.equals("OTC认购")){
					intent = new Intent(OtcMenu.this,OtcBuyAndFinance.class);
					startActivity(intent);
				}else if (strMenuItem.equals("份额查询")) {
					intent = new Intent(OtcMenu.this,OtcStockAmount.class);
					startActivity(intent);
				}else if (strMenuItem.equals("当日委托")) {
					// This entry, and the two after it, open no screen and only show the same
					// no-data toast.
					Toast t = Toast.makeText(OtcMenu.this,R.string.toast_nodata,Toast.LENGTH_SHORT);
					t.setGravity(Gravity.CENTER, 0, 0);
					t.show();
				}else if (strMenuItem.equals("历史成交")) {
					Toast t = Toast.makeText(OtcMenu.this,R.string.toast_nodata,Toast.LENGTH_SHORT);
					t.setGravity(Gravity.CENTER, 0, 0);
					t.show();
				}else if (strMenuItem.equals("历史委托")) {
					Toast t = Toast.makeText(OtcMenu.this,R.string.toast_nodata,Toast.LENGTH_SHORT);
					t.setGravity(Gravity.CENTER, 0, 0);
					t.show();
				}
			}
		});
	}

	@Override
	public final void handleMenuItem(int id) {

	}

	@Override
	public final void setupMenu(Menu menu) {

	}

	@Override
	public final void handleResponse(NetworkResponse response) {

	}

	@Override
	public final void refresh() {

	}

	@Override
	public final void release() {

	}

	@Override
	public final void onNetworkError() {

	}
	
	
	//检查登录状态，未登录则关闭界面
	@Override
	public void onResume(){
		super.onResume();
		// onResume also runs when returning from a screen started here, so a lost login closes
		// this menu at that point too.
		if(!TradeMessageUtil.isLoggedIn()){
			this.finish();
		}
	}
	

}
