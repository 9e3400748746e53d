/*
 * Shows the fund accounts from trade message 12092 as a read-only table with a fixed first column.
 * It loads once in init under request id 2. handleResponse copies the reply into cellData and
 * per-column colours into cellColors and passes both to the TableLayoutTrade. A selected row,
 * opened by onRowClick or the menu item, is shown as name: value lines on a TradeText screen. The
 * loading flag is set in init and cleared at the end of handleResponse; while it is set,
 * onNetworkError flags a timeout, and refresh then reports it as a toast.
 */
package com.android.dazhihui.trade.f;

import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.widget.Toast;

import com.android.dazhihui.AppSettings;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.NetworkRequest;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.trade.TradeLogin;
import com.android.dazhihui.trade.protocol.TradeMessage;
import com.android.dazhihui.trade.protocol.TradePacket;
import com.android.dazhihui.trade.protocol.TradeMessageUtil;
import com.android.dazhihui.view.SearchStockScreen;
import com.android.dazhihui.widget.CustomTitle;
import com.android.dazhihui.widget.TableLayoutTrade;
import com.caidazq.dzh.R;

public class CapitalMergeTable extends WindowsManager {

	/**
	 * Holds the last parsed successful reply; inside handleResponse a local of the same name
	 * shadows it until the assignment.
	 */
	protected TradeMessage queryResult;

	private int refreshDelay = AppSettings.refreshDelay;

	private int rowCount = 0;

	private int lastRowCount = 0;

	private byte flag = 1;

	private CustomTitle titleBar;
	  private TableLayoutTrade tableLayout;
	  /**
	   * Headers and message field keys are matched by index: column j shows field columnKeys[j]
	   * under columnNames[j].
	   */
	  private String[] columnNames = TradeLogin.capitalHeaders;
	  private String[] columnKeys = TradeLogin.capitalKeys;
	  protected boolean autoRefresh = true;
	  protected int recordCount = 0;
	  protected int selectionIndex = 0;
	  protected int pendingCount = 0;
	  public String[][] cellData = null;
	  public int[][] cellColors = null;
	  private boolean timeoutNotified = false;
	  
	private boolean loading = false;

	  @Override
	  public final void init() {
	    // Set before the request below because NetworkRequest takes screenId.
	    this.screenId = 3056;
	    setContentView(R.layout.trade_entrustable_taday);
	   
	    this.titleBar = ((CustomTitle)findViewById(R.id.mainmenu_upbar));
	    titleBar.setTitle("资金账号明细");
	    
	    this.tableLayout = ((TableLayoutTrade)findViewById(R.id.entrustable_tableLayout)); // 初始化表格
	    this.tableLayout.setHeaders(this.columnNames);//设置列名

	    this.tableLayout.initColumns();

	    this.tableLayout.setFixedColumn(this.columnNames[0]);

	    this.tableLayout.clearRows();

	    TradeMessage request = TradeMessageUtil.create(String.valueOf(12092));
	    TradePacket[] packets = { new TradePacket(request.toBytes()) };
	    // Request id 2 is the only id that handleResponse turns into rows.
	    sendRequest(new NetworkRequest(packets, 21000,this.screenId), 2);

	    this.loading = true;
	  }
	 
	  @Override
	  public final void handleMenuItem(int arg0) {
	    // The menu item reuses the row-click path.
	    switch (arg0)
	    {
	  
	    case R.id.bargaintableh_menuitem1:
	      onRowClick();
	    	return;
	    }

	  }

	  @Override
	  public final void setupMenu(Menu menu)
	  {
	  }

	  @Override
	  public final void handleTouch(MotionEvent me)
	  {
	  }

