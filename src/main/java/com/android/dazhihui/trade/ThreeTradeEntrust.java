/*
 * init chooses between the order form and the declaration table by the item index. Orders go under
 * tag 0 with a progress dialog; declaration pages go quietly under tag 1, and handleResponse
 * branches on that tag. Pages chain: a bottom scroll that has a next page moves startIndex past
 * the table's last row and sends the query again. The menu, refresh and release hooks do nothing
 * here, though the inherited timer still calls refresh.
 */
package com.android.dazhihui.trade;

import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.dazhihui.ScreenConfig;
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
 * New third board screen, opened by ThreeTradeMenuNew with the item's index as "screenId". Items 0-7
 * are an order form: even items buy and odd ones sell, and by pairs they are limit, fixed-price,
 * confirmation and mutual confirmation orders, sent as one 12700 request whose 1026 (0 buy, 1 sell)
 * and 1524 (index / 2) carry the type; all but the limit orders also send the agreement number (1522)
 * and the counterparty's seat (1523). Item 8 lists the fixed-price declarations (12702) in a table.
 */
public class ThreeTradeEntrust extends WindowsManager
{
  /**
   * Indexed by the item index; its nine entries match items 0 to 8.
   */
  static final String[] titles = { "限价买入", "限价卖出", "定价买入", "定价卖出", "成交确认买入", "成交确认卖出", "互报成交确认买入", "互报成交确认卖出", "定价申报行情" };
  static final String[] headers = { "代码", "名称", "买卖", "价格", "数量", "约定号", "对方席位" };
  /**
   * Parallel to headers: column j shows reply field fields[j].
   */
  static final String[] fields = { "1036", "1037", "1027", "1041", "1040", "1522", "1523" };
  int index;
  EditText codeEdit;
  EditText priceEdit;
  EditText amountEdit;
  EditText agreementEdit;
  EditText seatEdit;
  TableLayoutTrade table;
  /**
   * The first record of the requested page, sent as field 1206; it starts at 0 when the screen
   * opens.
   */
  private int startIndex = 0;

  @Override
  public final void init()
  {
    // The extras must carry "screenId"; there is no default.
    this.index = getIntent().getExtras().getInt("screenId");
    setContentView(R.layout.trade_three_entrust);
    ((CustomTitle)findViewById(R.id.mainmenu_upbar)).setTitle(titles[this.index]);
    this.table = (TableLayoutTrade)findViewById(R.id.three_table);
    // Item 8 returns before the edit fields are bound, so on that screen they stay null and only
    // the table code runs.
    if (this.index == 8)
    {
      findViewById(R.id.three_form).setVisibility(View.GONE);
      this.table.setHeaders(headers);
      this.table.initColumns();
      this.table.setFixedColumn(headers[0]);
      this.table.clearRows();
      this.table.setTableSetting(ScreenConfig.tableSetting);
      queryDeclarations();
      return;
    }
    this.table.setVisibility(View.GONE);
    this.codeEdit = (EditText)findViewById(R.id.three_code);
    this.priceEdit = (EditText)findViewById(R.id.three_price);
    this.amountEdit = (EditText)findViewById(R.id.three_amount);
    this.agreementEdit = (EditText)findViewById(R.id.three_agreement);
    this.seatEdit = (EditText)findViewById(R.id.three_seat);
    // Items 0 and 1 (limit orders) hide the agreement number and counterparty seat fields, which
    // they do not send.
    if (this.index < 2)
    {
      this.agreementEdit.setVisibility(View.GONE);
      this.seatEdit.setVisibility(View.GONE);
    }
    Button submit = (Button)findViewById(R.id.three_submit);
    // Even items buy and odd items sell, the same parity that sets field 1026.
    submit.setText(this.index % 2 == 0 ? "买入" : "卖出");
    submit.setOnClickListener(v -> submitOrder());
  }

