/*
 * Shows a paged table of corporate-action records for one shareholder account and hands the record
 * the user taps back to the calling screen. init wires four tab buttons and a code search box.
 * Each tab sets bussType, resets the offsets, loads matching column headers and sends a trade
 * request: 12816 for H63 holdings and 12818 for the other types. handleResponse fills the table
 * from replies with function id 12817 or 12819. The first query waits for a pre-draw pass so that
 * recalculatePageSize can use measured view heights. bussType, startOffset, previousOffset,
 * pageSize and the column arrays are shared by the queries, paging and the reply handler, so the
 * columns must be loaded before a reply arrives.
 */
package com.android.dazhihui.trade.f.shanghaiandhongkong;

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

import com.android.dazhihui.ScreenConfig;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.NetworkRequest;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.trade.protocol.TradeLog;
import com.android.dazhihui.trade.protocol.TradeMessage;
import com.android.dazhihui.trade.protocol.TradeMessageUtil;
import com.android.dazhihui.trade.protocol.TradePacket;
import com.android.dazhihui.util.StringUtil;
import com.android.dazhihui.widget.CustomTitle;
import com.android.dazhihui.widget.TableLayoutTrade;
import com.caidazq.dzh.R;

import java.util.Hashtable;

/**
 * 公司行为信息
 */
public class BehaviorInfo extends WindowsManager {

	private CustomTitle titleBar;
	/**
	 * Rows asked for per request (field 1277); recalculatePageSize derives it from the screen
	 * heights and paging forces it to 10.
	 */
	int pageSize = ScreenConfig.defaultPageSize;
	/**
	 * Index of the first record requested (field 1206); editing the code, switching tabs and
	 * recalculatePageSize all set it back to 0.
	 */
	private int startOffset = 0;
	/** 上一次查询的起始位置, 用于表格控件的翻页动画 */
	private int previousOffset = 0;
	/** 返回结果中有多少条记录 */
	protected int rowCount = 0;
	/** 返回结果中一共有多少条记录 */
	protected int totalCount = 0;
	/** 从返回结果中获取的数据 */
	private String[][] cellValues = null;
	/** 动态设置各个Cell的Color和Align */
	private int cellFlags[][] = null;
	/** 上次返回的电文 */
	protected TradeMessage lastResult;
	private LinearLayout inputCodeLayout;
	private LinearLayout buttonsLayout;
	EditText codeInput; // 证券代码输入框
	private Button codeSearchButton; // 证券代码查询按钮
	private TableLayoutTrade resultTable;
	private String[] columnTitles; // 列名
	private String[] columnKeys; // 返回数据中对应的字段编号
	Button tab1Button;
	private Button tab2Button;
	private Button tab3Button;
	private Button tab4Button;
	/**
	 * pageCount, currentPage and totalRecords are derived in handleResponse from totalCount,
	 * pageSize and startOffset.
	 */
	private int pageCount;
	private int currentPage;
	private int totalRecords;
	View separatorLine; // 分割线.
	/**
	 * Makes the first query run only once from the pre-draw listener, even if the listener fires
	 * again before it is removed.
	 */
	boolean initialized = false;
	String accountType; // 当前选中的股东帐户类别
	String accountCode; // 当前选中的股东帐户代码
	String stockCode; // 当前录入的证券代码

	/**
	 * 业务类型, H63 为持股信息查询
	 */
	String bussType;

