/*
 * Runs a capital-merge screen: init queries the fund accounts with message 12092, picks a target
 * account, and shows that account, its single currency and the summed balances of the other
 * accounts in that currency. Message 12100 submits the merge with the entered password.
 * handleResponse tells the two replies apart by the request id given to sendRequest, 0 or 1, and
 * stores account and currencyCode, which submitMerge reads, so a submit needs the query reply to
 * have arrived first. The requestid field records which message is outstanding so that network
 * errors get the matching text and the back key is held during a submit.
 */
package com.android.dazhihui.trade.f;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.NetworkRequest;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.trade.CapitalAccountRecord;
import com.android.dazhihui.trade.TransferMenu;
import com.android.dazhihui.trade.protocol.TradeMessage;
import com.android.dazhihui.trade.protocol.TradePacket;
import com.android.dazhihui.trade.protocol.TradeMessageUtil;
import com.android.dazhihui.widget.CustomTitle;
import com.caidazq.dzh.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class CapitalMerge extends WindowsManager {
	private CustomTitle titleBar;
	EditText et_account;
	EditText et_valid_amount;
	Button btn_confirm;
	Button btn_detail;
	String account;
	String currencyCode;
	String currencyName;
	EditText et_valid_pass;
	private ArrayList<CapitalAccountRecord> records;
	Spinner spinner_money_type;
	private double totalAmount;
	private String accountType;
	private boolean account_primary = false;
	/**
	 * Code of the outstanding trade message: 12092 for the query, 12100 for the submit, or -1 when
	 * none is pending; onNetworkError and onKeyDown read it.
	 */
	int requestid = -1;

	/* 弹出归集确认框 */
	void showConfirmDialog() {
		// Built from the text currently in the account and amount fields plus the cached currency
		// name; the positive button goes to MergeConfirmListener.
		String msg = "归集账号:\t" + et_account.getText().toString() + "\n币种:\t" + currencyName
				+ "\n可转资金:\t" + et_valid_amount.getText().toString();
		new AlertDialog.Builder(this).setTitle("资金归集").setMessage(msg)
				.setPositiveButton("确定", new MergeConfirmListener(this)).show();
	}

	/* 提交归集请求 */
	void submitMerge() {
		// Set before sending so onNetworkError gives the submit-timeout text and onKeyDown holds
		// the back key until a reply or error resets it.
		requestid = 12100;
		// Fields 1406 and 1028 carry the account and currency code that handleResponse stored from
		// the query reply, so both are null if this runs before that reply; 1031 carries the
		// password field text.
		TradeMessage request = TradeMessageUtil.create("12100").put("1406", account)
				.put("1028", currencyCode).put("1031", et_valid_pass.getText().toString());
		TradePacket[] packets = { new TradePacket(request.toBytes()) };
		// Request id 1 routes the reply to the submit branch of handleResponse.
		sendRequest(new NetworkRequest(packets, 21000, this.screenId), 1);
	}

	void clearPassword() {
		et_valid_pass.setText("");
	}

	private void postMessage(String msg) {
		// Wraps the text in a MessageRunnable and runs it on the UI thread; onNetworkError reports
		// its errors this way.
		runOnUiThread(new MessageRunnable(this, msg));
	}


	@Override
	public final void init() {
		setContentView(R.layout.trade_capital_merge);

		 this.titleBar = (CustomTitle) findViewById(R.id.mainmenu_upbar);
		 this.titleBar.setTitle("资金归集");

		this.et_account = (EditText) findViewById(R.id.et_account);
		this.et_valid_amount = (EditText) this
				.findViewById(R.id.et_valid_amount);

		this.btn_confirm = (Button) findViewById(R.id.btn_confirm);
		this.btn_detail = (Button) this.findViewById(R.id.btn_detail);

		this.spinner_money_type = (Spinner) findViewById(R.id.spinner_money_type);
		this.et_valid_pass = (EditText) findViewById(R.id.et_valid_pass);

		this.btn_confirm.setOnClickListener(new ButtonClickListener(this));
		this.btn_detail.setOnClickListener(new ButtonClickListener(this));

		if (!TransferMenu.needPassword) {// 如果无需填写密码 就setfalse
			et_valid_pass.setHint("无需填写");
			et_valid_pass.setFocusable(false);
		}

		records = new ArrayList<CapitalAccountRecord>();
		requestid = 12092;
		TradeMessage request = TradeMessageUtil
				.create(String.valueOf(requestid));

		TradePacket[] packets = { new TradePacket(request.toBytes()) };
		// Request id 0 marks the reply as the account query in handleResponse.
		sendRequest(new NetworkRequest(packets, 21000, this.screenId), 0);

	}

	public final void openDetail() {
		openScreen(CapitalMergeTable.class);
	}

	@Override
	public final void handleMenuItem(int id) {
	}

	@Override
	public final void setupMenu(Menu menu) {
	}

	@Override
	public final void handleResponse(NetworkResponse resp) {
		// Cleared before anything else so every reply, even an error or an empty one, ends the
		// pending state that onKeyDown and onNetworkError check.
		requestid = -1;
		TradePacket[] items = resp.getTradePackets();
		if (items == null) {
			return;
		}
		// Only the first packet is read, matching the single packet each request sends.
		TradePacket item = items[0];

		if (resp.getRequestId() == 0) {// 查询
			TradeMessage result = TradeMessage.parse(item
					.getData());
			if (result.isSuccess()) {
				int rows = result.getRowCount();
				for (int i = 0; i < rows; i++) {
					CapitalAccountRecord record = new CapitalAccountRecord();
					record.account = result.getString(i, "1017");
					record.accountName = result.getString(i, "1077");
					record.accountTypeCode = result.getString(i, "1186");
					record.accountType = result.getString(i, "1187");
					record.bankCode = result.getString(i, "1303");
					record.availableBalance = result.getString(i, "1079");
					record.balance = result.getString(i, "1078");
					record.currencyCode = result.getString(i, "1028");
					record.frozenAmount = result.getString(i, "1413");
					record.withdrawableAmount = result.getString(i, "1415");
					record.bankBalance = result.getString(i, "1340");
					record.bankAccount = result.getString(i, "1339");
					records.add(record);
					/* 获取到的是列表 找出其中 主 的 */
					if (record.isPrimary()) {
						// Every record that reports isPrimary() overwrites these fields, so with
						// several primaries the last one in the reply becomes the target.
						account_primary = true;
						account = record.account;//主账户的账号
						accountType = record.accountType;
						currencyCode = record.currencyCode; //主账号的币种
						currencyName = TradeMessageUtil.getCurrencyName(currencyCode);
					}// end if
				}// end for

				/* 设置 账户 */
				if (account_primary) {
					et_account.setText(new StringBuilder().append(account)
							.append("(").append(accountType).append(")")
							.toString());/* 只能选择主账号 */
					/* 设置币种 */
					ArrayAdapter<String> adapter_currency = new ArrayAdapter<String>(
							this, android.R.layout.simple_spinner_item,
							new String[] { currencyName });
					adapter_currency
							.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					spinner_money_type.setAdapter(adapter_currency);
					spinner_money_type.setClickable(false);
					/* 设置 可用余额 */
					DecimalFormat df = new DecimalFormat("###0.00");
					// Sums the non-primary records in the primary's currency, using
					// availableBalance when TransferMenu.balanceType is 0 and balance when it is
					// 1; any other value adds nothing. The total is rounded to two decimals after
					// each addition, e.g. 3.1 plus 4.2 gives the double 7.300000000000001, which
					// the format turns back into 7.3. A balance that is not a number makes
					// parseDouble throw.
					int count = records.size();
					for (int i = 0; i < count; i++) {
						CapitalAccountRecord record = records.get(i);
						if (!record.isPrimary()) {
							// 如果币种相等才累加
							if (record.currencyCode.equals(currencyCode)) {
								// 按余额类型累加
								if (TransferMenu.balanceType.intValue() == 0) {
									totalAmount += Double
											.parseDouble(record.availableBalance);
									totalAmount = Double.parseDouble(df
											.format(totalAmount));
								} else if (TransferMenu.balanceType.intValue() == 1) {
									totalAmount += Double
											.parseDouble(record.balance);
									totalAmount = Double.parseDouble(df
											.format(totalAmount));
								}
							}
						}
					}
					et_valid_amount.setText(df.format(totalAmount));

				} else if (!records.isEmpty()) {
					// With no primary record the first record becomes the target, and the sum
					// below starts at index 1 so the target's own balance is left out.
					totalAmount = 0L;
					CapitalAccountRecord record = records.get(0);
					account = record.account;
					accountType = record.accountType;
					et_account.setText(new StringBuilder().append(account)
							.append("(").append(accountType).append(")")
							.toString());
					currencyCode = record.currencyCode;
					currencyName = TradeMessageUtil.getCurrencyName(currencyCode);
					/* 设置币种 */
					ArrayAdapter<String> adapter_currency = new ArrayAdapter<String>(
							this, android.R.layout.simple_spinner_item,
							new String[] { currencyName });
					adapter_currency
							.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					spinner_money_type.setAdapter(adapter_currency);
					spinner_money_type.setClickable(false);
					/* 设置 可用余额 */
					DecimalFormat df = new DecimalFormat("###0.00");
					int count = records.size();
					/* 重索引1 */
					for (int i = 1; i < count; i++) {
						CapitalAccountRecord record1 = records.get(i);
						if (!record1.isPrimary()) {
							// 如果币种相等才累加
							if (record1.currencyCode.equals(currencyCode)) {
								// 按余额类型累加
								if (TransferMenu.balanceType.intValue() == 0) {
									totalAmount += Double
											.parseDouble(record1.availableBalance);
									totalAmount = Double.parseDouble(df
											.format(totalAmount));
									
									}
								else if (TransferMenu.balanceType.intValue() == 1) {
									totalAmount += Double
											.parseDouble(record1.balance);
									totalAmount = Double.parseDouble(df
											.format(totalAmount));
								}
							}
						}
					}

					et_valid_amount.setText(df.format(totalAmount));
				}

			} else {
				showError(result.getMessage());
			}
		} else if (resp.getRequestId() == 1) {
			/* 归集提交结果 */
			TradeMessage result = TradeMessage.parse(item
					.getData());
			if (result.isSuccess()) {
				// On success the text in field 1208 of the first row is shown.
				showMessage(result.getString(0, "1208"));
			} else {
				showError(result.getMessage());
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
		// The message follows what was pending; with -1 nothing is shown.
		switch (requestid) {
		case 12092:
			postMessage("网络中断，请设置网络连接");
			break;
		case 12100:
			postMessage("请求超时，请查看转账查询，确认是否成功提交 ");
			break;
		}
		requestid = -1;

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While a submit is outstanding the back key only shows a reminder and super is not
		// called, so the screen stays open until handleResponse or onNetworkError resets
		// requestid.
		if (keyCode == KeyEvent.KEYCODE_BACK && this.requestid == 12100) {
			showMessage("委托请求已发送，请查看转账查询，确认是否成功提交");
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

}
