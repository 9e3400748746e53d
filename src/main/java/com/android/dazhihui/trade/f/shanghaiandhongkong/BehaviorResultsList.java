/*
 * Shows a paged statement of corporate-action results in a table, optionally limited to a date
 * range. init picks the title and whether the date bar shows from marketType and the "type" extra,
 * takes the first account from ShAndHkTradeMenu or SgAndHkTradeMenu, and sends the first query.
 * queryRecords builds request 12776, and handleResponse fills the table from reply 12777. The date
 * pickers only change the two date boxes; the query button copies the box texts into startDateText
 * and endDateText before querying. Tapping a row opens TradeText with each column title and value
 * on its own line.
 */
package com.android.dazhihui.trade.f.shanghaiandhongkong;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.ScreenConfig;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.NetworkRequest;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.trade.protocol.TradeMessage;
import com.android.dazhihui.trade.protocol.TradeMessageUtil;
import com.android.dazhihui.trade.protocol.TradePacket;
import com.android.dazhihui.trade.f.TradeText;
import com.android.dazhihui.widget.CustomTitle;
import com.android.dazhihui.widget.TableLayoutTrade;
import com.caidazq.dzh.R;

import java.util.Calendar;

/**
 * 公司行为结果对账单
 */
public class BehaviorResultsList extends WindowsManager {

	private CustomTitle titleBar;

	/** 证券代码 */
	private String searchCode;

	/** 股东帐户类型 */
	private String accountType;

	/** 当前选中的股东账号 */
	private String accountCode;

	private Button queryButton;

	/** 点击查询传递服务端开始日期 */
	String startDateText;
	/** 点击查询传递服务端结束日期 */
	String endDateText;
	/** 开始日期、结束日期标签 */
	private TextView startDateView, endDateView;

	EditText startDateEdit, endDateEdit;

	int startYear;
	int startMonth;
	int startDay;

	int endYear;
	int endMonth;
	int endDay;

	/** 表格控件 */
	TableLayoutTrade resultTable;
	/** --查询条件 */
	LinearLayout dateRangeLayout;

	/** 返回结果中有多少条记录 */
	protected int rowCount = 0;
	/** 返回结果中一共有多少条记录 */
	protected int totalCount = 0;

	/** 上次返回的电文 */
	protected TradeMessage lastResult;
	/** 从返回结果中获取的数据 */
	public String[][] cellValues = null;
	/** 动态设置各个Cell的Color和Align */
	public int[][] cellFlags = null;
	private int pageCount;
	private int currentPage;
	private int totalRecords;

	/**
	 * 动态设置 表格大小
	 */
	private int pageSize = ScreenConfig.defaultPageSize;
	int startOffset = 0;

	/** 上一次查询的起始位置, 用于表格控件的翻页动画 */
	private int previousOffset = 0;

	/** 当前选中的"港股"多合一类别 0当日, 1历史 */
	private int queryType;

	/** 需要显示在表头上的字段 */
	private String[] columnTitles = ShAndHkTradeMenu.resultHeaders;

	/** 返回数据中对应的字段编号 */
	private String[] columnKeys = ShAndHkTradeMenu.resultFields;

	/**
	 * With 0, init fills the date boxes with the default range; any other value makes init read
	 * the texts already in the boxes.
	 */
	int loadMode = 0;

	@Override
	public final void init() {
		setContentView(R.layout.hgt_behaviorinfo_layout);
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			queryType = bundle.getInt("type", 0);
		}
		titleBar = (CustomTitle) findViewById(R.id.behaviorInfo_mainmenu_upbar);
		// marketType 1 with a queryType other than 0 or 1 leaves the layout's title unchanged.
		if (ShAndHkTradeMenu.marketType == 0) {
			titleBar.setTitle(ShAndHkTradeMenu.behaviorResultTitle);
		} else if (ShAndHkTradeMenu.marketType == 1) {
			if (queryType == 0) {
				titleBar.setTitle(SgAndHkTradeMenu.todayResultTitle);
			} else if (queryType == 1) {
				titleBar.setTitle(SgAndHkTradeMenu.historyResultTitle);
			}
		}

		dateRangeLayout = (LinearLayout) findViewById(R.id.historysearch_layout01);

		// The date range bar is shown only for history (marketType 1, queryType 1).
		if (ShAndHkTradeMenu.marketType == 1 && queryType == 1) {
			dateRangeLayout.setVisibility(View.VISIBLE);
		}

		// 初始化表格控件
		resultTable = (TableLayoutTrade) findViewById(R.id.behaviorInfo_framelayout);
		resultTable.setHeaders(columnTitles);
		resultTable.initColumns();
		resultTable.setFixedColumn(columnTitles[0]);
		resultTable.clearRows();
		resultTable.setTableSetting(ScreenConfig.tableSetting);
		// 获得默认页大小
		pageSize = ScreenConfig.contentHeight
				/ ScreenConfig.rowHeight;

		// 初始化edittext和button控件
		startDateView = (TextView) findViewById(R.id.sd_btn);
		endDateView = (TextView) findViewById(R.id.ed_btn);

