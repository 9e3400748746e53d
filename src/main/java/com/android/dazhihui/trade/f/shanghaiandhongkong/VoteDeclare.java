/*
 * Lets the user file a shareholder-meeting vote for a 5-character security code. The code comes
 * from typing it and pressing search, or from a row picked on the VoteInfo page, which also
 * returns the announcement and proposal numbers. A lookup request then fills the name box and
 * picks a matching account in the spinner inside handleResponse. The OK button checks the inputs
 * and accounts and shows a confirmation dialog, and only that dialog's confirm button sends the
 * vote. The static marketType decides throughout whether ShAndHkTradeMenu or SgAndHkTradeMenu
 * supplies the title and the account table, and spinner positions index into that table.
 */
package com.android.dazhihui.trade.f.shanghaiandhongkong;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.NetworkRequest;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.trade.protocol.TradeLog;
import com.android.dazhihui.trade.protocol.TradeMessage;
import com.android.dazhihui.trade.protocol.TradeMessageUtil;
import com.android.dazhihui.trade.protocol.TradePacket;
import com.android.dazhihui.widget.CustomTitle;
import com.caidazq.dzh.R;

/**
 * 股东大会投票申报
 * 
 */
public class VoteDeclare extends WindowsManager {
	private CustomTitle titleBar;
	private Button okButton, clearButton;
	EditText codeEdit, codeNameEdit, announceCodeEdit, proposalCodeEdit,
			prosNum, conNum, abstentNum; // 股票代码，股票名称，公告编号，议案编号，赞成数量，反对数量，弃权数量
	private Button searchButton;
	Spinner accountSpinner;
	/**
	 * Code sent by queryByCode, set by the search button or by the picked row; the clear button
	 * empties the box but leaves this value.
	 */
	String selectedCode = "";

	/**
	 * Empties only the code box; the clear button and init pair it with clearInputs, while failed
	 * replies call it alone.
	 */
	final void clearCode() {
		codeEdit.setText("");
	}

	final void clearInputs() {
		codeNameEdit.setText("");
		announceCodeEdit.setText("");
		proposalCodeEdit.setText("");
		prosNum.setText("");
		conNum.setText("");
		abstentNum.setText("");
	}

	// 输入框的头尾操作，同时设置搜索按钮是否可用。
	class CodeTextWatcher implements TextWatcher {

		/**
		 * Search is enabled only at exactly 5 characters, so 4 or 6 disable it. At 6 or more the
		 * leading characters are cut so the last 5 remain; for example, 7 characters lose the
		 * first 2.
		 */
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 100 is the result code VoteInfo.onRowClick sets when a vote row is picked.
		if (resultCode == 100) {
			// Extras put by VoteInfo.onRowClick for the chosen row.
			selectedCode = data.getExtras().getString("code");
			// The lookup uses selectedCode, not the box text, and runs without a progress
			// indicator before the boxes below are filled; writing the code box then also
			// re-enables search through the watcher.
			queryByCode(false);
			codeEdit.setText(selectedCode);
			announceCodeEdit.setText(data.getExtras()
					.getString("announceCode"));
			proposalCodeEdit.setText(data.getExtras().getString(
					"proposalCode"));
		}
	}

	/**
	 * 按证券代码查询股票名称和股东账号
	 */
	private void queryByCode(Boolean showProgress) {
		// A null code sends nothing.
		if (selectedCode != null) {
			TradeMessage tradeMsg = TradeMessageUtil.create("12670")
					.put("1036", selectedCode).put("1021", "17")
					.put("2315", "3");
			tradeMsg.put("6738", ShAndHkTradeMenu.marketType);
			TradePacket[] tradePacketArray = { new TradePacket(tradeMsg.toBytes()) };
			NetworkRequest request = new NetworkRequest(tradePacketArray,
					21000, this.screenId);
			// Request id 2 keeps this lookup apart from the vote submit (id 5) when handleResponse
			// gets no packets, so a failed lookup stays silent.
			sendTradeRequest(showProgress.booleanValue(), request, 2);
		}
	}

	/**
	 * 查询按钮操作
	 */
	final class SearchClickListener implements OnClickListener {

		@Override
		public void onClick(View view) {
			int len = codeEdit.getText().toString().length();
			// Any length other than 5 shows error 1 and empties the code box; the name and other
			// fields are kept.
			if (len != 5) {
				showError(1);
				clearCode();
				return;
			}
			selectedCode = codeEdit.getText().toString();
			queryByCode(true);
		}

	}

	/**
	 * 清空inputs。
	 */
	final class ClearClickListener implements OnClickListener {

		@Override
		public void onClick(View view) {
			// Both clears are needed because clearInputs leaves the code box alone.
			clearInputs();
			clearCode();
		}

	}

