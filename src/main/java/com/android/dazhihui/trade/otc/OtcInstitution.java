/*
 * Runs the screen for opening accounts with registration institutions. It sends one of three trade
 * requests with request ids 1, 2 and 3: function 12898 for the unopened list (field 1011 "2") or
 * the opened list (field 1011 "1"), and function 12900 to open an account. handleResponse switches
 * on the reply's function id. A 12899 reply refills the table, and for request id 1 it also
 * rebuilds the spinner and institutionCodes. A 12901 reply shows its message. The spinner and the
 * table stay linked by institution name: choosing a spinner entry copies the matching row's
 * account into the asset account field, and clicking a row selects the matching spinner entry.
 */
package com.android.dazhihui.trade.otc;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.NetworkRequest;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.trade.TradeLogin;
import com.android.dazhihui.trade.protocol.TradeMessage;
import com.android.dazhihui.trade.protocol.TradeMessageUtil;
import com.android.dazhihui.trade.protocol.TradePacket;
import com.android.dazhihui.widget.CustomTitle;
import com.android.dazhihui.widget.TableLayoutTrade;
import com.caidazq.dzh.R;

import java.util.Hashtable;

public class OtcInstitution extends WindowsManager  {
	
	EditText accountEdit;		//客户代码
	
	private EditText assetAccountEdit;	//资产账户

	/** 登记机构 */
	Spinner institutionSpinner;
	
	/** 登记机构代码 */
	String[] institutionCodes;
	
	/** 确认开户按钮 */
	private Button addButton;

	/** 未开户 */
	Button unopenButton;

	/** 已开户 */
	Button openButton;
	
	private CustomTitle title;

	//返回界面多行表格
	private TableLayoutTrade tradeTable;
	
	/**
	 * headers and fieldKeys must have the same length and order, because table column j is filled
	 * from reply field fieldKeys[j].
	 */
	private String[] headers = OtcTableConfig.institutionHeaders;
	
	private String[] fieldKeys = OtcTableConfig.institutionFieldKeys;

	/**
	 * pageIndex is the start index given to the table, and lastPageIndex is the one used for the
	 * previous reply. Comparing them decides whether head rows or tail rows are trimmed after an
	 * update.
	 */
	private int pageIndex = 0;
	private int lastPageIndex = 0;
	/**
	 * recordCount is the row count of the latest 12899 reply, and onRowClick does nothing while it
	 * is 0.
	 */
	protected int recordCount = 0;
	protected int unusedCount = 0;
	protected int totalRecords = 0;
	
	
	/**
	 * Holds one row per reply record and one column per header, with trimmed strings or "-".
	 * onItemSelected reads column 1 as the institution name and column 2 as the account.
	 */
	public String[][] cellValues = null;
	public int[][] cellIntValues = null;
	
	
	/**
	 * selectedIndex is the spinner position, used to index institutionCodes in the confirm dialog
	 * and in the open request.
	 */
	int selectedIndex = 0;
	/**
	 * onRowClick only acts while this is not 1.
	 */
	int refreshState = 2;
	
	
	/** 发送查询列表请求  */
	final void queryInstitutions() {
		// Field 1011 "2" selects the unopened list. Request id 1 is the only reply that rebuilds
		// the spinner and institutionCodes.
		TradeMessage localquery = TradeMessageUtil.create("12898").put("1011", "2").put("2315", "2");
		TradePacket[] requests = new TradePacket[1];
		requests[0] = new TradePacket(localquery.toBytes());
		// handleResponse compares against this id 1 to decide whether to rebuild the spinner.
		sendRequest(new NetworkRequest(requests, 21000, screenId), 1);
	}
	
