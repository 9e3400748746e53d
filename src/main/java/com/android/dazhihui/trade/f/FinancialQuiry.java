/*
 * Loads one page of a wealth query into a TableLayoutTrade, with the title and columns picked by
 * screenId + 1. Paging re-queries from a new start index, and the table is then trimmed at the far
 * end. handleResponse tells query replies (tag 0) from cancel replies (tag 1). A cancel sends
 * whichever of the fields 1042, 6002, 6003 and 1800 the current columns hold.
 */
package com.android.dazhihui.trade.f;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.Menu;

import com.android.dazhihui.ScreenConfig;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.NetworkRequest;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.trade.FinancialProductMenu;
import com.android.dazhihui.trade.protocol.TradeMessage;
import com.android.dazhihui.trade.protocol.TradeMessageUtil;
import com.android.dazhihui.trade.protocol.TradePacket;
import com.android.dazhihui.widget.CustomTitle;
import com.android.dazhihui.widget.TableLayoutTrade;
import com.caidazq.dzh.R;

/**
 * The wealth queries FinancialProductMenu opens with "screenId" (the function sent). The columns are
 * the titles / codes FinancialProductMenu holds for the reply function screenId + 1. On 撤单 (12616)
 * a tapped row is cancelled (12608) after a confirm; on the others it opens its detail in TradeText.
 */
public class FinancialQuiry extends WindowsManager {
	/**
	 * This is the screenId whose rows are cancelled on tap; init maps it to reply function 12617.
	 */
	static final int CANCEL_SCREEN = 12616;
	static final String CANCEL_FUNCTION = "12608";

	private TableLayoutTrade table;
	private String[] headers;
	private String[] keys;
	/**
	 * Sets how many rows each query asks for. Paging sets it to 10, and a finished cancel resets
	 * it to the default.
	 */
	private int pageSize = ScreenConfig.defaultPageSize;
	/**
	 * startPosition is the first record index of the next request. previousStartPosition is the
	 * start of the last reply, and comparing the two gives the paging direction.
	 */
	private int startPosition = 0, previousStartPosition = 0;
	private int recordCount = 0;

	public void init() {
		screenId = getIntent().getIntExtra("screenId", 0);
		setContentView(R.layout.financial_quiry_layout);
		String title = "";
		// screenId + 1 names the reply function, so screenId 12616 gives 12617, the cancellable
		// orders.
		switch (screenId + 1) {
		case 12617:
			title = FinancialProductMenu.bankCancelLabel;
			headers = FinancialProductMenu.cancellableTitles;
			keys = FinancialProductMenu.cancellableCodes;
			break;
		case 12611:
			title = FinancialProductMenu.balanceQueryLabel;
			headers = FinancialProductMenu.holdingTitles;
			keys = FinancialProductMenu.holdingCodes;
			break;
		case 12615:
			title = FinancialProductMenu.todayEntrustLabel;
			headers = FinancialProductMenu.todayEntrustTitles;
			keys = FinancialProductMenu.todayEntrustCodes;
			break;
		case 12625:
			title = FinancialProductMenu.todayDealLabel;
			headers = FinancialProductMenu.todayDealTitles;
			keys = FinancialProductMenu.todayDealCodes;
			break;
		case 12619:
			title = FinancialProductMenu.historyEntrustLabel;
			headers = FinancialProductMenu.historyEntrustTitles;
			keys = FinancialProductMenu.historyEntrustCodes;
			break;
		case 12627:
			title = FinancialProductMenu.historyDealLabel;
			headers = FinancialProductMenu.historyDealTitles;
			keys = FinancialProductMenu.historyDealCodes;
			break;
		case 12621:
			title = FinancialProductMenu.settlementLabel;
			headers = FinancialProductMenu.settlementTitles;
			keys = FinancialProductMenu.settlementCodes;
			break;
		}
		((CustomTitle) findViewById(R.id.mainmenu_upbar)).setTitle(title);
		table = (TableLayoutTrade) findViewById(R.id.financial_quiry_table);
		table.setHeaders(headers);
		table.initColumns();
		table.setFixedColumn(headers[0]);
		table.clearRows();
		query();
	}

	private void query() {
		// 2315 = 2 is sent with both queries and cancels. 1206 is the start record and 1277 the
		// number of rows.
		TradeMessage msg = TradeMessageUtil.create(String.valueOf(screenId)).put("2315", "2")
				.put("1206", startPosition).put("1277", pageSize);
		// The last argument is the tag handleResponse reads back as the request id; 0 marks a
		// query.
		sendRequest(new NetworkRequest(new TradePacket[] { new TradePacket(msg.toBytes()) }, 21000, screenId), 0);
	}

