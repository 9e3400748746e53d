/*
 * Lists shareholder-meeting vote records for one account in a paged table. When a row is tapped,
 * it hands that row's code, proposal and announcement numbers back to the caller with result code
 * 100, which VoteDeclare reads. init wires the views and a pre-draw listener; the first pre-draw,
 * once the code box is measured, sizes the page, reads the code and account from the launching
 * intent and may query at once. The search button and onPageAction both lead to queryVote, which
 * sends startRow, pageSize and, for market 1, a paging key. handleResponse fills the table, stores
 * the next key and trims rows kept from earlier pages.
 */
package com.android.dazhihui.trade.f.shanghaiandhongkong;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver.OnPreDrawListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.ScreenConfig;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.net.NetworkRequest;
import com.android.dazhihui.trade.protocol.TradeMessage;
import com.android.dazhihui.trade.protocol.TradeMessageUtil;
import com.android.dazhihui.trade.protocol.TradePacket;
import com.android.dazhihui.util.StringUtil;
import com.android.dazhihui.widget.CustomTitle;
import com.android.dazhihui.widget.TableLayoutTrade;
import com.caidazq.dzh.R;

import java.util.Hashtable;

/**
 * 股东大会投票信息查询
 * 
 */
public class VoteInfo extends WindowsManager {

	private CustomTitle titleBar;
	private LinearLayout inputCodeLayout;
	EditText codeEdit;
	private Button searchButton;
	/**
	 * The account type and number come only from the launching intent; queryVote refuses to run
	 * without both.
	 */
	String accountType, accountCode, code;
	private int totalRecords, pageCount, pageIndex;
	/**
	 * Default value, replaced by resetTable on the first pre-draw.
	 */
	int pageSize = ScreenConfig.defaultPageSize;
	/**
	 * startRow is the first row index requested; lastStartRow is the one of the previous reply,
	 * and comparing them tells forward from backward paging.
	 */
	private int startRow = 0, lastStartRow = 0;
	private TableLayoutTrade table;

	/**
	 * columnTitles supplies the header texts (setHeaders). columnKeys supplies the reply field
	 * tags read per cell and passed to setColumnKeys.
	 */
	private String[] columnTitles = ShAndHkTradeMenu.voteTitles;
	private String[] columnKeys = ShAndHkTradeMenu.voteKeys;
	protected TradeMessage queryResult;