	/**
	 * Needs cellIntValues sized recordCount x headers.length, so it must run after the allocation
	 * in handleResponse.
	 */
	private void fillIntValues() {
		int i;
		// Colors depend only on the column index, so every row gets the same color sequence.
		// Column 0 uses getColumnColor(0), the same value the inner loop would give for j = 0.
		for (i = 0; i < this.recordCount; i = i + 1) {
			this.cellIntValues[i][0] = TradeMessageUtil.getColumnColor(0);
			for (int j = 1; j < this.headers.length; j = j + 1) {
				this.cellIntValues[i][j] = TradeMessageUtil.getColumnColor(j);
			}
		}
	}

	/** 弹出开户确认框 */
	private void confirmOpenAccount() {
		// selectedIndex is the spinner position, which indexes institutionCodes because both are
		// filled from the same reply rows. Before any list arrives, this shows an error instead of
		// a dialog.
		if (institutionCodes != null && institutionCodes[selectedIndex] != null) {
			// Builds the confirmation text from the customer-code field, the logged-in customer id
			// and the spinner's current label.
			StringBuffer buffer = new StringBuffer("资产账号：")
					.append(accountEdit.getText().toString()).append("\n产品名称：")
					.append(TradeLogin.customerId).append("\n登记机构:")
					.append(institutionSpinner.getSelectedItem().toString()).append("\n\t\t是否开户？");
			new AlertDialog.Builder(this).setTitle("开户确认").setMessage(buffer.toString())
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The open request is sent only after the user confirms; the cancel
							// button just closes the dialog.
							sendOpenAccountRequest();
						}
					}).setNegativeButton("取消", null)
					.show();
		} else {
			showError("登记机构参数为空！");
		}
	}

	/**
	 * Uses request id 2, so its reply refills the table but leaves the spinner and
	 * institutionCodes as they were.
	 */
	private void queryOpenedInstitutions() {
		TradeMessage localquery = TradeMessageUtil.create("12898").put("1011", "1").put("2315", "2");
		TradePacket[] requests = new TradePacket[1];
		requests[0] = new TradePacket(localquery.toBytes());
		sendRequest(new NetworkRequest(requests, 21000, screenId), 2);
	}

	/**
	 * Sends the code at the current spinner position as field 6110 with request id 3. It is only
	 * reached from the confirm dialog, after institutionCodes has been checked.
	 */
	private void sendOpenAccountRequest() {
		TradeMessage tMessage = TradeMessageUtil.create("12900")
				.put("6110", institutionCodes[selectedIndex]).put("1010", "1").put("2315", "2");
		TradePacket[] requests = new TradePacket[1];
		requests[0] = new TradePacket(tMessage.toBytes());
		sendRequest(new NetworkRequest(requests, 21000, screenId), 3);
	}

	@Override
	public final void init() {
		// Every NetworkRequest on this screen carries screenId, so it must be set before the first
		// queryInstitutions at the end of init.
		screenId = 3190;
		setContentView(R.layout.trade_otc_reginstitutions);
		title = (CustomTitle) findViewById(R.id.mainmenu_upbar);
		title.setTitle("登记机构开户");
		accountEdit = (EditText) findViewById(R.id.et_khdm);
		// Both fields start with the customer id. Picking a spinner entry that matches a table row
		// later overwrites the asset account field with that row's account.
		accountEdit.setText(TradeLogin.customerId);
		assetAccountEdit = (EditText) findViewById(R.id.et_zczh);
		assetAccountEdit.setText(TradeLogin.customerId);	// 资产账号默认为客户号
		
		institutionSpinner = (Spinner) findViewById(R.id.sp_djjg);
		addButton = (Button) findViewById(R.id.btn_add);	// 确认开户
		unopenButton = (Button) findViewById(R.id.btn_unopen);	// 未开户查询
		openButton = (Button) findViewById(R.id.btn_open);	// 已开户查询
		
		// Starts with the unopened button pressed to match the unopened query sent at the end of
		// init.
		unopenButton.setBackgroundResource(R.drawable.button_down);
		unopenButton.setPadding(10, 10, 10, 10);
		openButton.setBackgroundResource(R.drawable.button_up);
		openButton.setPadding(10, 10, 10, 10);
		
		// The first header becomes the fixed column, and the table is cleared so it stays empty
		// until the first reply arrives.
		this.tradeTable = (TableLayoutTrade) findViewById(R.id.institutionstable_tableLayout);
		this.tradeTable.setHeaders(headers);
		this.tradeTable.initColumns();
		this.tradeTable.setFixedColumn(headers[0]);
		this.tradeTable.clearRows();
		
		// Button(确认开户)
		addButton.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				confirmOpenAccount();
			}
		});
		
		// Selected(切换登记机构)
		institutionSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Searches cellValues for the first row whose trimmed name in column 1 equals the
				// trimmed spinner label. It copies that row's column-2 account into the asset
				// account field and stops, and leaves the field unchanged if no row matches.
				selectedIndex = arg2;
				if(institutionCodes != null){
					for(int i = 0; i < cellValues.length;i++){
						String rowName = cellValues[i][1];
						String selectedName = institutionSpinner.getSelectedItem().toString();
						String rowAccount = cellValues[i][2];
						if(rowName.trim().equals(selectedName.trim())){
							arg1.setBackgroundColor(Color.TRANSPARENT);
							assetAccountEdit.setText(rowAccount);
							break;
						}else{
							continue;
						}
					}
	 			}
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
		});
		
		// 未开户查询
		unopenButton.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				// The query is sent first, and then the two buttons swap their pressed and
				// unpressed backgrounds to show which list is being displayed.
				queryInstitutions();
				unopenButton.setBackgroundResource(R.drawable.button_down);
				unopenButton.setPadding(10, 10, 10, 10);
				openButton.setBackgroundResource(R.drawable.button_up);
				openButton.setPadding(10, 10, 10, 10);
			}
		});
		
		// 已开户查询
		openButton.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				queryOpenedInstitutions();
				openButton.setBackgroundResource(R.drawable.button_down);
				openButton.setPadding(10, 10, 10, 10);
				unopenButton.setBackgroundResource(R.drawable.button_up);
				unopenButton.setPadding(10, 10, 10, 10);
			}
		});
		
		// The initial load is the unopened list, which also fills the spinner.
		queryInstitutions();
	}

	@Override
	public final void handleMenuItem(int type) {

	}

	@Override
	public final void setupMenu(Menu menu) {

	}

	@Override
	public final void handleResponse(NetworkResponse response) {
		TradePacket[] packets = response.getTradePackets();
		// Responses with request id -1369 are ignored entirely.
		if (response.getRequestId() != -1369) {
			// With no packets, the screen shows a centered failure toast and stops the loading
			// indicator, and the table keeps its old rows.
			if (packets == null) {
				Toast toast = Toast.makeText(this, "　　连接失败，请重试!", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				TableLayoutTrade.stopLoading();
				return;
			}
			TableLayoutTrade.stopLoading();
			// Only the first packet of the reply is parsed.
			TradeMessage tMessage = TradeMessage.parse(packets[0].getData());
			if (tMessage.isSuccess()) {
				switch (Integer.parseInt(tMessage.getFunctionId())) {
				//查询
				case 12899:
					// 给Spinner分配数据源
					// 第一步：获取返回的记录条数
					this.recordCount = tMessage.getRowCount();
					// For example, a reply with 3 rows gives 3 codes from field 1115 and 3 labels
					// from field 1089, with null turned into "". Because both arrays come from the
					// same rows, spinner position i matches institutionCodes[i].
					if (response.getRequestId() == 1 && this.recordCount > 0) {
						this.institutionCodes = null;
						this.institutionCodes = new String[this.recordCount];
						String[] strArray = new String[this.recordCount];
						for (int i = 0; i < this.recordCount; i = i + 1) {
							// 第二步：对institutionCodes初始化，获取返回值放入数组
							this.institutionCodes[i] = tMessage.getString(i, "1115");	// 登记机构代码
							if (this.institutionCodes[i] == null) {
								this.institutionCodes[i] = "";
							}
							strArray[i] = tMessage.getString(i, "1089");			// 机构名
							if (strArray[i] == null) {
								strArray[i] = "";
							}
						}
						// 第三步：声明一个数据适配器ArrayAdapter用于把字符串与列表视图连接在一起
						ArrayAdapter<String> spinnerAdapter = new ArrayAdapter(OtcInstitution.this,android.R.layout.simple_spinner_item,strArray);
						// 第四步：指定数据适配器的下拉列表显示的样式
		                spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); 
		                //  第五步：将自定义的数据适配器和数据都放入自定的Spinner中
		                this.institutionSpinner.setAdapter(spinnerAdapter);
					}

					// With zero rows, the table is cleared and shows the empty text, and the
					// method returns early. In that case cellValues keeps the previous reply's
					// rows.
					this.tradeTable.clearRows();
	 				if (this.recordCount == 0) {
						this.tradeTable.setEmptyText("-无记录-");
						this.tradeTable.postInvalidate();
						return;
					} else {
						this.cellValues = new String[this.recordCount][this.headers.length];
						this.cellIntValues = new int[this.recordCount][this.headers.length];
			
						if (this.recordCount > 0) {
							// Field 1289 is the total given to the table, which can differ from
							// the rows in this reply.
							this.totalRecords = tMessage.getInt("1289");
							this.cellValues = new String[this.recordCount][this.headers.length];
							for (int i = 0; i < this.recordCount; i++) {
								for (int j = 0; j < this.headers.length; j++) {
									try {
										// getString can return null, which makes trim throw; that
										// case and any other exception leave "-" in the cell.
										this.cellValues[i][j] = tMessage.getString(i, this.fieldKeys[j]).trim();
									} catch (Exception e) {
										this.cellValues[i][j] = "-";
									}
								}
							}
							// Must run after cellIntValues is sized at 291 and before setData
							// hands both arrays to the table.
							fillIntValues();
							this.tradeTable.setTotalCount(this.totalRecords);
							this.tradeTable.setStartIndex(this.pageIndex);
							this.tradeTable.setColumnKeys(this.fieldKeys);
							this.tradeTable.setData(this.cellValues, this.cellIntValues);
							this.tradeTable.setMessage(tMessage);
							this.tradeTable.updateTable();
							// 页码变化时翻页
							if (this.pageIndex != this.lastPageIndex) {
								if (this.pageIndex > this.lastPageIndex) {
									if (this.tradeTable.getRowCount() >= 50) {
										this.tradeTable.removeHeadRows();
									}
								} else {
									this.tradeTable.removeTailRows();
								}
							}
							this.lastPageIndex = this.pageIndex;
						}
					}
					break;
				//开户
				case 12901:
					// Shows field 1208 of row 0 as the result text, or an empty message if it is
					// absent.
					String message = tMessage.getString(0, "1208");
					if (message == null)
						message = "";
					showMessage(message);
					break;
				default:
					break;
				}
			}else {
				// A failed reply shows the server message as an error and leaves the table and the
				// spinner unchanged.
				showError(tMessage.getMessage());
			}
		}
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
	
	@Override
	public final void onRowClick() {
		// Reads field "3195" of the selected row, or "" if it is missing, and selects the first
		// spinner entry whose trimmed label matches. If that changes the spinner position,
		// onItemSelected then updates the asset account field.
		if (this.recordCount != 0) {
			int row = this.tradeTable.getSelectedIndex();
			int rows = this.tradeTable.getRowCount();
			if (row >= 0 && row < rows && this.refreshState != 1) {
				Hashtable items = this.tradeTable.getSelectedRow();
				String institutionName = items.get("3195") == null ? "" : (String) items.get("3195");
				for (int i = 0; i < institutionSpinner.getAdapter().getCount(); i++) {
					if(institutionName.trim().equals(institutionSpinner.getAdapter().getItem(i).toString().trim())) {
						institutionSpinner.setSelection(i);
						break;
					}
				}
			}
		}
	}
	
}
