/*
 * Runs one LOF fund order screen, for subscription, purchase or redemption, chosen by the screenId
 * intent extra as an index into operationNames. Requests run as a chain. requestShareholderInfo
 * sends request 2, and its reply sets the shareholder id, limit and account and then calls
 * requestFundInfo, whose request 3 reply fills the price and net value. submitEntrust sends
 * request 4, and its reply reports the contract number or the error. pendingRequest holds the code
 * of the request in flight so onNetworkError and the back key can react to it, and handleResponse
 * resets it to -1 on every reply.
 */
package com.android.dazhihui.trade;

import android.text.InputFilter;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.NetworkRequest;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.trade.protocol.TradeMessage;
import com.android.dazhihui.trade.protocol.TradeMessageUtil;
import com.android.dazhihui.trade.protocol.TradePacket;
import com.android.dazhihui.widget.CustomTitle;
import com.caidazq.dzh.R;

public class LOFFundFunction extends WindowsManager
{
  static final String[] operationNames = {"认购", "申购", "赎回"};
  /**
   * Row of TradeMessageUtil.accounts whose first two columns go into the market and account fields
   * of requests 3 and 4; a shareholder reply resets it from the spinner position.
   */
  int accountIndex;

  private Spinner accountSpinner;
  private TextView amountLabel;
  EditText amountEdit;
  /**
   * Index into operationNames, so it must be 0, 1 or 2; it also goes into field 1026 as screenId +
   * 73 for fund info and screenId + 1 for orders.
   */
  int screenId;

  EditText fundCodeEdit;

  String fundCode = "";
  /**
   * Null until a successful shareholder reply; while null, requests send "0" in its place.
   */
  private String shareholderId;

  private TextView limitLabel;
  EditText limitEdit;
  /**
   * Code of the request in flight (11102, 11104 or 12018), or -1 when none; read by onNetworkError
   * and onKeyDown.
   */
  private int pendingRequest = -1;

  private boolean pendingQuery = false;
  EditText netValueEdit;
  EditText priceEdit;
  private Button secondButton;
  private CustomTitle titleBar;
  private Button submitButton;

  /**
   * Also empties the read-only fields filled from replies; called when an order is sent and again
   * when its reply arrives.
   */
  final void clearInputs()
  {
    this.fundCodeEdit.setText("");
    this.limitEdit.setText("");
    this.priceEdit.setText("");
    this.netValueEdit.setText("");
    this.amountEdit.setText("");
  }

  private void requestFundInfo()
  {
    // Set before sending so that a network error arriving before the reply maps to the lookup
    // message.
    this.pendingRequest = 11104;
    // The code is read from the edit box rather than from fundCode; for example, screenId 1 puts
    // "74" in field 1026.
    TradeMessage request = TradeMessageUtil.create("12124").put("1021", TradeMessageUtil.accounts[this.accountIndex][0]).put("1019", TradeMessageUtil.accounts[this.accountIndex][1]).put("1003", this.shareholderId == null ? "0" : this.shareholderId).put("1036", this.fundCodeEdit.getText().toString()).put("1041", "").put("1026", "" + (this.screenId + 73));
    TradePacket[] packets = { new TradePacket(request.toBytes()) };
    // Request id 3 routes the reply to the price and net value branch of handleResponse.
    sendRequest(new NetworkRequest(packets, 21000, this.screenId), 3);
  }

  private void showUiMessage(String message)
  {
    // Hands the text to UiMessageRunnable on the UI thread; onNetworkError reports through this
    // path.
    runOnUiThread(new UiMessageRunnable(this, message));
  }

  public final void requestShareholderInfo()
  {
    this.pendingRequest = 11102;
    // Sends only fundCode and a fixed "0" shareholder id, because this reply is what supplies the
    // shareholder id and account.
    TradeMessage request = TradeMessageUtil.create("11102").put("1003", "0").put("1036", this.fundCode);
    TradePacket[] packets = { new TradePacket(request.toBytes()) };
    // Id 2 makes handleResponse pick the account and then chain into requestFundInfo.
    sendRequest(new NetworkRequest(packets, 21000, this.screenId), 2);
  }