	/**
	 * 根据投票代码查询
	 */
	final class VoteSearchClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			search();
		}
	}

	private void search() {
		// This checks only that the current market's account table is non-empty; queryVote
		// separately needs the intent's account.
		if (ShAndHkTradeMenu.marketType == 0) {
			if (ShAndHkTradeMenu.accounts == null
					|| ShAndHkTradeMenu.accounts.length == 0) {
				showNoAccount();
				return;
			}
		} else if (ShAndHkTradeMenu.marketType == 1
				&& (SgAndHkTradeMenu.accounts == null || SgAndHkTradeMenu.accounts.length == 0)) {
			showNoAccount();
			return;
		}
		code = codeEdit.getText().toString();
		((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(codeEdit.getWindowToken(), 0);
		// Resetting restarts at row 0 with an empty paging key, so a new search never continues an
		// older page sequence.
		resetTable();
		queryVote();
	}

	final void queryVote() {
		if (accountType == null || accountCode == null) {
			showNoAccount();
		} else {
			code = codeEdit.getText().toString();
			// A null code or one not exactly 5 long is sent as an empty string.
			if (code == null || code.length() != 5) {
				code = "";
			}
			String nt;
			// 12814 is sent for every market except 1. Replies arrive as 12815 or 12989 in
			// handleResponse.
			if (ShAndHkTradeMenu.marketType == 0) {
				nt = "12814";
			} else if (ShAndHkTradeMenu.marketType == 1) {
				nt = "12988";
			} else {
				nt = "12814";
			}
			TradeMessage tmpmsg = TradeMessageUtil.create(nt).put("1021", accountType)
					.put("1019", accountCode).put("1036", code)
					.put("1206", startRow).put("1277", pageSize).put("2315", "3");
			tmpmsg.put("6738", ShAndHkTradeMenu.marketType);
			if (ShAndHkTradeMenu.marketType == 0) {
				// Market 0 adds empty 1022 and 1023. Market 1 adds 1026 "1" and the key taken from
				// the last row of the previous reply, which is empty after resetTable.
				tmpmsg.put("1022", "").put("1023", "");
			} else if (ShAndHkTradeMenu.marketType == 1) {
				tmpmsg.put("1026", "1").put("1972", nextKey == null ? "" : nextKey);
			}
			TradePacket[] tp = { new TradePacket(tmpmsg.toBytes()) };
			NetworkRequest request = new NetworkRequest(tp, 21000, screenId);
			// Request id 2; handleResponse here ignores replies without packets whatever the id.
			sendRequest(request, 2);
		}
	}

	/**
	 * 重置表格
	 */
	final void resetTable() {
		table.clearRows();
		startRow = 0;
		lastStartRow = 0;
		nextKey = "";
		int availableTableHeight = ScreenConfig.contentHeight
				- codeEdit.getMeasuredHeight();
		// Integer division gives the rows that fit below the input box. For example, (800 - 60) /
		// 40 = 18. pageSize must stay above zero because handleResponse divides by it.
		pageSize = availableTableHeight / ScreenConfig.rowHeight;
		table.relayout();
		table.postInvalidate(); // 重新刷新。
	}

	private void markLoaded() {
		hasLoaded = true;
	}

	/**
	 * 读取传入的代码和股东账号，代码不完整时直接查询。
	 */
	private void loadFromIntent() {
		// Only a code of exactly 5 is shown in the box. A null or shorter code queries at once, a
		// 5-character code waits for the search button, and a longer one does neither.
		Bundle extras = getIntent().getExtras();
		code = extras.getString("code");
		accountType = extras.getString("AccountType");
		accountCode = extras.getString("AccountCode");
		if (code != null && code.length() == 5) {
			codeEdit.setText(code);
			codeEdit.setSelection(codeEdit.getText().length());
		}
		if (code == null || code.length() < 5) {
			queryVote();
		}
	}

	class PreDrawListener implements OnPreDrawListener {
		@Override
		public boolean onPreDraw() {
			// 输入框测量完成后才能计算每页行数，只执行一次。
			if (!hasLoaded) {
				markLoaded();
				resetTable();
				loadFromIntent();
			}
			// Returning true lets every draw go ahead.
			return true;
		}
	}

	// 输入框的头尾操作，同时设置搜索按钮是否可用。
	class VoteCodeTextWatcher implements TextWatcher {
		@Override
		public void afterTextChanged(Editable s) {
			int len = s.length();
			if (len == 5) {
				searchButton.setEnabled(true);
			} else {
				searchButton.setEnabled(false);
			}
			if (len >= 6) {
				s.delete(0, len - 5);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
	}

	/**
	 * 没有帐号的提示。
	 */
	final void showNoAccount() {
		Toast.makeText(this, "没有股东账号，无法完成搜索。", Toast.LENGTH_SHORT).show();
	}

	@Override
	public final void init() {
		setContentView(R.layout.hgt_voteinfo_layout);
		if (ShAndHkTradeMenu.marketType == 0) {
			columnTitles = ShAndHkTradeMenu.voteTitles;
			columnKeys = ShAndHkTradeMenu.voteKeys;
		} else if (ShAndHkTradeMenu.marketType == 1) {
			columnTitles = ShAndHkTradeMenu.sgVoteTitles;
			columnKeys = ShAndHkTradeMenu.sgVoteKeys;
			// Market 1 without titles or keys stops here, before any view is bound or any listener
			// attached, so the page shows only its layout.
			if (columnTitles == null || columnKeys == null) {
				showTip("接口暂不支持");
				return;
			}
		}

		titleBar = (CustomTitle) findViewById(R.id.voteinfo_mainmenu_upbar);
		titleBar.setTitle("投票信息");
		inputCodeLayout = (LinearLayout) findViewById(R.id.voteInfo_inputCode);
		inputCodeLayout.setVisibility(LinearLayout.VISIBLE);
		codeEdit = (EditText) findViewById(R.id.voteInfo_inputCodeEdt);
		codeEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(5) });
		codeEdit.setHint("请输入证券代码");
		codeEdit.setHintTextColor(Color.GRAY);
		searchButton = (Button) findViewById(R.id.voteInfo_inputCodeBtn);
		table = (TableLayoutTrade) findViewById(R.id.voteInfo_framelayout);

		table.setHeaders(columnTitles);
		table.initColumns();
		// The first title's column is passed to setFixedColumn.
		table.setFixedColumn(columnTitles[0]);
		table.clearRows();
		table.setTotalCount(ScreenConfig.initialTotalCount);

		codeEdit.getViewTreeObserver().addOnPreDrawListener(
				new PreDrawListener());
		codeEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(5) });
		codeEdit.addTextChangedListener(new VoteCodeTextWatcher());
		codeEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(5) });
		searchButton.setOnClickListener(new VoteSearchClickListener());
	}

	@Override
	public final void handleMenuItem(int index) {

	}

	@Override
	public final void handleResponse(NetworkResponse response) {
		TradePacket[] packet = response.getTradePackets();
		if (packet == null) {
			return;
		}
		TradeMessage msg = TradeMessage.parse(packet[0].getData());
		// A failed reply only shows the server message; the table and paging state are left as
		// they were.
		if (!msg.isSuccess()) {
			showMessage(msg.getMessage());
			return;
		}
		String nt = msg.getFunctionId();
		if (nt == null) {
			return;
		}
		switch (Integer.parseInt(nt)) {
		case 12815:
		case 12989:
			// With no rows, the method returns before nextKey, the page counts or lastStartRow
			// change.
			rowCount = msg.getRowCount();
			if (rowCount == 0) {
				table.setEmptyText("-无记录-");
				table.postInvalidate();
				return;
			}
			if (rowCount > 0) {
				// The paging key is read from the last row, after which the next page starts.
				nextKey = msg.getString(rowCount - 1, "1972");
				// Cells are read for each title using the key at the same index, so columnKeys
				// must be at least as long as columnTitles.
				rows = new String[rowCount][columnTitles.length];
				rowColors = new int[rowCount][columnTitles.length];

				recordTotal = msg.getInt("1289");
				for (int i = 0; i < rowCount; i++) {
					for (int j = 0; j < columnTitles.length; j++) {
						rows[i][j] = msg.getString(i, columnKeys[j]);
					}
				}
				queryResult = msg;
				for (int i = 0; i < rowCount; i++) {
					// Colors depend only on the column index, so every row gets the same color
					// pattern.
					rowColors[i][0] = TradeMessageUtil.getColumnColor(0);
					for (int j = 1; j < columnTitles.length; j++) {
						rowColors[i][j] = TradeMessageUtil.getColumnColor(j);
					}
				}
				// 新建表格。
				table.setTotalCount(recordTotal);
				table.setStartIndex(startRow);
				table.setColumnKeys(columnKeys);
				table.setData(rows, rowColors);
				table.setMessage(msg);
			} else {
				rows = null;
				table.clearRows();
			}
			table.updateTable();
			table.invalidate();
			totalRecords = recordTotal;
			// Rounds up: 37 records with a page size of 18 give 2, then 3 because of the
			// remainder. An empty total is raised to 1 below.
			pageCount = totalRecords / pageSize;
			if ((totalRecords % pageSize) != 0) {
				pageCount += 1;
			}
			// For example, startRow 36 with a page size of 18 gives page 36 / 18 + 1 = 3.
			pageIndex = startRow == 0 ? 1 : (startRow / pageSize + 1);
			if (pageCount == 0) {
				pageCount = 1;
			}
			if (startRow != lastStartRow) {
				if (startRow > lastStartRow) { // 向后翻页，行数过多时删除前面的行
					// Forward paging trims the head only once the table holds 50 or more rows;
					// backward paging always drops the tail.
					if (table.getRowCount() >= 50) {
						table.removeHeadRows();
					}
				} else { // 向前翻页，删除后面的行
					table.removeTailRows();
				}
			}
			lastStartRow = startRow;
			break;
		default:
			break;
		}
	}

	@Override
	public final void refresh() {
		if (table != null) {
			table.postInvalidate();
		}

	}

	@Override
	public final void onNetworkError() {

	}

	@Override
	public final void release() {

	}

	@Override
	public final void setupMenu(Menu menu) {

	}

	@Override
	public final void onPageAction(int type) {
		// Type 2 goes back one page from the first shown row, clamped at 0: a first index of 40
		// with a page size of 18 gives 22, and 10 gives 0. Nothing happens when already at row 0.
		if (type == 2) {
			if (startRow != 0) {
				showTip(loadingTip);
				startRow = table.getFirstIndex() - pageSize > 0 ? table.getFirstIndex() - pageSize : 0;
				queryVote();
			}
		} else if (type == 3) {
			// Type 3 continues after the last shown row, but only when the table has rows and
			// reports a next page.
			if (table.getRows() != null) {
				if (table.hasNextPage()) {
					showTip(loadingTip);
					startRow = table.getLastIndex() + 1;
					queryVote();
				}
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}

	@Override
	public final void onRowClick() {
		// Nothing happens with no records or when the selection lies outside the table's rows.
		if (recordTotal == 0) {
			return;
		}
		int selectedRowInTable = table.getSelectedIndex();
		int totalRows = table.getRowCount();
		if (selectedRowInTable < 0 || selectedRowInTable >= totalRows) {
			return;
		}
		Hashtable<String, String> row = table.getSelectedRow();

		// Each field passes through StringUtil.nonNull before going into the result intent.
		String code = StringUtil.nonNull(row.get("1036"));
		String proposalCode = StringUtil.nonNull(row.get("6020"));
		String announceCode = StringUtil.nonNull(row.get("6021"));

		Intent data = new Intent();
		data.putExtra("code", code);
		data.putExtra("proposalCode", proposalCode);
		data.putExtra("announceCode", announceCode);

		// 100 is the value VoteDeclare.onActivityResult checks before reading these extras.
		setResult(100, data);
		finish();
	}

	public String[][] rows = null;
	public int[][] rowColors = null;
	protected int rowCount = 0;
	protected int recordTotal = 0;
	/**
	 * Set on the first pre-draw so that sizing and the intent load happen only once.
	 */
	boolean hasLoaded = false;
	/**
	 * Paging key from the last row of the latest reply, sent again on the next market-1 query.
	 */
	private String nextKey = "";
}