	/**
	 * 首先进行输入项的限制检查，然后弹出确认框。
	 * 
	 */
	final class OkClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			confirmVote();
		}
	}

	/**
	 * 确认框中确认后发送投票申报。
	 */
	final class ConfirmClickListener implements DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// The vote is only sent from here; the dialog's cancel button has no listener and just
			// closes it.
			sendVote();
		}
	}

	/**
	 * Checks run in this order: a code shorter than 5 gives error 1; an empty code, announcement,
	 * proposal or any of the three count boxes gives error 0 (the name box is not checked); a
	 * missing or empty account table for market 0 or 1 gives error 2. Otherwise a dialog lists the
	 * account, code, name, numbers and counts. For any other marketType no account check is made
	 * and no account line is shown.
	 */
	private void confirmVote() {
		if (codeEdit.getText().length() < 5) {
			showError(1);
		} else if (!codeEdit.getText().toString().equals("")
				&& !announceCodeEdit.getText().toString().equals("")
				&& !proposalCodeEdit.getText().toString().equals("")
				&& !prosNum.getText().toString().equals("")
				&& !conNum.getText().toString().equals("")
				&& !abstentNum.getText().toString().equals("")) {
			if (ShAndHkTradeMenu.marketType == 0) {
				if (ShAndHkTradeMenu.accounts == null
						|| ShAndHkTradeMenu.accounts.length == 0) {
					showError(2);
					return;
				}
			} else if (ShAndHkTradeMenu.marketType == 1
					&& (SgAndHkTradeMenu.accounts == null || SgAndHkTradeMenu.accounts.length == 0)) {
				showError(2);
				return;
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			StringBuilder message = new StringBuilder();
			if (ShAndHkTradeMenu.marketType == 0) {
				if (ShAndHkTradeMenu.accounts != null) {
					message.append("股东账号:");
					// The spinner position indexes the same table its labels were built from in
					// init; column 1 of that row is shown.
					message.append(ShAndHkTradeMenu.accounts[accountSpinner
							.getSelectedItemPosition()][1] + "\n");
				}
			} else if (ShAndHkTradeMenu.marketType == 1
					&& SgAndHkTradeMenu.accounts != null) {
				message.append("股东账号:");
				message.append(SgAndHkTradeMenu.accounts[accountSpinner
						.getSelectedItemPosition()][1] + "\n");
			}

			message.append("证券代码:");
			message.append(codeEdit.getText().toString() + "\n");

			message.append("证券名称:");
			message.append(codeNameEdit.getText().toString() + "\n");

			message.append("公告编号:");
			message.append(announceCodeEdit.getText().toString() + "\n");

			message.append("议案编号:");
			message.append(proposalCodeEdit.getText().toString() + "\n");

			message.append("赞成数量:");
			message.append(prosNum.getText().toString() + "\n");

			message.append("反对数量:");
			message.append(conNum.getText().toString() + "\n");

			message.append("弃权数量:");
			message.append(abstentNum.getText().toString() + "\n");

			message.append("是否确认投票？"); // 弹出操作确认框。

			builder.setTitle("委托确认").setMessage(message.toString())
					.setPositiveButton("确认", new ConfirmClickListener())
					.setNegativeButton("取消", null).show();
		} else {
			showError(0);
		}
	}

	/**
	 * Repeats confirmVote's account check right before the request is built, so an empty table
	 * stops the send here as well.
	 */
	private void sendVote() {
		if (ShAndHkTradeMenu.marketType == 0) {
			if (ShAndHkTradeMenu.accounts == null
					|| ShAndHkTradeMenu.accounts.length == 0) {
				showError(2);
				return;
			}
		} else if (ShAndHkTradeMenu.marketType == 1
				&& (SgAndHkTradeMenu.accounts == null || SgAndHkTradeMenu.accounts.length == 0)) {
			showError(2);
			return;
		}
		String code = codeEdit.getText().toString();
		String announceCode = announceCodeEdit.getText().toString();
		String proposalCode = proposalCodeEdit.getText().toString();
		String prosNumStr = prosNum.getText().toString();
		String conNumStr = conNum.getText().toString();
		String abstentNumStr = abstentNum.getText().toString();

		// Every value is the raw box text; the counts are not parsed or range-checked on this
		// side.
		TradeMessage tradeMsg = TradeMessageUtil.create("12674")
				.put("1036", code).put("6021", announceCode)
				.put("6020", proposalCode).put("6017", prosNumStr)
				.put("6018", conNumStr).put("6019", abstentNumStr)
				.put("2315", "3");
		tradeMsg.put("6738", ShAndHkTradeMenu.marketType);
		// Columns 0 and 1 of the selected account row go under tags 1021 and 1019; for a
		// marketType other than 0 or 1 neither tag is added.
		if (ShAndHkTradeMenu.marketType == 0) {
			tradeMsg.put("1021",
					ShAndHkTradeMenu.accounts[accountSpinner.getSelectedItemPosition()][0])
					.put("1019",
							ShAndHkTradeMenu.accounts[accountSpinner.getSelectedItemPosition()][1]);
		} else if (ShAndHkTradeMenu.marketType == 1) {
			tradeMsg.put("1021",
					SgAndHkTradeMenu.accounts[accountSpinner.getSelectedItemPosition()][0])
					.put("1019",
							SgAndHkTradeMenu.accounts[accountSpinner.getSelectedItemPosition()][1]);
		}
		TradePacket[] tradePacketArray = { new TradePacket(tradeMsg.toBytes()) };
		// Request id 5 lets handleResponse warn about an unknown submit result when the network fails.
		sendRequest(new NetworkRequest(tradePacketArray, 21000, screenId), 5);
	}

	/**
	 * Maps 0 to the missing-field toast, 1 to the code-length toast and 2 to the no-account toast;
	 * any other value shows nothing.
	 */
	final void showError(int destCode) {
		switch (destCode) {
		case 0:
			Toast.makeText(this, "请输入股票代码、公告编号、议案编号、赞成数量、反对数量、弃权数量。",
					Toast.LENGTH_SHORT).show();
			break;
		case 1:
			Toast.makeText(this, "请输入5位股票代码。", Toast.LENGTH_SHORT).show();
			break;
		case 2:
			Toast.makeText(this, "没有股东账号，无法完成委托。", Toast.LENGTH_SHORT).show();
			break;
		}
	}

	/**
	 * Binds the views, clears every box, fills the account spinner and only then attaches the
	 * listeners, with the code box capped at 5 characters.
	 */
	@Override
	public final void init() {
		setContentView(R.layout.hgt_votedeclare_layout);
		// Every request this page sends carries this screen id.
		screenId = 3185;
		titleBar = (CustomTitle) findViewById(R.id.vote_mainmenu_upbar);
		if (ShAndHkTradeMenu.marketType == 0) {
			titleBar.setTitle(ShAndHkTradeMenu.title);
		} else if (ShAndHkTradeMenu.marketType == 1) {
			titleBar.setTitle(SgAndHkTradeMenu.title);
		}
		accountSpinner = (Spinner) findViewById(R.id.vote_sp_account);
		codeEdit = (EditText) findViewById(R.id.vote_code);
		codeNameEdit = (EditText) findViewById(R.id.vote_codeName);
		searchButton = (Button) findViewById(R.id.vote_search);
		announceCodeEdit = (EditText) findViewById(R.id.vote_announceCode);
		proposalCodeEdit = (EditText) findViewById(R.id.vote_proposalCode);
		prosNum = (EditText) findViewById(R.id.vote_prosNum);
		conNum = (EditText) findViewById(R.id.vote_conNum);
		abstentNum = (EditText) findViewById(R.id.vote_abstentNum);
		okButton = (Button) findViewById(R.id.vote_ok);
		clearButton = (Button) findViewById(R.id.vote_clear);

		clearCode();
		clearInputs();
		if (ShAndHkTradeMenu.marketType == 0) {
			// Accounts load on first use. If the table is still null afterwards, the spinner is
			// disabled and confirmVote and sendVote refuse with error 2.
			if (ShAndHkTradeMenu.accounts == null) {
				ShAndHkTradeMenu.loadAccounts();
			}
			if (ShAndHkTradeMenu.accounts != null) {
				String[] spinnerAdapter = new String[ShAndHkTradeMenu.accounts.length];
				for (int i = 0; i < spinnerAdapter.length; i++) {
					// Each label joins the type name for column 0 and the value in column 1 with a
					// space, so positions match the table's rows.
					spinnerAdapter[i] = TradeMessageUtil
							.getAccountTypeName(ShAndHkTradeMenu.accounts[i][0])
							+ " "
							+ ShAndHkTradeMenu.accounts[i][1];
				}
				ArrayAdapter aAdapter = new ArrayAdapter<String>(this,
						android.R.layout.simple_spinner_item, spinnerAdapter);
				aAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				accountSpinner.setAdapter(aAdapter);
				accountSpinner.setSelection(0);
			} else {
				accountSpinner.setEnabled(false);
			}
		} else if (ShAndHkTradeMenu.marketType == 1) {
			if (SgAndHkTradeMenu.accounts == null) {
				SgAndHkTradeMenu.loadAccounts();
			}
			if (SgAndHkTradeMenu.accounts != null) {
				String[] spinnerAdapter = new String[SgAndHkTradeMenu.accounts.length];
				for (int i = 0; i < spinnerAdapter.length; i++) {
					spinnerAdapter[i] = TradeMessageUtil
							.getAccountTypeName(SgAndHkTradeMenu.accounts[i][0])
							+ " " + SgAndHkTradeMenu.accounts[i][1];
				}
				ArrayAdapter aAdapter = new ArrayAdapter<String>(this,
						android.R.layout.simple_spinner_item, spinnerAdapter);
				aAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				accountSpinner.setAdapter(aAdapter);
				accountSpinner.setSelection(0);
			} else {
				accountSpinner.setEnabled(false);
			}
		}
		codeEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(5) });
		codeEdit.addTextChangedListener(new CodeTextWatcher());
		searchButton.setOnClickListener(new SearchClickListener());
		okButton.setOnClickListener(new OkClickListener());
		clearButton.setOnClickListener(new ClearClickListener());
	}

	@Override
	public final void handleResponse(NetworkResponse response) {
		TradePacket[] packet = response.getTradePackets();
		// No packets means no reply. Only the vote submit (id 5) warns here; the lookup (id 2)
		// simply returns.
		if (packet == null) {
			if (response.getRequestId() == 5) { // 投票申报请求
				showMessage("  网络连接异常，请查询今日委托，检查本次委托是否成功提交。");
			}
			return;
		}

		TradeLog.log(packet[0].getData());
		TradeMessage msg = TradeMessage.parse(packet[0].getData());
		String nt = msg.getFunctionId();
		if (nt == null) {
			return;
		}

		// Any failed reply, lookup or vote, shows the server message and empties only the code
		// box.
		if (!msg.isSuccess()) {
			showMessage(msg.getMessage());
			clearCode();
			return;
		}

		switch (Integer.parseInt(nt)) {
		case 12671:
			if (msg.isSuccess()) {
				String accountType = msg.getString(0, "1021");
				if (ShAndHkTradeMenu.marketType == 0) {
					if (accountType != null && ShAndHkTradeMenu.accounts != null) {
						boolean isFound = false;
						// Picks the first account whose column 0 equals the reply's 1021 value and
						// whose column 2 is "1"; rows [A,x,0],[A,y,1] stop at index 1. Without
						// such a row, this loop leaves the last match selected and the loop below
						// resets it to the first match, so rows [A,x,0],[A,y,0] end on index 0.
						for (int i = 0, len = ShAndHkTradeMenu.accounts.length; i < len; i++) {
							if (ShAndHkTradeMenu.accounts[i][0].equals(accountType)) {
								String accountShAndSzStockFlag = ShAndHkTradeMenu.accounts[i][2];
								if (accountShAndSzStockFlag != null
										&& accountShAndSzStockFlag.equals("1")) {
									accountSpinner.setSelection(i);
									isFound = true;
									break;
								} else {
									accountSpinner.setSelection(i);
								}
							}
						}
						if (!isFound) {
							for (int i = 0, len = ShAndHkTradeMenu.accounts.length; i < len; i++) {
								if (ShAndHkTradeMenu.accounts[i][0]
										.equals(accountType)) {
									accountSpinner.setSelection(i);
									break;
								}
							}
						}
					}
				} else if (ShAndHkTradeMenu.marketType == 1) {
					// Same selection rule, applied to the SgAndHkTradeMenu table.
					if (accountType != null && SgAndHkTradeMenu.accounts != null) {
						boolean isFound = false;
						for (int i = 0, len = SgAndHkTradeMenu.accounts.length; i < len; i++) {
							if (SgAndHkTradeMenu.accounts[i][0].equals(accountType)) {
								String accountShAndSzStockFlag = SgAndHkTradeMenu.accounts[i][2];
								if (accountShAndSzStockFlag != null
										&& accountShAndSzStockFlag.equals("1")) {
									accountSpinner.setSelection(i);
									isFound = true;
									break;
								} else {
									accountSpinner.setSelection(i);
								}
							}
						}
						if (!isFound) {
							for (int i = 0, len = SgAndHkTradeMenu.accounts.length; i < len; i++) {
								if (SgAndHkTradeMenu.accounts[i][0].equals(accountType)) {
									accountSpinner.setSelection(i);
									break;
								}
							}
						}
					}
				}
				// The name box takes tag 1037 of the first reply row.
				codeNameEdit.setText(msg.getString(0, "1037"));
			}
			break;

		case 12675: // 投票申报确认。
			if (!msg.isSuccess()) {
				showMessage(msg.getMessage());
				clearCode();
				return;
			}
			// Tag 1208 is shown as it is when present, and then the code box is cleared while the
			// other fields stay filled.
			String gt = msg.getString(0, "1208");
			if (gt != null) {
				showMessage("" + gt);
				clearCode();
			}
			break;
		}

	}

	@Override
	public final void release() {

	}

	@Override
	public final void setupMenu(Menu menu) {

	}

	@Override
	public final void refresh() {

	}

	@Override
	public final void handleMenuItem(int index) {

	}

	@Override
	public final void onNetworkError() {

	}

}