  /** One order of this item's type, for the first holder account. */
  final void submitOrder()
  {
    String code = this.codeEdit.getText().toString();
    String price = this.priceEdit.getText().toString();
    String amount = this.amountEdit.getText().toString();
    // Only the code, price and amount are required; the agreement number and seat may be sent
    // empty.
    if (code.length() == 0 || price.length() == 0 || amount.length() == 0)
    {
      showTip("证券代码、价格和数量都必须填写。");
      return;
    }
    // The first row of TradeMessageUtil.accounts supplies 1021 and 1019. For example, item 5
    // (成交确认卖出) sends 1026 = 5 % 2 = 1 (sell) and 1524 = 5 / 2 = 2.
    TradeMessage msg = TradeMessageUtil.create("12700").put("1021", TradeMessageUtil.accounts[0][0]).put("1019", TradeMessageUtil.accounts[0][1]).put("1036", code).put("1041", price).put("1040", amount).put("1026", this.index % 2).put("1524", this.index / 2);
    if (this.index >= 2)
      msg.put("1522", this.agreementEdit.getText().toString()).put("1523", this.seatEdit.getText().toString());
    // Tag 0 marks an order reply for handleResponse; the progress dialog blocks the form until the
    // reply arrives.
    sendTradeRequest(true, new NetworkRequest(new TradePacket[] { new TradePacket(msg.toBytes()) }, 21000, this.screenId), 0);
  }

  private void queryDeclarations()
  {
    // Asks for one page of ScreenConfig.defaultPageSize rows starting at startIndex.
    TradeMessage msg = TradeMessageUtil.create("12702").put("1206", this.startIndex).put("1277", ScreenConfig.defaultPageSize);
    sendRequest(new NetworkRequest(new TradePacket[] { new TradePacket(msg.toBytes()) }, 21000, this.screenId), 1);
  }

  @Override
  public final void handleResponse(NetworkResponse response)
  {
    // A failed request reaches this point with null packets after onNetworkError has already shown
    // its error.
    if (response.getTradePackets() == null)
      return;
    // Only the first packet of the reply is read.
    TradeMessage msg = TradeMessage.parse(response.getTradePackets()[0].getData());
    if (!msg.isSuccess())
    {
      showError(msg.getMessage());
      return;
    }
    // A successful order clears every field, the hidden agreement and seat fields included, so the
    // next order starts empty.
    if (response.getRequestId() == 0)
    {
      this.codeEdit.setText("");
      this.priceEdit.setText("");
      this.amountEdit.setText("");
      this.agreementEdit.setText("");
      this.seatEdit.setText("");
      showMessage("　　委托请求提交成功。合同号为：" + msg.getString(0, "1042"));
      return;
    }
    int rows = msg.getRowCount();
    // With no rows the empty text is set and the table is still updated below, so an old page is
    // replaced by the empty one.
    if (rows == 0)
      this.table.setEmptyText("-无记录-");
    // Colours depend only on the column, through getColumnColor(j).
    String[][] data = new String[rows][fields.length];
    int[][] colors = new int[rows][fields.length];
    for (int i = 0; i < rows; ++i)
    {
      for (int j = 0; j < fields.length; ++j)
      {
        data[i][j] = msg.getString(i, fields[j]);
        colors[i][j] = TradeMessageUtil.getColumnColor(j);
      }
    }
    // The total from field 1289 lets the table work out hasNextPage.
    this.table.setTotalCount(msg.getInt("1289"));
    this.table.setStartIndex(this.startIndex);
    this.table.setColumnKeys(fields);
    this.table.setData(data, colors);
    this.table.setMessage(msg);
    this.table.updateTable();
  }

  /** Scrolled to the bottom, the next page of declarations is asked for. */
  @Override
  public final void onPageAction(int action)
  {
    // Only the bottom action (3) pages forward; the top action (2) is ignored. If the shown page
    // ends at last index 19, the next request starts at 20.
    if (action == 3 && this.table.hasNextPage())
    {
      this.startIndex = this.table.getLastIndex() + 1;
      queryDeclarations();
    }
  }

  @Override
  public final void onNetworkError()
  {
    // The order screens ask the user to check today's orders, since an order may have reached the
    // server even though its reply was lost.
    if (this.index == 8)
      showError("网络中断，请设置网络连接");
    else
      showError("　　网络连接异常，请查询今日委托，检查本次委托是否提交成功。");
  }

  @Override
  public final void handleMenuItem(int id)
  {
  }

  @Override
  public final void setupMenu(Menu menu)
  {
  }

  @Override
  public final void refresh()
  {
  }

  @Override
  public final void release()
  {
  }
}