  public final void submitEntrust()
  {
    this.pendingRequest = 12018;
    // Field 1040 carries the typed amount; field 1026 gets screenId + 1, for example 3 for a
    // redemption (screenId 2).
    TradeMessage request = TradeMessageUtil.create("12896").put("1026", this.screenId + 1).put("1021", TradeMessageUtil.accounts[this.accountIndex][0]).put("1019", TradeMessageUtil.accounts[this.accountIndex][1]).put("1003", this.shareholderId == null ? "0" : this.shareholderId).put("1036", this.fundCodeEdit.getText().toString()).put("1041", "").put("1040", this.amountEdit.getText().toString());
    TradePacket[] packets = { new TradePacket(request.toBytes()) };
    sendRequest(new NetworkRequest(packets, 21000, this.screenId), 4);
    // Inputs are cleared as soon as the order is sent, so the fields are empty even if no reply
    // arrives.
    clearInputs();
  }

  @Override
  public final void init()
  {
    // Fails if the intent carries no extras; the value indexes operationNames below, so it must be
    // 0 to 2.
    this.screenId = getIntent().getExtras().getInt("screenId");
    setContentView(R.layout.trade_loffunds);

    this.titleBar = ((CustomTitle)findViewById(R.id.mainmenu_upbar));
    // Spinner entries are column 1 of each accounts row, so a spinner position equals a row index
    // in accounts.
    String[] accountNumbers = new String[TradeMessageUtil.accounts.length];
    for (int i = 0; i < accountNumbers.length; ++i) {
      accountNumbers[i] = TradeMessageUtil.accounts[i][1];
    }
    this.accountSpinner = ((Spinner)findViewById(R.id.if_spinner1));
    this.accountSpinner.setPrompt("请选择股东帐号");
    ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, accountNumbers);

    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    this.accountSpinner.setVisibility(1);
    this.accountSpinner.setAdapter(adapter);
    this.accountSpinner.setOnItemSelectedListener(new AccountSelectListener(this));

    this.limitLabel = ((TextView)findViewById(R.id.if_name5));
    this.amountLabel = ((TextView)findViewById(R.id.if_name6));

    this.fundCodeEdit = ((EditText)findViewById(R.id.if_tx2));
    this.limitEdit = ((EditText)findViewById(R.id.if_tx3));
    this.priceEdit = ((EditText)findViewById(R.id.if_tx4));
    this.netValueEdit = ((EditText)findViewById(R.id.if_tx5));
    this.amountEdit = ((EditText)findViewById(R.id.if_tx6));

    // Six characters matches the full-code check reported by showInputError type 1.
    this.fundCodeEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
    // Limit, price and net value are filled only from replies, so only the code and amount take
    // typing.
    this.limitEdit.setFocusable(false);
    this.priceEdit.setFocusable(false);
    this.netValueEdit.setFocusable(false);
    this.amountEdit.setFocusable(true);
    this.fundCodeEdit.addTextChangedListener(new FundCodeWatcher(this));

    this.submitButton = ((Button)findViewById(R.id.if_btn));
    this.submitButton.setOnClickListener(new SubmitClickListener(this));
    this.secondButton = ((Button)findViewById(R.id.if_btn2));
    this.secondButton.setOnClickListener(new SecondButtonClickListener(this));

