/*
 * Lets the user subscribe to an OTC product. Typing the sixth code digit sends a lookup, and its
 * reply fills the name field. The confirm button checks that a name and an amount are present,
 * then shows a dialog whose OK sends the subscription. Both requests pass through send, and
 * handleResponse tells their replies apart by request id.
 */
package com.android.dazhihui.trade.otc;

import android.app.AlertDialog;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Menu;
import android.widget.EditText;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.NetworkRequest;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.trade.protocol.TradeMessage;
import com.android.dazhihui.trade.protocol.TradeMessageUtil;
import com.android.dazhihui.trade.protocol.TradePacket;
import com.android.dazhihui.widget.CustomTitle;
import com.caidazq.dzh.R;

/**
 * OTC认购: a six-digit product code is looked up with 12902 (reply 12903, request id 1) to show its
 * name; the amount is confirmed and submitted with 12904 (reply 12905, request id 2), whose reply
 * carries the contract number in 1042.
 */
public class OtcBuyAndFinance extends WindowsManager {

	EditText codeEdit;
	EditText nameEdit;
	EditText amountEdit;

	@Override
	public final void init() {
		screenId = 3190;
		setContentView(R.layout.trade_otc_buy);
		((CustomTitle) findViewById(R.id.mainmenu_upbar)).setTitle("OTC认购");
		codeEdit = (EditText) findViewById(R.id.et_code);
		nameEdit = (EditText) findViewById(R.id.et_name);
		amountEdit = (EditText) findViewById(R.id.et_amount);
		// Codes longer than six characters are refused, so the lookup below fires once, when the
		// code is complete.
		codeEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
		codeEdit.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
				// Clearing the name on every edit keeps confirmBuy refusing a code until a fresh
				// lookup reply names it.
				nameEdit.setText("");
				if (s.length() == 6) {
					// Request id 1 sends the reply to the name branch of handleResponse.
					send(TradeMessageUtil.create("12902").put("6002", s.toString()), 1);
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		});
		findViewById(R.id.btn_confirm).setOnClickListener(v -> confirmBuy());
	}

	private void send(TradeMessage message, int tag) {
		// Every request of this screen gets 2315=2 on top of the session fields that create copied
		// in, and it travels as one message packet.
		TradePacket[] requests = { new TradePacket(message.put("2315", "2").toBytes()) };
		sendRequest(new NetworkRequest(requests, 21000, screenId), tag);
	}

	/** 认购确认: a known product and an amount are needed first. */
	private void confirmBuy() {
		final String code = codeEdit.getText().toString();
		final String amount = amountEdit.getText().toString();
		// Only a successful lookup reply sets a name, so an empty name means the code is unknown
		// or has not been looked up yet.
		if (nameEdit.getText().length() == 0) {
			showTip("请输入正确的产品代码");
		} else if (amount.length() == 0) {
			showTip("请输入认购金额");
		} else {
			String text = "产品代码：" + code + "\n产品名称：" + nameEdit.getText() + "\n认购金额：" + amount + "\n\t\t是否认购？";
			// The code and amount sent are the ones read when the button was pressed, held in the
			// final locals.
			new AlertDialog.Builder(this).setTitle("认购确认").setMessage(text)
					.setPositiveButton("确定", (dialog, which) -> send(TradeMessageUtil.create("12904")
							.put("6002", code).put("1040", amount), 2))
					.setNegativeButton("取消", null).show();
		}
	}

	@Override
	public final void handleResponse(NetworkResponse response) {
		if (response.getTradePackets() == null)
			return;
		// Only the first packet of the response is read.
		TradeMessage reply = TradeMessage.parse(response.getTradePackets()[0].getData());
		if (!reply.isSuccess()) {
			showError(reply.getMessage());
		} else if (response.getRequestId() == 1) {
			String name = reply.getString(0, "2363");
			// A reply without 2363 leaves the name empty, which keeps the confirm button refusing.
			nameEdit.setText(name == null ? "" : name);
		} else {
			// Any successful reply other than id 1 is taken as the subscription reply. Clearing
			// the code also clears the name through the text watcher, and no lookup fires because
			// the length is 0.
			codeEdit.setText("");
			amountEdit.setText("");
			showMessage("认购请求提交成功，合同号为：" + reply.getString(0, "1042"));
		}
	}

	@Override
	public final void onNetworkError() {
		showError("连接失败，请重试!");
	}

	@Override
	public final void handleMenuItem(int id) {
	}

	@Override
	public final void setupMenu(Menu menu) {
	}

	@Override
	public final void refresh() {
	}

	@Override
	public final void release() {
	}
}
