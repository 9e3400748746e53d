/*
 * Shows the OTC records in one table. init lays out the columns from headers and fieldKeys and
 * sends a single query (request id 1), and handleResponse fills the table from that reply's rows.
 * The four fields are plain instance fields, so a subclass can swap the function id, title and
 * columns in an instance initializer.
 */
package com.android.dazhihui.trade.otc;

import android.view.Menu;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.NetworkRequest;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.trade.protocol.TradeMessage;
import com.android.dazhihui.trade.protocol.TradeMessageUtil;
import com.android.dazhihui.trade.protocol.TradePacket;
import com.android.dazhihui.widget.CustomTitle;
import com.android.dazhihui.widget.TableLayoutTrade;
import com.caidazq.dzh.R;

/**
 * OTC产品查询: request 12902 lists the OTC products (reply 12903) in a table. OtcStockAmount shows the
 * holdings the same way with its own request and columns.
 */
public class OtcQueryProducts extends WindowsManager {

	String functionId = "12902";
	String titleText = "OTC产品查询";
	String[] headers = OtcTableConfig.productHeaders;
	String[] fieldKeys = OtcTableConfig.productFieldKeys;

	private TableLayoutTrade tradeTable;

	@Override
	public final void init() {
		screenId = 3190;
		setContentView(R.layout.trade_otc_table);
		((CustomTitle) findViewById(R.id.mainmenu_upbar)).setTitle(titleText);
		tradeTable = (TableLayoutTrade) findViewById(R.id.otc_tableLayout);
		tradeTable.setHeaders(headers);
		tradeTable.initColumns();
		// The first header's column stays at the left while the others scroll.
		tradeTable.setFixedColumn(headers[0]);
		tradeTable.clearRows();
		// 2315=2 is added to the session fields that create copies in.
		TradeMessage query = TradeMessageUtil.create(functionId).put("2315", "2");
		TradePacket[] requests = { new TradePacket(query.toBytes()) };
		sendRequest(new NetworkRequest(requests, 21000, screenId), 1);
	}

	@Override
	public final void handleResponse(NetworkResponse response) {
		if (response.getTradePackets() == null)
			return;
		// This runs after the null check, so the loading line also ends on an error reply.
		TableLayoutTrade.stopLoading();
		TradeMessage reply = TradeMessage.parse(response.getTradePackets()[0].getData());
		if (!reply.isSuccess()) {
			showError(reply.getMessage());
			return;
		}
		int count = reply.getRowCount();
		tradeTable.clearRows();
		// An empty reply shows -无记录-, and setEmptyText also resets the loading flag.
		if (count == 0) {
			tradeTable.setEmptyText("-无记录-");
			tradeTable.postInvalidate();
			return;
		}
		String[][] cellValues = new String[count][headers.length];
		int[][] cellColors = new int[count][headers.length];
		for (int i = 0; i < count; i++) {
			for (int j = 0; j < headers.length; j++) {
				// Column j reads fieldKeys[j], so the two arrays pair by position, and fieldKeys
				// must be at least as long as headers.
				String value = reply.getString(i, fieldKeys[j]);
				// A missing field shows "-".
				cellValues[i][j] = value == null ? "-" : value.trim();
				cellColors[i][j] = TradeMessageUtil.getColumnColor(j);
			}
		}
		// If 1289 is missing or not a number, getInt gives -1, so hasNextPage (lastIndex + 1 < -1)
		// is false and no next page is asked for.
		tradeTable.setTotalCount(reply.getInt("1289"));
		tradeTable.setStartIndex(0);
		tradeTable.setColumnKeys(fieldKeys);
		tradeTable.setData(cellValues, cellColors);
		// The whole reply goes in so that the selected row carries every field of its reply row.
		tradeTable.setMessage(reply);
		tradeTable.updateTable();
	}

	@Override
	public final void onNetworkError() {
		showError("连接失败，请重试!");
	}

	@Override
	public final void handleMenuItem(int id) {
	}

	@Override
	public final void setupMenu(Menu menu) {
	}

	@Override
	public final void refresh() {
	}

	@Override
	public final void release() {
	}
}
