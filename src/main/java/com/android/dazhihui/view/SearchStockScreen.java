/*
 * Looks a stock code up on the trade server. Every edit clears the list. Exactly six characters
 * send 11102 with 1003=0 and the code as 1036, under request id 0. The reply gives one line per
 * row, and a failed reply or network error shows a tip instead.
 */
package com.android.dazhihui.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.NetworkRequest;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.trade.protocol.TradeMessage;
import com.android.dazhihui.trade.protocol.TradeMessageUtil;
import com.android.dazhihui.trade.protocol.TradePacket;
import com.android.dazhihui.widget.CustomTitle;
import com.caidazq.dzh.R;

import java.util.ArrayList;
import java.util.List;

/** Stock search: a six-digit code is looked up on the trade server (11102) and its markets listed. */
public class SearchStockScreen extends WindowsManager {
	private EditText codeEdit;
	private ListView resultList;

	@Override
	public void init() {
		setContentView(R.layout.search_stock_screen);
		((CustomTitle) findViewById(R.id.mainmenu_upbar)).setTitle(getString(R.string.capital_search_title));
		codeEdit = (EditText) findViewById(R.id.search_code);
		resultList = (ListView) findViewById(R.id.search_list);
		codeEdit.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				// Old results disappear as soon as the text changes, even when no new lookup is
				// sent.
				showResults(new ArrayList<String>());
				// There is no length filter, so the lookup fires only at exactly six characters,
				// not at seven or more.
				if (s.length() == 6) {
					TradeMessage request = TradeMessageUtil.create("11102").put("1003", "0").put("1036", s.toString());
					sendRequest(new NetworkRequest(new TradePacket[] { new TradePacket(request.toBytes()) }, 21000, screenId), 0);
				}
			}
		});
	}

	private void showResults(List<String> lines) {
		resultList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, lines));
	}

	@Override
	public void handleResponse(NetworkResponse response) {
		if (response.getTradePackets() == null)
			return;
		TradeMessage reply = TradeMessage.parse(response.getTradePackets()[0].getData());
		if (!reply.isSuccess()) {
			// A failed reply shows its 21009 text, and the list stays empty from the last edit.
			showTip(reply.getMessage());
			return;
		}
		List<String> lines = new ArrayList<String>();
		for (int i = 0; i < reply.getRowCount(); i++)
			lines.add(codeEdit.getText() + "  " + TradeMessageUtil.getAccountTypeName(reply.getString(i, "1021")));
		showResults(lines);
	}

	@Override
	public void onNetworkError() {
		showTip(getString(R.string.capital_network_error));
	}

	@Override
	public void handleMenuItem(int id) {
	}

	@Override
	public void setupMenu(Menu menu) {
	}

	@Override
	public void refresh() {
	}

	@Override
	public void release() {
	}
}