	/** Tag 0 is the query, tag 1 the cancel; after a cancel the list is loaded again from its start. */
	public void handleResponse(NetworkResponse response) {
		if (response.getTradePackets() == null)
			return;
		TradeMessage message = TradeMessage.parse(response.getTradePackets()[0].getData());
		if (!message.isSuccess()) {
			showMessage(message.getMessage());
			return;
		}
		if (response.getRequestId() == 1) {
			showMessage(getString(R.string.wealth_cancel_done));
			// Resetting both positions to 0 means the reload trims neither head nor tail rows.
			startPosition = previousStartPosition = 0;
			pageSize = ScreenConfig.defaultPageSize;
			table.clearRows();
			query();
			return;
		}
		recordCount = message.getRowCount();
		// A reply with zero rows clears the table and shows the empty text, without building the
		// value arrays.
		if (recordCount == 0) {
			table.clearRows();
			table.setEmptyText("-无记录-");
			table.postInvalidate();
			return;
		}
		String[][] values = new String[recordCount][keys.length];
		int[][] colors = new int[recordCount][keys.length];
		for (int i = 0; i < recordCount; i++) {
			for (int j = 0; j < keys.length; j++) {
				String value = message.getString(i, keys[j]);
				// A missing field shows as "-" and other values are trimmed. Colours depend on the
				// column index alone.
				values[i][j] = value == null ? "-" : value.trim();
				colors[i][j] = TradeMessageUtil.getColumnColor(j);
			}
		}
		table.setTotalCount(message.getInt("1289"));
		table.setStartIndex(startPosition);
		table.setColumnKeys(keys);
		table.setData(values, colors);
		table.updateTable();
		table.postInvalidate();
		// Paging forward drops head rows once the table holds 50 or more; paging back always drops
		// tail rows. For example, previous 0 and start 40 with 50 rows held removes head rows.
		if (startPosition > previousStartPosition) {
			if (table.getRowCount() >= 50)
				table.removeHeadRows();
		} else if (startPosition < previousStartPosition) {
			table.removeTailRows();
		}
		previousStartPosition = startPosition;
	}

	public void onPageAction(int action) {
		// Action 2 pages back with start = max(firstIndex - 10, 0), so firstIndex 15 gives 5 and
		// firstIndex 4 gives 0. Nothing happens when already at record 0.
		if (action == 2 && startPosition != 0) {
			pageSize = 10;
			startPosition = Math.max(table.getFirstIndex() - pageSize, 0);
			query();
		} else if (action == 3 && table.getRows() != null && table.hasNextPage()) {
			pageSize = 10;
			startPosition = table.getLastIndex() + 1;
			query();
		}
	}

	public void onRowClick() {
		int index = table.getSelectedIndex();
		// Ignores taps when nothing is loaded or the selection is outside the rows held.
		if (recordCount == 0 || index < 0 || index >= table.getRowCount())
			return;
		final String[] row = table.getSelectedValues();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < headers.length; i++)
			sb.append("\n").append(headers[i]).append(": ").append(row[i] == null ? "-" : row[i]);
		if (screenId != CANCEL_SCREEN) {
			Bundle bundle = new Bundle();
			bundle.putString("str", sb.toString());
			openScreen(TradeText.class, bundle);
			return;
		}
		// The leading newline is trimmed for the dialog. Confirming passes the captured row to
		// cancelOrder; the cancel button sends nothing.
		new AlertDialog.Builder(this).setTitle(R.string.wealth_cancel_title).setMessage(sb.toString().trim())
				.setPositiveButton(R.string.confirm, (dialog, which) -> cancelOrder(row))
				.setNegativeButton(R.string.cancel, null).show();
	}

	/** Sends the cancel of the order in row (its entrust number 1042 and the cancel parameter 1800). */
	void cancelOrder(String[] row) {
		TradeMessage msg = TradeMessageUtil.create(CANCEL_FUNCTION).put("2315", "2");
		// Only fields that appear among the current columns are sent, each taken from the row at
		// that column's index.
		for (String key : new String[] { "1042", "6002", "6003", "1800" }) {
			for (int j = 0; j < keys.length; j++)
				if (keys[j].equals(key))
					msg.put(key, row[j]);
		}
		sendTradeRequest(true, new NetworkRequest(new TradePacket[] { new TradePacket(msg.toBytes()) }, 21000, screenId), 1);
	}

	public void refresh() {
		if (table != null)
			table.postInvalidate();
	}

	public void onNetworkError() {
		showMessage(getString(R.string.wealth_network_error));
	}

	public void handleMenuItem(int id) {
	}

	public void setupMenu(Menu menu) {
	}

	public void release() {
	}
}
