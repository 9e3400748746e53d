/*
 * Screen for subscribing to a financial product, driven by numbered requests whose replies all
 * come back through handleResponse. init builds the form and the product table, then asks for the
 * first page of products (id 0). Picking a row copies its code into the code field.
 * queryProductDetail (id 1) fills the product fields and chains a funds query (id 3). The confirm
 * button goes through confirmEntrust's dialog before submitEntrust (id 2). productCode, contractNo
 * and queryMode are shared between these steps, and productCode is read here but never assigned.
 */
package com.android.dazhihui.trade.f;

import android.app.AlertDialog;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.Menu;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.ctrl.CustomEditText;
import com.android.dazhihui.trade.FinancialProductMenu;
import com.android.dazhihui.widget.CustomTitle;
import com.android.dazhihui.widget.TableLayoutTrade;
import com.caidazq.dzh.R;

import com.android.dazhihui.ScreenConfig;
import com.android.dazhihui.net.NetworkRequest;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.trade.protocol.TradeMessage;
import com.android.dazhihui.trade.protocol.TradeMessageUtil;
import com.android.dazhihui.trade.protocol.TradePacket;
import com.android.dazhihui.trade.protocol.TradeLog;

/**
 * 理财产品认购
 *
 */
public class FinancialProductEntrust extends WindowsManager {
	private CustomTitle titleBar;
	EditText codeEdit;
	CustomEditText nameEdit;
	EditText increasingMoneyEdit;
	TextView downLimitView;
	TextView upLimitView;
	EditText availableMoneyEdit;
	EditText entrustMoneyEdit;
	private Button clearButton;
	private Button confirmButton;

	private TableLayoutTrade warrantTable;

	/**
	 * Null means no product is chosen; confirmEntrust then shows tip 1, and queryProductDetail and
	 * submitEntrust send nothing.
	 */
	String productCode;
	/**
	 * Taken from field 6003 of the detail reply and sent back unchanged with the subscription;
	 * both clear methods reset it to an empty string.
	 */
	String contractNo;
	private String[] columnHeaders;
	private String[] columnKeys;

	/**
	 * Starts at the screen default for the first list query; every page move sets it to 10.
	 */
	private int pageSize = ScreenConfig.defaultPageSize;
	/**
	 * startPosition is the first record index requested; previousStartPosition is the start of the
	 * page last shown, compared after each list reply to decide which end of the table to trim.
	 */
	private int startPosition = 0, previousStartPosition = 0;
	private int recordCount = 0;
	/**
	 * Filled from field 1289 of each non-empty list reply and passed to the table as its total
	 * count.
	 */
	private int totalRecords = 0;//总行数
	private String[][] cellValues = null;
	private int[][] cellStyles = null;
	/**
	 * Sent as field 1396 with each subscription; both clear methods put it back to 1.
	 */
	int queryMode = 1;

	@Override
	public final void handleMenuItem(int state) {
	}

	@Override
	public final void refresh() {
	}

	@Override
	public final void release() {
	}

	@Override
	public final void setupMenu(Menu menu) {
	}