	@Override
	public final void init() {
		setContentView(R.layout.hgt_behaviorinfo_layout);
		titleBar = (CustomTitle) findViewById(R.id.behaviorInfo_mainmenu_upbar);
		titleBar.setTitle("公司行为信息");
		inputCodeLayout = (LinearLayout) findViewById(R.id.behaviorInfo_inputCode);
		buttonsLayout = (LinearLayout) findViewById(R.id.behaviorInfo_buttonsLayout);
		separatorLine = findViewById(R.id.behaviorInfo_line);

		inputCodeLayout.setVisibility(View.VISIBLE);
		buttonsLayout.setVisibility(View.VISIBLE);
		separatorLine.setVisibility(View.VISIBLE);

		codeInput = (EditText) findViewById(R.id.behaviorInfo_inputCodeEdt);
		codeSearchButton = (Button) findViewById(R.id.behaviorInfo_inputCodeBtn);
		tab1Button = (Button) findViewById(R.id.behavior_bt1);
		tab2Button = (Button) findViewById(R.id.behavior_bt2);
		tab3Button = (Button) findViewById(R.id.behavior_bt3);
		tab4Button = (Button) findViewById(R.id.behavior_bt4);

		// With marketType 1 only three tabs show, relabelled, and the holdings tab (H63) is
		// hidden.
		if (ShAndHkTradeMenu.marketType == 1) {
			tab1Button.setText("收购保管");
			tab2Button.setText("配股认购");
			tab3Button.setVisibility(View.GONE);
			tab4Button.setText("红利现金选择");
		}

		resultTable = (TableLayoutTrade) findViewById(R.id.behaviorInfo_framelayout);
		resultTable.initColumns();
		resultTable.clearRows();
		resultTable.setTableSetting(ScreenConfig.tableSetting);

		// Each tab sets bussType first, then highlightTab resets the offsets, then the columns are
		// loaded before the query so the reply is read with the matching keys.
		tab1Button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				bussType = "H64";
				highlightTab(view);
				loadOtherColumns();
				queryBuybackRecords();
			}
		});

		tab2Button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				bussType = "H67";
				highlightTab(view);
				loadOtherColumns();
				queryBuybackRecords();
			}
		});

		tab3Button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				bussType = "H63";
				highlightTab(view);
				loadH63Columns();
				queryHoldingRecords();
			}
		});

		tab4Button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				bussType = "H66";
				highlightTab(view);
				loadOtherColumns();
				queryBuybackRecords();
			}
		});

		// 分割线渲染完成后, 重新计算表格行数
		separatorLine.getViewTreeObserver().addOnPreDrawListener(
				new OnPreDrawListener() {
					// View heights are only known after layout, so the page size and first query
					// run here rather than in init; the listener removes itself so it runs once.
					public boolean onPreDraw() {
						separatorLine.getViewTreeObserver()
								.removeOnPreDrawListener(this);
						if (!initialized) {
							initialized = true;
							recalculatePageSize();
							initFromIntent();
						}
						return true;
					}
				});

		// Limits input to five characters, the only length the queries send as a code.
		codeInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				5) });
		codeInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Any edit restarts the next query from the first record.
				startOffset = 0;
				previousOffset = 0;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		codeInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				5) });
		codeInput.setHint("请输入证券代码");
		codeInput.setHintTextColor(Color.GRAY);

		codeSearchButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				searchByCode();
			}
		});
	}

	/**
	 * 读取传入的股东帐户和证券代码, 并进行首次查询
	 */
	private void initFromIntent() {
		// Account type and code come from the caller's extras; if either is missing, both queries
		// show a toast instead of sending.
		Bundle extras = getIntent().getExtras();
		accountType = extras.getString("AccountType");
		accountCode = extras.getString("AccountCode");
		bussType = "H63";
		highlightTab(tab3Button);
		stockCode = extras.getString("code");
		// Only a five-character code is copied into the input box, with the holding columns for the
		// search to come. The query methods read the code from that box, not from stockCode.
		if (stockCode != null && stockCode.length() == 5) {
			codeInput.setText(stockCode);
			codeInput.setSelection(codeInput.getText().length());
			loadH63Columns();
		}
		// With a null or shorter code the query is sent at once; bussType was set to H63 just
		// above, so the holding branch is the one taken from this call.
		if (stockCode == null || stockCode.length() < 5) {
			if (bussType.equals("H63")) {
				loadH63Columns();
				queryHoldingRecords();
			} else {
				loadOtherColumns();
				queryBuybackRecords();
			}
		}
	}

	/**
	 * 按录入的证券代码查询
	 */
	private void searchByCode() {
		// recalculatePageSize also clears the table and sets startOffset to 0, so a new search
		// always starts from the first record.
		stockCode = codeInput.getText().toString();
		((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(codeInput.getWindowToken(), 0);
		recalculatePageSize();
		// 根据交易类型，调用相应的查询方法
		if (bussType.equals("H63")) {
			queryHoldingRecords();
		} else {
			queryBuybackRecords();
		}
	}

	/**
	 * 查询
	 */
	final void queryBuybackRecords() {
		// Example: input "700" is not five characters long, so field 1036 is sent empty and the
		// server is asked for all codes.
		if (accountType == null || accountCode == null) {
			showNoAccountToast();
			return;
		}
		stockCode = codeInput.getText().toString();
		if (stockCode == null || stockCode.length() != 5) {
			stockCode = "";
		}
		// Request 12818 carries the tab's bussType in field 1738, and field 6738 carries the
		// market type.
		TradeMessage msg = TradeMessageUtil.create("12818").put("1021", accountType)
				.put("1019", accountCode).put("1036", stockCode)
				.put("1206", startOffset).put("1277", pageSize).put("1022", "")
				.put("1023", "").put("1738", bussType).put("2315", "3");
		msg.put("6738", ShAndHkTradeMenu.marketType);
		TradePacket[] packets = new TradePacket[] { new TradePacket(
				msg.toBytes()) };
		sendRequest(new NetworkRequest(packets, 21000, screenId), 2);
	}

	/**
	 * h63 持股信息查询
	 */
	final void queryHoldingRecords() {
		if (accountType == null || accountCode == null) {
			showNoAccountToast();
			return;
		}
		stockCode = codeInput.getText().toString();
		if (stockCode == null || stockCode.length() != 5) {
			stockCode = "";
		}
		// Same request as queryBuybackRecords but with function 12816 and no business-type field
		// 1738.
		TradeMessage msg = TradeMessageUtil.create("12816").put("1021", accountType)
				.put("1019", accountCode).put("1036", stockCode)
				.put("1206", startOffset).put("1277", pageSize).put("1022", "")
				.put("1023", "").put("2315", "3");
		msg.put("6738", ShAndHkTradeMenu.marketType);
		TradePacket[] packets = new TradePacket[] { new TradePacket(
				msg.toBytes()) };
		sendRequest(new NetworkRequest(packets, 21000, screenId), 2);
	}

	/**
	 * 计算可以显示多少行
	 */
	final void recalculatePageSize() {
		// 清空表格内容
		resultTable.clearRows();
		startOffset = 0;
		previousOffset = 0;

		int codeInputHeight = codeInput.getMeasuredHeight();
		int buttonsHeight = tab1Button.getMeasuredHeight();
		int lineHeight = separatorLine.getMeasuredHeight();
		pageSize = (ScreenConfig.contentHeight
				- codeInputHeight - buttonsHeight - lineHeight)
				/ ScreenConfig.rowHeight;
		resultTable.relayout();
		resultTable.postInvalidate();
	}

	private void showNoAccountToast() {
		Toast.makeText(this, "没有股东账号，无法完成搜索。", Toast.LENGTH_SHORT).show();
	}

	/**
	 * 加载标题栏
	 */
	final void loadH63Columns() {
		// columnTitles and columnKeys must have equal length and matching order, since replies are
		// read by columnKeys[j] for each j below columnTitles.length. columnTitles must not be
		// empty.
		columnTitles = ShAndHkTradeMenu.holdingHeaders;
		columnKeys = ShAndHkTradeMenu.holdingFields;
		resultTable.setHeaders(columnTitles);
		// The first header is the column kept fixed while the table scrolls sideways.
		resultTable.setFixedColumn(columnTitles[0]);
	}

	/**
	 * Column set used by the H64, H67 and H66 tabs.
	 */
	final void loadOtherColumns() {
		columnTitles = ShAndHkTradeMenu.behaviorHeaders;
		columnKeys = ShAndHkTradeMenu.behaviorFields;
		resultTable.setHeaders(columnTitles);
		resultTable.setFixedColumn(columnTitles[0]);
	}

	/**
	 * The chosen tab is painted #6495ed and the other three black.
	 */
	private void highlightTab(View view) {
		// A tab switch starts its list at record 0.
		startOffset = 0;
		previousOffset = 0;
		if (view != tab1Button) {
			tab1Button.setBackgroundColor(Color.BLACK);
		} else {
			tab1Button.setBackgroundColor(Color.parseColor("#6495ed"));
		}
		if (view != tab2Button) {
			tab2Button.setBackgroundColor(Color.BLACK);
		} else {
			tab2Button.setBackgroundColor(Color.parseColor("#6495ed"));
		}
		if (view != tab3Button) {
			tab3Button.setBackgroundColor(Color.BLACK);
		} else {
			tab3Button.setBackgroundColor(Color.parseColor("#6495ed"));
		}
		if (view != tab4Button) {
			tab4Button.setBackgroundColor(Color.BLACK);
		} else {
			tab4Button.setBackgroundColor(Color.parseColor("#6495ed"));
		}
	}

	@Override
	public final void handleMenuItem(int screenId) {
	}

	@Override
	public final void onNetworkError() {
	}

	@Override
	public final void release() {
	}

	@Override
	public final void onPageAction(int action) {
		// Action 2 pages backward: with first shown index 25 and pageSize 10 the new offset is 15;
		// with index 8 it is clamped to 0. Nothing is sent when already at offset 0.
		if (action == 2) {
			if (startOffset != 0) {
				showTip(loadingTip);
				pageSize = 10;
				startOffset = resultTable.getFirstIndex() - pageSize > 0 ? resultTable
						.getFirstIndex()
						- pageSize : 0;
				if (bussType.equals("H63"))
					queryHoldingRecords();
				else
					queryBuybackRecords();
			}
		} else if (action == 3) {
			if (resultTable.getRows() != null && resultTable.hasNextPage()) {
				showTip(loadingTip);
				// Action 3 pages forward from the row after the last one shown, e.g. last index 19
				// gives offset 20.
				startOffset = resultTable.getLastIndex() + 1;
				pageSize = 10;
				if (bussType.equals("H63"))
					queryHoldingRecords();
				else
					queryBuybackRecords();
			}
		}

	}

	@Override
	public final void setupMenu(Menu menu) {
	}

	@Override
	public final void refresh() {
		if (resultTable != null) {
			resultTable.postInvalidate();
		}
	}

	@Override
	public final void onRowClick() {
		// Taps are ignored until a reply with rows has set totalCount.
		if (totalCount == 0)
			return;

		int rowId = resultTable.getSelectedIndex();
		int rowMax = resultTable.getRowCount();

		if (rowId >= 0 && rowId < rowMax) {
			Hashtable<String, String> fieldValueTable = resultTable.getSelectedRow();
			String stockCode = StringUtil.nonNull(fieldValueTable.get("1036"));
			String behaviorCode = StringUtil.nonNull(fieldValueTable.get("6034"));
			String bussTypes = StringUtil.nonNull(fieldValueTable.get("1738"));
			// If the row has no field 1738, the current tab's bussType is returned instead.
			if (bussTypes.equals(""))
				bussTypes = bussType;
			Intent mIntent = new Intent();
			mIntent.putExtra("code", stockCode);
			mIntent.putExtra("behaviorCode", behaviorCode);
			mIntent.putExtra("bussType", bussTypes);
			// Result code 100 carries code, behaviorCode and bussType back to the screen that
			// opened this one.
			setResult(100, mIntent);
			finish();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Consumes every touch event.
		return true;
	}

	@Override
	public final void handleResponse(NetworkResponse response) {
		TradePacket[] packets = response.getTradePackets();
		if (packets == null) {
			return;
		}
		// Only the first packet of the response is read.
		byte[] fullTradeContent = packets[0].getData();
		TradeLog.log(fullTradeContent);
		TradeMessage msg = TradeMessage.parse(fullTradeContent);
		if (msg.isSuccess() == false) {
			showMessage(msg.getMessage());
			return;
		}
		if (msg.getFunctionId() == null) {
			return;
		}
		int funcId = Integer.parseInt(msg.getFunctionId());
		switch (funcId) {
		case 12819:
		case 12817:
			rowCount = msg.getRowCount();
			// With no rows the table is emptied and the case ends here, so previousOffset is
			// not updated.
			if (rowCount == 0) {
				resultTable.clearRows();
				resultTable.setEmptyText("-无记录-");
				resultTable.postInvalidate();
				break;
			} else if (rowCount > 0) {
				// Row i, column j takes the reply value for key columnKeys[j], so the arrays are
				// sized from columnTitles.
				cellValues = new String[rowCount][columnTitles.length];
				cellFlags = new int[rowCount][columnTitles.length];
				totalCount = msg.getInt("1289");
				// 获得返回结果中的数据
				for (int i = 0; i < rowCount; i++) {
					for (int j = 0; j < columnTitles.length; j++) {
						cellValues[i][j] = msg.getString(i, columnKeys[j]);
					}
				}
				// 保存最新的查询结果
				lastResult = msg;
				// 获得每个单元格的颜色，用于动态调整单元格的align
				for (int i = 0; i < rowCount; i++) {
					// Colors depend on the column index only, so every row gets the same color
					// pattern.
					cellFlags[i][0] = TradeMessageUtil.getColumnColor(0);
					for (int j = 1; j < columnTitles.length; j++) {
						cellFlags[i][j] = TradeMessageUtil.getColumnColor(j);
					}
				}

				resultTable.setTotalCount(totalCount);
				// The start index lets the table place these rows at their absolute record
				// position.
				resultTable.setStartIndex(startOffset);
				resultTable.setColumnKeys(columnKeys);
				resultTable.setData(cellValues, cellFlags);

				resultTable.setMessage(msg);
			} else {
				cellValues = null;
				resultTable.clearRows();
			}
			resultTable.updateTable();
			resultTable.invalidate();
			totalRecords = totalCount;
			// Page count rounds up: 23 records at 10 per page gives 2, then 3 for the remainder;
			// offset 20 makes currentPage 3. An empty total is still counted as one page.
			pageCount = totalRecords / pageSize;
			if (totalRecords % pageSize != 0) {
				pageCount++;
			}
			currentPage = (startOffset == 0) ? 1 : (startOffset / pageSize + 1);

			if (pageCount == 0) {
				pageCount = 1;
			}

			// Paging forward drops rows from the head once the table holds 50 or more; paging back
			// drops rows from the tail. The offset is then kept for the next comparison.
			if (startOffset != previousOffset) {
				if (startOffset > previousOffset) {
					if (resultTable.getRowCount() >= 50)
						resultTable.removeHeadRows();
				} else {
					resultTable.removeTailRows();
				}
			}
			previousOffset = startOffset;
			break;
		}

	}
}