    this.titleBar.setTitle("LOF" + operationNames[this.screenId]);
    this.limitLabel.setText(operationNames[this.screenId] + "上限");
    // A redemption (screenId 2) is entered as shares, the other two operations as money amounts.
    if (this.screenId == 2)
      this.amountLabel.setText(operationNames[this.screenId] + "份额");
    else {
      this.amountLabel.setText(operationNames[this.screenId] + "金额");
    }
    this.submitButton.setText(operationNames[this.screenId]);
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
  public final void handleResponse(NetworkResponse response)
  {
    this.pendingRequest = -1;
    TradePacket[] packets = response.getTradePackets();
    // Replies with id -1369 are dropped, after pendingRequest has already been cleared.
    if (response.getRequestId() == -1369)
      return;
    if (packets == null)
    {
      // With no packets, only a lost order reply is reported, since the order may still have been
      // accepted; lost lookups end silently.
      if (response.getRequestId() == 4)
        showError("　　网络连接异常，请查询今日委托，检查本次委托是否提交成功。");
      return;
    }
    TradeMessage reply = TradeMessage.parse(packets[0].getData());
    if (response.getRequestId() == 2)
    {
      // Cleared first so that a failed or empty reply leaves later requests sending "0".
      this.shareholderId = null;
      if (!reply.isSuccess())
        showError(reply.getMessage());
      if ((reply.isSuccess()) && (reply.getRowCount() > 0))
      {
        String marketCode = reply.getString(0, "1021");
        // Moves the spinner to an account whose market matches the reply and stops at the first
        // match flagged "1"; without a flagged match, the last match wins. For example, matches at
        // rows 1 and 3 select row 3, unless row 1 is flagged.
        int i = TradeMessageUtil.accounts.length;
        for (int j = 0; j < i; ++j)
        {
          if (!TradeMessageUtil.accounts[j][0].equals(marketCode))
            continue;
          String defaultFlag = TradeMessageUtil.accounts[j][2];
          if ((defaultFlag != null) && (defaultFlag.equals("1")))
          {
            this.accountSpinner.setSelection(j);
            break;
          }
          this.accountSpinner.setSelection(j);
        }
        // Read back from the spinner, so accountIndex keeps the previous choice when no row
        // matched.
        this.accountIndex = this.accountSpinner.getSelectedItemPosition();
        this.shareholderId = reply.getString(0, "1003");
        this.limitEdit.setText(reply.getString(0, "1037"));
      }
      // Runs even when the shareholder reply failed, so price and net value are still requested.
      requestFundInfo();
    }
    else if (response.getRequestId() == 3)
    {
      if (!reply.isSuccess())
        showError(reply.getMessage());
      if ((reply.isSuccess()) && (reply.getRowCount() > 0))
      {
        int j = reply.getRowCount();
        // use the row flagged with "1", or the first row if none is flagged
        int k = 0;
        while (true)
        {
          if (k >= j)
          {
            k = 0;
            break;
          }
          // For example, rows flagged "0", "1", "1" use row 1.
          String rowFlag = reply.getString(k, "1415");
          if ((rowFlag != null) && (rowFlag.equals("1")))
            break;
          ++k;
        }
        this.priceEdit.setText(reply.getString(k, "1078"));
        this.netValueEdit.setText(reply.getString(k, "1462"));
        return;
      }
    }
    else if (response.getRequestId() == 4)
    {
      // Cleared again here, which also wipes anything typed since the submit.
      clearInputs();
      if (reply.isSuccess())
        showMessage("　　委托请求提交成功。合同号为：" + reply.getString(0, "1042"));
      else
        showError(reply.getMessage());
    }
  }

  @Override
  public final void refresh()
  {
    if (this.pendingQuery)
    {
      requestFundInfo();
      this.pendingQuery = false;
    }
  }

  @Override
  public final void release()
  {
  }

  @Override
  public final void onNetworkError()
  {
    // 11102 and 11104 are the two lookups and 12018 the order; an order timeout tells the user to
    // check, because it may have gone through.
    switch (this.pendingRequest)
    {
    case 11102:
    case 11104:
      showUiMessage("网络中断，请设置网络连接");
      break;
    case 12018:
      showUiMessage("请求超时，请查看转账查询，确认是否成功提交 ");
      break;
    default:
      break;
    }

    this.pendingRequest = -1;
  }

  /**
   * 0 means code or amount missing, 1 means a code shorter than six digits, and other values show
   * nothing.
   */
  public final void showInputError(int type)
  {
    if (type == 0)
    {
      // For example, screenId 1 gives "LOF申购".
      String title = "LOF" + operationNames[this.screenId];
      Toast toast = Toast.makeText(this, "　　基金代码和" + title + "金额都必须填写。", Toast.LENGTH_SHORT);
      toast.setGravity(Gravity.CENTER, 0, 0);
      toast.show();
    }
    if (type == 1)
    {
      Toast toast = Toast.makeText(this, "　　基金代码必须为完整的6位。", Toast.LENGTH_SHORT);
      toast.setGravity(Gravity.CENTER, 0, 0);
      toast.show();
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    boolean handled;
    // While an order submission is pending, leaving is refused and the user is told
    // to check the order query.
    if ((keyCode == KeyEvent.KEYCODE_BACK) && (this.pendingRequest == 12018))
    {
      showMessage("委托请求已发送，请查看委托查询，确认是否成功提交 ");
      handled = false;
    }
    else
    {
      handled = super.onKeyDown(keyCode, event);
    }
    return handled;
  }
}