	@Override
	public final void init() {
		setContentView(R.layout.financial_product_entrust_layout);
		titleBar = (CustomTitle) findViewById(R.id.mainmenu_upbar);
		codeEdit = (EditText) findViewById(R.id.et_code);
		nameEdit = (CustomEditText) findViewById(R.id.et_name);
		increasingMoneyEdit = (EditText) findViewById(R.id.et_increasing_money);
		downLimitView = (TextView) findViewById(R.id.tv_down_limited);
		upLimitView = (TextView) findViewById(R.id.tv_up_limited);
		availableMoneyEdit = (EditText) findViewById(R.id.et_ava_money);
		entrustMoneyEdit = (EditText) findViewById(R.id.et_entrust_money);
		clearButton = (Button) findViewById(R.id.btn_clear);
		confirmButton = (Button) findViewById(R.id.btn_confirm);

		warrantTable = (TableLayoutTrade) findViewById(R.id.tableLayout_warrant);
		titleBar.setTitle("理财产品认购");
		// Caps the product code at 6 characters, the full length tip 1 asks for.
		codeEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });

		// Headers and keys are parallel arrays: column j shows header j and reads reply field key
		// j.
		columnHeaders = FinancialProductMenu.productTitles;
		columnKeys = FinancialProductMenu.productCodes;
		warrantTable.clearRows();
		warrantTable.setHeaders(columnHeaders);
		warrantTable.initColumns();
		warrantTable.setFixedColumn(columnHeaders[0]);
		warrantTable.clearRows();

		codeEdit.addTextChangedListener(new CodeTextWatcher(this)); // 代码改变
		clearButton.setOnClickListener(new ClearClickListener(this));// 清空
		confirmButton.setOnClickListener(new ConfirmClickListener(this));// 委托
		// First page request, starting at record 0 with the default page size; its reply arrives
		// as request id 0.
		queryProductList();// 查询可认购列表

	}

	@Override
	public final void handleResponse(NetworkResponse response) {
		// Request ids: 0 is the product list, 1 product detail, 2 the subscription, 3 available
		// funds.
		TradePacket[] respPackets = response.getTradePackets();
		// With no packets, only a lost subscription is reported, because its outcome is unknown;
		// the user is told to check today's orders. Other ids return silently.
		if (respPackets == null) {
			if (response.getRequestId() == 2) {
				showMessage("  网络连接异常，请查询今日委托，检查本次委托是否成功提交。");
			}
			return;
		}
		// Only the first packet of a reply is read.
		TradePacket tp = respPackets[0];
		TradeLog.log(tp.getData());
		TradeMessage message = TradeMessage.parse(tp.getData());
		if (message.getFields() == null) {
			return;
		}
		if (response.getRequestId() == 1) {// code
			if (!message.isSuccess()) {
				showMessage(message.getMessage());
				return;
			}
			// A detail reply with no rows leaves every field as it was.
			if (message.getRowCount() == 0)
				return;
			contractNo = message.getString(0, "6003") == null ? "" : message.getString(0, "6003");
			nameEdit.setText(message.getString(0, "2363") == null ? "" : message.getString(0, "2363"));

			// When pendingScreenId is 0, the step amount and lower limit come from fields 2353 and
			// 2352; otherwise they come from 2355 and 2354. The upper limit is blanked in both
			// cases.
			if (FinancialProductMenu.pendingScreenId == 0) {
				increasingMoneyEdit.setText(message.getString(0, "2353") == null ? "" : message.getString(0, "2353"));
				downLimitView.setText(message.getString(0, "2352") == null ? "" : message.getString(0, "2352"));
				upLimitView.setText("");
			} else {
				increasingMoneyEdit.setText(message.getString(0, "2355") == null ? "" : message.getString(0, "2355"));
				downLimitView.setText(message.getString(0, "2354") == null ? "" : message.getString(0, "2354"));
				upLimitView.setText("");
			}
			// Once the detail is shown, request 12612 is chained for the same code; its reply (id
			// 3) fills the available funds field from field 1078.
			if (productCode != null) {
				if (TradeMessageUtil.session != null) {
					TradeMessage tmp = TradeMessageUtil.create("12612").put("1026", "2").put("6002", productCode)
							.put("2315", "2");
					TradePacket[] packets = new TradePacket[] { new TradePacket(tmp.toBytes()) };
					sendTradeRequest(false, new NetworkRequest(packets, 21000, screenId), 3);
				}
			}
		} else if (response.getRequestId() == 2) {// confirm
			if (message.isSuccess()) {
				String entrustNo = message.getString(0, "1042"); // 委托编号
				// An order number in field 1042 means the order was accepted, and the form is
				// cleared. Without one, the warning text in field 1208 is shown in a dialog that
				// cannot be cancelled, and its two listeners handle the user's choice.
				if (entrustNo != null) {
					clearInputs();
					showMessage("  委托请求提交成功，委托号为：" + entrustNo);
				} else {
					String warnMsg = message.getString(0, "1208") == null ? "" : message.getString(0, "1208");
					String showMsg = "";
					showMsg += warnMsg;
					showMsg += "\n";
					showMsg += "\t\t";
					showMsg += "是否继续交易?";
					new AlertDialog.Builder(this).setTitle("交易提示").setMessage(showMsg).setCancelable(false)
							.setPositiveButton(R.string.confirm, new ConfirmContinueListener(this))
							.setNegativeButton(R.string.cancel, new CancelContinueListener(this)).show();
				}
			} else {
				showMessage(message.getMessage());

			}
		} else if (response.getRequestId() == 3) {
			if (message.isSuccess()) {
				availableMoneyEdit.setText(message.getString(0, "1078") == null ? "" : message.getString(0, "1078"));
			}
		} else if (response.getRequestId() == 0) {
			if (respPackets == null)
				showMessage("  连接失败，请重试。");
			else {
				if (!message.isSuccess()) {
					showMessage(message.getMessage());
					return;
				}
				recordCount = message.getRowCount();

				if (recordCount == 0) {
					warrantTable.clearRows();
					warrantTable.setEmptyText("-无记录-");
					warrantTable.postInvalidate();
				} else {
					// A table of rows by columns. A cell that throws while being read, for example
					// by trimming a null value, is stored as "-".
					cellValues = new String[recordCount][columnHeaders.length];
					cellStyles = new int[recordCount][columnHeaders.length];
					StringBuilder sb = new StringBuilder();
					if (recordCount > 0) {
						totalRecords = message.getInt("1289");
						cellValues = new String[recordCount][columnHeaders.length];
						for (int i = 0; i < recordCount; i++) {
							for (int j = 0; j < columnHeaders.length; j++) {
								try {
									cellValues[i][j] = message.getString(i, columnKeys[j]).trim();
								} catch (Exception e) {
									cellValues[i][j] = "-";
								}
								String value = cellValues[i][j];
								if (columnKeys[j].equals("1021")) {
									TradeMessageUtil.getAccountTypeName(value);
								}
								sb.append(columnHeaders[j]).append(":\t").append(cellValues[i][j]).append("\n");
							}
						}
						fillCellStyles();
						// Total count, start index and keys are set before the data so that
						// updateTable lays out the new page against them.
						warrantTable.setTotalCount(totalRecords);
						warrantTable.setStartIndex(startPosition);
						warrantTable.setColumnKeys(columnKeys);
						warrantTable.setData(cellValues, cellStyles);
						warrantTable.updateTable();
						warrantTable.postInvalidate();

						// Only a forward page of at least 50 table lines triggers
						// removeHeadRows. A backward page always triggers removeTailRows.
						// previousStartPosition is updated afterwards so the next comparison uses
						// the page just loaded.
						if (startPosition != previousStartPosition) {
							if (startPosition > previousStartPosition) {
								if (warrantTable.getRowCount() >= 50) {
									warrantTable.removeHeadRows();
								}
							}else
								warrantTable.removeTailRows();
						}
						previousStartPosition = startPosition;
					}
				}
			}
		}
	}

	@Override
	public final void onPageAction(int type) {
		// Previous page starts 10 before the first shown index, clamped to 0. A first index of 25
		// gives 15; a first index of 8 or 10 gives 0. Nothing is sent when already at 0.
		if (type == 2) {// 加载上一页
			if (startPosition != 0) {
				pageSize = 10;
				startPosition = warrantTable.getFirstIndex() - pageSize > 0 ? (warrantTable.getFirstIndex() - pageSize) : 0;
				queryProductList();
			}
		} else if (type == 3) {// 加载下一页
			// Next page starts right after the last shown index; a last index of 29 gives 30. It
			// is only sent when rows exist and the table reports a further page.
			if (warrantTable.getRows() != null && warrantTable.hasNextPage()) {
				startPosition = (warrantTable.getLastIndex() + 1);
				pageSize = 10;
				queryProductList();
			}
		}
	}

	@Override
	public final void onNetworkError() {
		runOnUiThread(new ShowNetworkErrorRunnable(this, "请求异常，请检查网络。"));
	}

	@Override
	public final void onRowClick() {
		// The selected index is checked against the row count before the row is read. The code is
		// found at the position of key 6002 in columnKeys, since row values follow the same column
		// order.
		int startLine = warrantTable.getSelectedIndex();
		int totalLine = warrantTable.getRowCount();
		if (startLine >= 0 && startLine < totalLine) {
			String[] values = warrantTable.getRows().get(startLine);
			String code = "";
			for (int j = 0; j < columnKeys.length; j++) {
				if (columnKeys[j].equals("6002")) {
					code = values[j];
					break;
				}
			}
			// Without a 6002 column the code field is cleared. setText also fires the watcher
			// registered in init.
			codeEdit.setText(code);
		}

	}

	/**
	 * Depends on cellStyles having already been sized to recordCount rows by handleResponse. Each
	 * cell in column j gets getColumnColor(j), and column 0 gets the same value set by its own
	 * line.
	 */
	private void fillCellStyles() {
		for (int i = 0; i < recordCount; i++) {
			cellStyles[i][0] = TradeMessageUtil.getColumnColor(0);
			for (int j = 1; j < columnHeaders.length; j++) {
				cellStyles[i][j] = TradeMessageUtil.getColumnColor(j);
			}
		}
	}
	/**
	 * Used after an accepted order. Unlike clearProductInfo, it also empties the code field, which
	 * fires the code watcher.
	 */
	final void clearInputs() {
		codeEdit.setText("");
		nameEdit.setText("");
		increasingMoneyEdit.setText("");
		downLimitView.setText("");
		upLimitView.setText("");
		availableMoneyEdit.setText("");
		entrustMoneyEdit.setText("");
		contractNo = "";
		queryMode = 1;
	}

	// 清空产品信息，保留代码输入
	void clearProductInfo() {
		nameEdit.setText("");
		increasingMoneyEdit.setText("");
		downLimitView.setText("");
		upLimitView.setText("");
		availableMoneyEdit.setText("");
		entrustMoneyEdit.setText("");
		contractNo = "";
		queryMode = 1;
	}

	// 校验输入并弹出委托确认框
	void confirmEntrust() {
		// Checks are made in order: no product gives tip 1, an empty name gives tip 3, an empty
		// amount gives tip 0. Only when all three pass is the summary dialog shown.
		if (productCode == null) {
			showTip(1);
		} else {
			if (productCode != null && nameEdit.getText().toString().equals("")) {
				showTip(3);
				return;
			} else if (entrustMoneyEdit.getText().toString().equals("")) {
				showTip(0);
				return;
			}
			String showMsg = "";
			showMsg += "产品代码:" + productCode + "\n";
			showMsg += "产品名称:" + nameEdit.getText().toString() + "\n";
			showMsg += "认购金额:" + entrustMoneyEdit.getText().toString() + "\n";
			showMsg += "\t\t";
			showMsg += "是否继续交易?";
			new AlertDialog.Builder(this).setTitle("交易确认").setMessage(showMsg)
					.setPositiveButton(R.string.confirm, new EntrustConfirmListener(this))
					.setNegativeButton(R.string.cancel, new EntrustCancelListener(this)).show();
		}
	}

	// 提交认购委托
	void submitEntrust() {
		// Does nothing without a session or a product. The amount is sent exactly as typed, with
		// the contract number from the detail reply and the current queryMode. The reply arrives
		// as id 2.
		if (TradeMessageUtil.session != null && productCode != null) {
			TradeMessage msg = TradeMessageUtil.create("12606").put("1026", "2").put("6002", productCode)
					.put("6003", contractNo).put("1040", entrustMoneyEdit.getText().toString()).put("1945", "1")
					.put("1396", queryMode).put("2315", "2");
			TradePacket[] packets = new TradePacket[] { new TradePacket(msg.toBytes()) };
			sendTradeRequest(false, new NetworkRequest(packets, 21000, screenId), 2);
		}
	}

	// 查询理财产品列表
	private void queryProductList() {
		// Unlike the detail and subscription requests, this one is sent through sendRequest
		// without checking TradeMessageUtil.session. It is paged by start index 1206 and count
		// 1277.
		TradeMessage msg = TradeMessageUtil.create("12604").put("2315", "2").put("1206", startPosition)
				.put("1277", pageSize);
		TradePacket[] packets = new TradePacket[] { new TradePacket(msg.toBytes()) };
		sendRequest(new NetworkRequest(packets, 21000, screenId), 0);
	}

	//根据productCode查询产品详情
	public final void queryProductDetail() {
		// Uses the same function code as the list query but names one product; the reply is
		// handled as id 1.
		if (productCode != null) {
			if (TradeMessageUtil.session != null) {
				TradeMessage tmp = TradeMessageUtil.create("12604").put("6002", productCode).put("2315", "2");
				TradePacket[] packets = new TradePacket[] { new TradePacket(tmp.toBytes()) };
				sendTradeRequest(false, new NetworkRequest(packets, 21000, screenId), 1);
			}
		}
	}

	/**
	 * Type 0 asks for an amount, 1 for a full code, 2 says data is loading, and 3 asks for a
	 * correct code. Any other value reports a submission in progress. Every message is a short
	 * toast centred on screen.
	 */
	public final void showTip(int type) {
		if (type == 0) {
			Toast tMsg = Toast.makeText(this, "  请输入认购金额。", Toast.LENGTH_SHORT);
			tMsg.setGravity(Gravity.CENTER, 0, 0);
			tMsg.show();
		} else if (type == 1) {
			Toast tMsg = Toast.makeText(this, "  合约代码必须为完整的6位。", Toast.LENGTH_SHORT);
			tMsg.setGravity(Gravity.CENTER, 0, 0);
			tMsg.show();
		} else if (type == 2) {
			Toast tMsg = Toast.makeText(this, "  正在获取数据中，请稍等……", Toast.LENGTH_SHORT);
			tMsg.setGravity(Gravity.CENTER, 0, 0);
			tMsg.show();
		} else if (type == 3) {
			Toast tMsg = Toast.makeText(this, "  请输入正确的合约编码。", Toast.LENGTH_SHORT);
			tMsg.setGravity(Gravity.CENTER, 0, 0);
			tMsg.show();
		} else {
			Toast tMsg = Toast.makeText(this, "  委托请求提交中，请稍等……", Toast.LENGTH_SHORT);
			tMsg.setGravity(Gravity.CENTER, 0, 0);
			tMsg.show();
		}

	}
}