	  @Override
	  public final void handleResponse(NetworkResponse resp)
	  {
	    this.tableLayout.stopLoading();
	    TradePacket[] items = resp.getTradePackets();
	    // Replies with id -1369 are dropped before the null check, so they never show the
	    // connection toast and do not clear loading.
	    if (resp.getRequestId() == -1369) {
	      return;
	    }
	    if (items == null) {
	      Toast toast = Toast.makeText(this, "\u3000\u3000连接失败，请重试!", Toast.LENGTH_SHORT);
	      toast.setGravity(Gravity.CENTER, 0, 0);
	      toast.show();
	      return;
	    }

	    if (resp.getRequestId() == 2) {
	      if (items == null) {
	        Toast toast = Toast.makeText(this, "\u3000\u3000连接失败，请重试!", Toast.LENGTH_SHORT);
	        toast.setGravity(Gravity.CENTER, 0, 0);
	        toast.show();
	        return;
	      }
	      TradeMessage queryResult = TradeMessage.parse(items[0]
	        .getData());
	      if (!queryResult.isSuccess()) {
	        showError(queryResult.getMessage());
	        return;
	      }
	      this.recordCount = queryResult.getRowCount();
	      // An empty reply shows the no-record text and returns without touching cellData or
	      // loading.
	      if (this.recordCount == 0) {
	        this.tableLayout.setEmptyText("-无记录-");
	        this.tableLayout.postInvalidate();
	        return;
	      }

	      this.cellData = new String[this.recordCount][this.columnNames.length];
	      this.cellColors = new int[this.recordCount][this.columnNames.length];        

	      if (this.recordCount <= 0)
	      {
	        return;
	      }
	      this.cellData = new String[this.recordCount][this.columnNames.length];

	      String rightStr = "-";
	      for (int i = 0; i < this.recordCount; i++)
	        for (int j = 0; j < this.columnNames.length; j++) {
	          // Any failure reading a cell, such as a null value reaching trim or fewer keys than
	          // headers, puts "-" in that cell and the table still fills.
	          try {
	            rightStr = queryResult.getString(i, this.columnKeys[j]);
	            rightStr = rightStr.trim();
	            this.cellData[i][j] = rightStr;
	          } catch (Exception local) {
	            this.cellData[i][j] = "-";
	          }

	        }

	      this.queryResult = queryResult;
	      for (int i = 0; i < this.recordCount; i++) {
	        // Colours depend only on the column index, so each row gets the same colour for a
	        // given column.
	        this.cellColors[i][0] = TradeMessageUtil.getColumnColor(0);
	        for (int j = 1; j < this.columnNames.length; j++) {
	          this.cellColors[i][j] = TradeMessageUtil.getColumnColor(j);
	        }
	      }

	      // The total, the start offset and the keys go to the table before setData, and
	      // updateTable then redraws it.
	      this.tableLayout.setTotalCount(this.recordCount);
	      this.tableLayout.setStartIndex(this.rowCount);
	      this.tableLayout.setColumnKeys(this.columnKeys);
	      this.tableLayout.setData(this.cellData, this.cellColors);
	      this.tableLayout.updateTable();
	      if (this.rowCount != this.lastRowCount) {
	        if (this.rowCount > this.lastRowCount)
	        {
	          if (this.tableLayout.getRowCount() >= 50) {
	            this.tableLayout.removeHeadRows();
	          }
	        }
	        else
	          this.tableLayout.removeTailRows();
	      }

	      this.lastRowCount = this.rowCount;
	    }

	    // Reached for any reply with packets whose id is not -1369, including ids other than 2.
	    this.loading = false;
	  }

	  @Override
	  public final void refresh() {
	    // The timeout toast appears on the next refresh rather than inside onNetworkError, and
	    // only once per flagged error.
	    if (this.timeoutNotified) {
	      Toast toast = Toast.makeText(this, 
	        "  网络连接超时请重试......", Toast.LENGTH_SHORT);
	      toast.setGravity(Gravity.CENTER, 0, 0);
	      toast.show();
	      this.timeoutNotified = false;
	    }
	    if (this.tableLayout != null)
	      this.tableLayout.postInvalidate();
	  }

	  @Override
	  public final void release() {
	  }

	  @Override
	  public final void onNetworkError() {
	    // The flag is raised only while the load is still pending; errors after a reply was
	    // handled are ignored.
	    if (this.loading) {
	      this.timeoutNotified = true;
	      this.loading = false;
	    }
	  }

	  @Override
	  public boolean onKeyDown(int keyCode, KeyEvent event)
	  {
	    switch (keyCode) {
	    // The search key opens stock search, and the key is still passed on.
	    case KeyEvent.KEYCODE_SEARCH:
	      openScreen(SearchStockScreen.class);
	      break;
	    }
	    return super.onKeyDown(keyCode, event);
	  }

	  @Override
	  public boolean onKeyUp(int keyCode, KeyEvent event)
	  {
	    return super.onKeyUp(keyCode, event);
	  }

	  @Override
	  public boolean onTouchEvent(MotionEvent motion)
	  {
	    // Returning false leaves touch events unconsumed by this screen.
	    return false;
	  }

	  @Override
	  public final boolean needsAutoRefresh()
	  {
	    // The table loads once in init and is never refreshed on a timer.
	    return false;
	  }

	  @Override
	  public final void onRowClick()
	  {
	    // No detail screen opens before rows have arrived.
	    if (this.recordCount != 0) {
	      int cur = this.tableLayout.getSelectedIndex();
	      int pageSize = this.tableLayout.getRowCount();
	      // The selected index must fall inside the rows the table currently holds; -1 or anything
	      // at or past getRowCount() is ignored.
	      if ((cur >= 0) && (cur < pageSize)) {
	        String[] cellLine = this.tableLayout.getRows().get(cur);
	        StringBuffer strBuffer = new StringBuffer();
	        for (int i = 0; i < cellLine.length; i++) {
	          String cellvalue = cellLine[i];
	          if (cellvalue == null) {
	            cellvalue = "-";
	          }
	          // Each cell becomes a line led by a newline, e.g. headers A and B with cells 1 and
	          // null give "\nA: 1\nB: -".
	          strBuffer.append("\n").append(this.columnNames[i]).append(": ").append(cellvalue);
	        }
	        Bundle bundle = new Bundle();
	        bundle.putString("str", strBuffer.toString());
	        // The text goes to TradeText under the bundle key "str".
	        openScreen(TradeText.class, bundle);
	      }
	    }
	  }
	}