		startDateEdit = (EditText) findViewById(R.id.historysearch_et1);
		endDateEdit = (EditText) findViewById(R.id.historysearch_et2);
		queryButton = (Button) findViewById(R.id.historysearch_button1);
		if (loadMode == 0) {
			// The default start comes from getDate(-7) and the end from getToday; both are shown
			// in the boxes and kept as the texts queryRecords sends.
			startDateText = TradeMessageUtil.getDate(-7);
			endDateText = TradeMessageUtil.getToday();
			startDateEdit.setText(startDateText);
			endDateEdit.setText(endDateText);
		} else {
			startDateText = startDateEdit.getText().toString();
			endDateText = endDateEdit.getText().toString();
		}
		startDateEdit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialog(0);
			}
		});
		endDateEdit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialog(1);
			}
		});

		// 查询按钮监听事件
		queryButton.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// The boxes are read again here because the pickers change only the box text, not
				// startDateText or endDateText.
				startDateText = startDateEdit.getText().toString();
				endDateText = endDateEdit.getText().toString();
				startOffset = 0;
				queryRecords();
			}
		});

		// The start box must hold at least eight digits in year, month, day order; the month is
		// stored minus one because DatePickerDialog months are zero-based.
		String startDateString = startDateEdit.getText().toString();
		startYear = Integer.valueOf(startDateString.substring(0, 4));
		startMonth = Integer.valueOf(startDateString.substring(4, 6)) - 1;
		startDay = Integer.valueOf(startDateString.substring(6, 8));

		// 增加截取结束日期，年、月、日
		Calendar calendar = Calendar.getInstance();
		endYear = calendar.get(Calendar.YEAR);
		endMonth = calendar.get(Calendar.MONTH);
		endDay = calendar.get(Calendar.DAY_OF_MONTH);

		// Row 0 of the account table gives the type [0][0] and the code [0][1]; if accounts are
		// still null after loading, both stay null and queryRecords shows a toast.
		if (ShAndHkTradeMenu.marketType == 0) {
			if (ShAndHkTradeMenu.accounts == null) {
				ShAndHkTradeMenu.loadAccounts();
			}
			if (ShAndHkTradeMenu.accounts != null) {
				accountType = ShAndHkTradeMenu.accounts[0][0];
				accountCode = ShAndHkTradeMenu.accounts[0][1];
			}
		} else if (ShAndHkTradeMenu.marketType == 1) {
			if (SgAndHkTradeMenu.accounts == null) {
				SgAndHkTradeMenu.loadAccounts();
			}
			if (SgAndHkTradeMenu.accounts != null) {
				accountType = SgAndHkTradeMenu.accounts[0][0];
				accountCode = SgAndHkTradeMenu.accounts[0][1];
			}
		}
		// An empty code asks for records of all securities.
		searchCode = "";
		queryRecords();
	}

	/**
	 * 查询
	 */
	final void queryRecords() {
		if (accountType == null || accountCode == null) {
			Toast.makeText(this, "没有股东账号，无法完成查询。", Toast.LENGTH_SHORT).show();
			return;
		}
		// Dates in fields 1022/1023: empty for marketType 0, today for both when queryType is 0,
		// and the chosen range when queryType is 1.
		TradeMessage msg = TradeMessageUtil.create("12776").put("1021", accountType)
				.put("1019", accountCode).put("1036", searchCode)
				.put("1206", startOffset).put("1277", pageSize).put("2315", "3");
		if (ShAndHkTradeMenu.marketType == 0) {
			msg.put("1022", "").put("1023", "");

		} else if (ShAndHkTradeMenu.marketType == 1) {
			if (queryType == 0) {// 港股当日
				msg.put("1022", TradeMessageUtil.getToday()).put("1023",
						TradeMessageUtil.getToday());
			}else if (queryType == 1) {// 港股历史
				msg.put("1022", startDateText).put("1023",
						endDateText);
			}
		}
		msg.put("6738", ShAndHkTradeMenu.marketType);
		// 发送请求
		TradePacket[] packets = new TradePacket[] { new TradePacket(
				msg.toBytes()) };
		sendRequest(new NetworkRequest(packets, 21000, screenId), 2);
	}

	/** 按所选开始日期刷新开始日期输入框 */
	private void updateStartDateText() {
		// Month is stored zero-based, so one is added before padding, e.g. month index 2 and day 5
		// give "03" and "05".
		startDateEdit.setText(new StringBuilder().append(padTwoDigits(startYear))
				.append(padTwoDigits(startMonth + 1)).append(padTwoDigits(startDay)));
	}

	/** 按所选结束日期刷新结束日期输入框 */
	private void updateEndDateText() {
		endDateEdit.setText(new StringBuilder().append(padTwoDigits(endYear))
				.append(padTwoDigits(endMonth + 1)).append(padTwoDigits(endDay)));
	}

	/**
	 * 补足高位0
	 */
	static String padTwoDigits(int val) {
		// Example: 7 becomes "07", 12 stays "12".
		return (val >= 10 ? String.valueOf(val) : ("0" + String.valueOf(val)));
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
		// Same paging as BehaviorInfo: action 2 moves back one page of 10 from the first shown
		// index, clamped at 0; action 3 starts after the last shown index.
		if (action == 2) {
			if (startOffset != 0) {
				showTip(loadingTip);
				pageSize = 10;
				startOffset = resultTable.getFirstIndex() - pageSize > 0 ? resultTable
						.getFirstIndex()
						- pageSize : 0;
				queryRecords();
			}
		} else if (action == 3) {
			if (resultTable.getRows() != null && resultTable.hasNextPage()) {
				showTip(loadingTip);
				startOffset = resultTable.getLastIndex() + 1;
				pageSize = 10;
				queryRecords();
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

	/**
	 * 0 means both dates are missing, 1 means a date is incomplete, and any other value means the
	 * start is later than the end.
	 */
	public final void showDateError(int errorType) {
		if (errorType == 0)
			showMessage("　　起始日期和结束日期都必须填写。");
		else if (errorType == 1)
			showMessage("　　起始日期、结束日期未填写完整。");
		else
			showMessage("　　起始日期,不能比结束日期晚。");
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Ids 0 and 1 come from the date boxes' showDialog calls; any other id returns null. With
		// Activity-managed dialogs this runs only on the first showDialog for an id, so the
		// initial date comes from the fields at that moment.
		Dialog dialog = null;
		switch (id) {
		case 0:
			dialog = new DatePickerDialog(this, startDateListener, startYear,
					startMonth, startDay);
			dialog.setTitle("请选择开始日期");
			break;
		case 1:
			dialog = new DatePickerDialog(this, endDateListener, endYear,
					endMonth, endDay);
			dialog.setTitle("请选择结束日期");
			break;
		}
		return dialog;
	}

	@Override
	public final void onRowClick() {
		if (totalCount == 0)
			return;

		int rowId = resultTable.getSelectedIndex();
		int rowMax = resultTable.getRowCount();

		if (rowId >= 0 && rowId < rowMax) {
			// Null values show as "-"; each entry adds a line such as "\nTitle: value", for as
			// many entries as there are column titles.
			String[] items = resultTable.getSelectedValues();

			StringBuffer sBuffer = new StringBuffer();
			String item = null;
			for (int i = 0; i < columnTitles.length; i++) {
				item = items[i];
				if (item == null)
					item = "-";
				sBuffer.append("\n").append(columnTitles[i]).append(": ").append(
						item);
			}
			Bundle bundle = new Bundle();
			bundle.putString("str", sBuffer.toString());
			openScreen(TradeText.class, bundle);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}

	/**
	 * Stores the picked start date and rewrites the box; the query picks it up only when the
	 * button is pressed.
	 */
	private DatePickerDialog.OnDateSetListener startDateListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			startYear = year;
			startMonth = monthOfYear;
			startDay = dayOfMonth;
			updateStartDateText();
		}
	};

	/**
	 * Same as the start listener, for the end date and end box.
	 */
	private DatePickerDialog.OnDateSetListener endDateListener = new DatePickerDialog.OnDateSetListener() {

		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			endYear = year;
			endMonth = monthOfYear;
			endDay = dayOfMonth;
			updateEndDateText();
		}
	};

	@Override
	public final void handleResponse(NetworkResponse response) {
		TradePacket[] packets = response.getTradePackets();
		if (packets == null) {
			return;
		}

		// Only the first packet of the response is parsed.
		TradeMessage msg = TradeMessage.parse(packets[0].getData());
		if (msg.isSuccess() == false) {
			showMessage(msg.getMessage());
			return;
		}
		if (msg.getFunctionId() == null) {
			return;
		}
		int funcId = Integer.parseInt(msg.getFunctionId());
		switch (funcId) {
		case 12777:
			// An empty reply clears the table and ends here without updating previousOffset.
			rowCount = msg.getRowCount();
			if (rowCount == 0) {
				resultTable.clearRows();
				resultTable.setEmptyText("-无记录-");
				resultTable.postInvalidate();
				break;
			} else if (rowCount > 0) {
				// Values are read by columnKeys[j] for each title index j, so both column arrays
				// must have the same length and order.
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
					cellFlags[i][0] = TradeMessageUtil.getColumnColor(0);
					for (int j = 1; j < columnTitles.length; j++) {
						cellFlags[i][j] = TradeMessageUtil.getColumnColor(j);
					}
				}

				resultTable.setTotalCount(totalCount);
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
			// Rounds the page count up, e.g. 23 records at 10 per page gives 3, and never less
			// than 1.
			pageCount = totalRecords / pageSize;
			if (totalRecords % pageSize != 0) {
				pageCount++;
			}
			currentPage = (startOffset == 0) ? 1 : (startOffset / pageSize + 1);

			if (pageCount == 0) {
				pageCount = 1;
			}

			// Paging forward trims head rows once the table holds 50 or more; paging back trims
			// tail rows.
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
