/*
 * Runs a declaration form: the user picks a holder account, enters a five-character security code,
 * a business type, a declare type (declare, cancel or query), an action code and, except for
 * queries, a quantity, then confirms and submits. Typing the fifth code character, or coming back
 * from BehaviorInfo, sends a 12670 query. handleResponse then uses the reply under function id
 * 12671 to pick the matching account and fill in the security name. OK opens a confirmation dialog
 * whose positive button calls submitDeclare, and a 12772 or 12773 reply shows the contract number
 * or the error. The static ShAndHkTradeMenu.marketType and the account table it selects are read
 * afresh at every step, so spinner positions only match table rows while marketType stays as it
 * was at init.
 */
package com.android.dazhihui.trade.f.shanghaiandhongkong;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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
 * Declaration form whose account list and business-type table both depend on
 * ShAndHkTradeMenu.marketType: 0 uses ShAndHkTradeMenu.accounts and the Sh arrays, 1 uses
 * SgAndHkTradeMenu.accounts and the Sg arrays.
 */
public class BehaviorDeclare extends WindowsManager {
    private CustomTitle titleBar;
    Spinner accountSpinner;
    EditText codeEdit;
    EditText codeNameEdit;
    private Button searchButton;
    LinearLayout declareNumLayout;
    Spinner businessTypeSpinner;
    Spinner declareTypeSpinner;
    EditText behaviorCodeEdit;
    EditText declareNumEdit;
    private Button okButton;
    private Button clearButton;
    /**
     * Parallel to bussCodesSh: one spinner position picks both the label shown in the confirmation
     * and the code sent, so the two arrays must keep the same order and length.
     */
    String[] businessTypesSh = {"公司收购", "公开招股", "供股行权", "红利现金选择权"};
    /**
     * Parallel to bussCodesSg in the same way. With three entries, any position from this list
     * also stays inside bussCodesSh, which submitDeclare reads before replacing the value.
     */
    String[] businessTypesSg = {"收购保管", "配股认购", "红利现金选择权"};
    /**
     * Index i here matches declareTypeValues[i]. Position 2, the query, is the one that hides the
     * quantity row and sends no quantity.
     */
    String[] declareTypes = {"申报", "撤销", "查询"};
    String[] bussCodesSh = {"H63", "H64", "H65", "H66"};
    String[] bussCodesSg = {"H63", "H64", "H66"};
    String[] declareTypeValues = {"0", "1", "2"};
    /**
     * Code read by queryStockAccount. CodeTextWatcher sets it when five characters are typed, and
     * onActivityResult sets it from the BehaviorInfo result.
     */
    String stockCode = "";

    /**
     * Binds the views, fills the three spinners and attaches the listeners last.
     */
    @Override
    public final void init() {
        setContentView(R.layout.hgt_behaviordeclare_layout);
        // This id is passed into every NetworkRequest the screen builds.
        this.screenId = 3184;
        this.titleBar = (CustomTitle) findViewById(R.id.behaviordeclare_mainmenu_upbar);
        // marketType 1 takes the Sg title; any other value takes the Sh title.
        this.titleBar.setTitle(ShAndHkTradeMenu.marketType == 1 ? SgAndHkTradeMenu.title : ShAndHkTradeMenu.title);
        this.accountSpinner = (Spinner) findViewById(R.id.behavior_sp_account);
        this.codeEdit = (EditText) findViewById(R.id.behavior_code);
        this.codeNameEdit = (EditText) findViewById(R.id.behavior_codeName);
        this.searchButton = (Button) findViewById(R.id.behavior_search);
        this.declareNumLayout = (LinearLayout) findViewById(R.id.behavior_declareNumLayout);
        this.businessTypeSpinner = (Spinner) findViewById(R.id.behavior_bussiness_type);
        this.declareTypeSpinner = (Spinner) findViewById(R.id.behavior_declare_type);
        this.behaviorCodeEdit = (EditText) findViewById(R.id.behavior_behaviorCode);
        this.declareNumEdit = (EditText) findViewById(R.id.behavior_declareNum);
        this.okButton = (Button) findViewById(R.id.behavior_ok);
        this.clearButton = (Button) findViewById(R.id.behavior_clear);
        // Runs before CodeTextWatcher is attached further down, so clearing the code here sends no
        // query.
        clearCode();
        clearFields();
        if (ShAndHkTradeMenu.marketType == 0) {
            // The account table is loaded lazily. If loading still leaves it null, the spinner is
            // disabled and confirmDeclare later refuses with message 2.
            if (ShAndHkTradeMenu.accounts == null) {
                ShAndHkTradeMenu.loadAccounts();
            }
            if (ShAndHkTradeMenu.accounts != null) {
                String[] items = new String[ShAndHkTradeMenu.accounts.length];
                for (int i = 0; i < items.length; i++) {
                    // Each label is the account type name for column 0, a space and column 1. For
                    // example, a row whose column 1 is "A123" shows as "<type name> A123".
                    items[i] = new StringBuilder(String.valueOf(TradeMessageUtil.getAccountTypeName(ShAndHkTradeMenu.accounts[i][0]))).append(" ").append(ShAndHkTradeMenu.accounts[i][1]).toString();
                }
                ArrayAdapter<String> adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, items);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                this.accountSpinner.setAdapter(adapter);
                this.accountSpinner.setSelection(0);
            } else {
                this.accountSpinner.setEnabled(false);
            }
        } else if (ShAndHkTradeMenu.marketType == 1) {
            // Same as the branch above, but for SgAndHkTradeMenu's table. A marketType other than
            // 0 or 1 leaves the account spinner without an adapter.
            if (SgAndHkTradeMenu.accounts == null) {
                SgAndHkTradeMenu.loadAccounts();
            }
            if (SgAndHkTradeMenu.accounts != null) {
                String[] items2 = new String[SgAndHkTradeMenu.accounts.length];
                for (int i2 = 0; i2 < items2.length; i2++) {
                    items2[i2] = new StringBuilder(String.valueOf(TradeMessageUtil.getAccountTypeName(SgAndHkTradeMenu.accounts[i2][0]))).append(" ").append(SgAndHkTradeMenu.accounts[i2][1]).toString();
                }
                ArrayAdapter<String> adapter2 = new ArrayAdapter(this, android.R.layout.simple_spinner_item, items2);
                adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                this.accountSpinner.setAdapter(adapter2);
                this.accountSpinner.setSelection(0);
            } else {
                this.accountSpinner.setEnabled(false);
            }
        }
        // The Sh list is the default; only marketType 1 swaps in the Sg list.
        ArrayAdapter<String> adapter3 = new ArrayAdapter(this, android.R.layout.simple_spinner_item, this.businessTypesSh);
        if (ShAndHkTradeMenu.marketType == 1) {
            adapter3 = new ArrayAdapter(this, android.R.layout.simple_spinner_item, this.businessTypesSg);
        }
        adapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.businessTypeSpinner.setAdapter(adapter3);
        this.businessTypeSpinner.setSelection(0);
        ArrayAdapter<String> adapter4 = new ArrayAdapter(this, android.R.layout.simple_spinner_item, this.declareTypes);
        adapter4.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.declareTypeSpinner.setAdapter(adapter4);
        this.declareTypeSpinner.setSelection(0);
        this.declareTypeSpinner.setOnItemSelectedListener(new DeclareTypeSelectedListener(this));
        // Caps the code at five characters, so CodeTextWatcher's check for a length of exactly 5
        // means the code is complete.
        this.codeEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
        this.codeEdit.addTextChangedListener(new CodeTextWatcher(this));
        this.searchButton.setOnClickListener(new SearchClickListener(this));
        this.okButton.setOnClickListener(new OkClickListener(this));
        this.clearButton.setOnClickListener(new ClearClickListener(this));
    }

    @Override
    public final void handleMenuItem(int screenId) {
    }

    @Override
    public final void setupMenu(Menu menu) {
    }

    @Override
    public final void refresh() {
    }

    /**
     * A reply carries a function id. 12671 sets the account and name, while 12772 and 12773 report
     * the declaration result. Any other id, or a null id, is ignored.
     */
    @Override
    public final void handleResponse(NetworkResponse response) {
        TradePacket[] packets = response.getTradePackets();
        // No packets means the request got no reply. Only request id 5, the value submitDeclare
        // passes to sendRequest, shows a warning to check today's orders, because the declaration
        // may already have gone through.
        if (packets == null) {
            int errorId = response.getRequestId();
            if (errorId == 5) {
                showMessage("  网络连接异常，请查询今日委托，检查本次委托是否成功提交。");
                return;
            }
            return;
        }
        // The raw bytes of the first packet are logged before parsing; any further packets are not
        // read.
        TradeLog.log(packets[0].getData());
        TradeMessage message = TradeMessage.parse(packets[0].getData());
        if (message.getFunctionId() != null) {
            switch (Integer.parseInt(message.getFunctionId())) {
                case 12671:
                    if (message.isSuccess()) {
                        int i;
                        // Field 1021 is compared with column 0 of each account row, and field 1037
                        // becomes the security name. A null 1021 or a null table leaves the
                        // spinner as it was, but the name is still set.
                        String account = message.getString(0, "1021");
                        // An account flagged "1" wins; otherwise the first matching account is selected
                        if (ShAndHkTradeMenu.marketType == 0) {
                            if (!(account == null || ShAndHkTradeMenu.accounts == null)) {
                                boolean select = false;
                                int count = ShAndHkTradeMenu.accounts.length;
                                i = 0;
                                while (i < count) {
                                    // Example: with rows [T,a,null] and [T,b,"1"] and account T,
                                    // this pass selects 0, then 1, and stops with select true.
                                    // With no flagged row, the pass ends on the last match, so the
                                    // second pass resets the selection to the first match.
                                    if (ShAndHkTradeMenu.accounts[i][0].equals(account)) {
                                        String externalAccountIdentify = ShAndHkTradeMenu.accounts[i][2];
                                        if (externalAccountIdentify == null || !externalAccountIdentify.equals("1")) {
                                            this.accountSpinner.setSelection(i);
                                        } else {
                                            this.accountSpinner.setSelection(i);
                                            select = true;
                                            break;
                                        }
                                    }
                                    i++;
                                }
                                if (!select) {
                                    i = 0;
                                    while (i < count) {
                                        if (ShAndHkTradeMenu.accounts[i][0].equals(account)) {
                                            this.accountSpinner.setSelection(i);
                                            break;
                                        }
                                        i++;
                                    }
                                }
                            }
                        } else if (ShAndHkTradeMenu.marketType == 1 && account != null && SgAndHkTradeMenu.accounts != null) {
                            boolean select2 = false;
                            int count2 = SgAndHkTradeMenu.accounts.length;
                            for (i = 0; i < count2; i++) {
                                if (SgAndHkTradeMenu.accounts[i][0].equals(account)) {
                                    String externalAccountIdentify2 = SgAndHkTradeMenu.accounts[i][2];
                                    if (externalAccountIdentify2 == null || !externalAccountIdentify2.equals("1")) {
                                        this.accountSpinner.setSelection(i);
                                    } else {
                                        this.accountSpinner.setSelection(i);
                                        select2 = true;
                                        break;
                                    }
                                }
                            }
                            if (!select2) {
                                for (i = 0; i < count2; i++) {
                                    if (SgAndHkTradeMenu.accounts[i][0].equals(account)) {
                                        this.accountSpinner.setSelection(i);
                                        break;
                                    }
                                }
                            }
                        }
                        // Runs for every successful reply, even when no account row matched.
                        this.codeNameEdit.setText(message.getString(0, "1037"));
                        return;
                    }
                    return;
                // Both ids are handled alike. On success, only a non-null contract number is shown
                // and clears the code. On failure, the reply's message is shown and the code is
                // cleared. The name, action code and quantity stay filled either way.
                case 12772:
                case 12773:
                    if (message.isSuccess()) {
                        String contractNo = message.getString(0, "1208");
                        if (contractNo != null) {
                            showMessage(contractNo);
                            clearCode();
                        }
                    } else {
                        showMessage(message.getMessage());
                        clearCode();
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Network errors get no handling here; the null-packet path in handleResponse is the only
     * failure feedback.
     */
    @Override
    public final void onNetworkError() {
    }

    @Override
    public final void release() {
    }

    /**
     * Acts on result code 100 only; the request code is not checked, and any other result changes
     * nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == 100) {
            this.stockCode = data.getExtras().getString("code");
            // stockCode is set first because queryStockAccount reads it. This query runs without
            // the progress bar.
            queryStockAccount(Boolean.valueOf(false));
            this.codeEdit.setText(this.stockCode);
            this.behaviorCodeEdit.setText(data.getExtras().getString("behaviorCode"));
            String bussType = data.getExtras().getString("bussType");
            int i;
            if (ShAndHkTradeMenu.marketType == 0) {
                int index = -1;
                // The loop does not break, so the last equal code wins; with distinct codes that
                // is the only match. Example: "H65" selects index 2.
                for (i = 0; i < this.bussCodesSh.length; i++) {
                    if (this.bussCodesSh[i].equals(bussType)) {
                        index = i;
                    }
                }
                if (index != -1) {
                    this.businessTypeSpinner.setSelection(index);
                    return;
                }
                return;
            } else if (ShAndHkTradeMenu.marketType == 1) {
                // The Sg list has no H65 entry. A code ending in "H65" maps to the H64 row, index
                // 1, because the check succeeds when i reaches "H64". "H66" selects index 2, and
                // an unknown code leaves the spinner as it was.
                int h65index = -1;
                for (i = 0; i < this.bussCodesSg.length; i++) {
                    if (this.bussCodesSg[i].equals(bussType) || (bussType.endsWith("H65") && this.bussCodesSg[i].equals("H64"))) {
                        h65index = i;
                        break;
                    }
                }
                if (h65index != -1) {
                    this.businessTypeSpinner.setSelection(h65index);
                    return;
                }
                return;
            } else {
                return;
            }
        }
    }

    /**
     * The cleared text passes through CodeTextWatcher, but an empty text is shorter than five, so
     * no query is sent.
     */
    final void clearCode() {
        this.codeEdit.setText("");
    }

    /**
     * Leaves the code, the account and the spinners untouched. init and the Clear button call it
     * together with clearCode.
     */
    final void clearFields() {
        this.codeNameEdit.setText("");
        this.behaviorCodeEdit.setText("");
        this.declareNumEdit.setText("");
    }

    /**
     * Builds function 12670 with the code in field 1036, fixed values for 1021 and 2315, and
     * marketType in 6738. The flag only chooses whether sendTradeRequest shows a progress bar.
     */
    private void queryStockAccount(Boolean isEnableProgressBar) {
        if (this.stockCode != null) {
            TradeMessage msg = TradeMessageUtil.create("12670").put("1036", this.stockCode).put("1021", "17").put("2315", "3");
            msg.put("6738", ShAndHkTradeMenu.marketType);
            sendTradeRequest(isEnableProgressBar.booleanValue(), new NetworkRequest(new TradePacket[]{new TradePacket(msg.toBytes())}, 21000, this.screenId), 2);
        }
    }

    /**
     * Maps a validation code to a toast. 0 means the code or action code is missing, and 1 means
     * the code is not five characters. 2 means there is no holder account, and 3 means the code,
     * action code or quantity is missing. Any other value shows nothing.
     */
    final void showMessage(int sign) {
        String msg = "";
        switch (sign) {
            case 0:
                msg = "请输入股票代码、行为代码。";
                break;
            case 1:
                msg = "请输入5位股票代码。";
                break;
            case 2:
                msg = "没有股东账号，无法完成委托。";
                break;
            case 3:
                msg = "请输入股票代码、行为代码、申报数量。";
                break;
            default:
                return;
        }
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    // Validates the input and asks the user to confirm the declaration
    static void confirmDeclare(BehaviorDeclare declare) {
        // The length check runs first, so an empty code gets message 1, never 0 or 3.
        if (declare.codeEdit.getText().length() < 5) {
            declare.showMessage(1);
            return;
        }
        // A query (value "2") needs only the code and the action code; declare and cancel also
        // need a quantity.
        if (declare.declareTypeValues[declare.declareTypeSpinner.getSelectedItemPosition()].equals("2")) {
            if (declare.codeEdit.getText().toString().equals("") || declare.behaviorCodeEdit.getText().toString().equals("")) {
                declare.showMessage(0);
                return;
            }
        } else if (declare.codeEdit.getText().toString().equals("") || declare.behaviorCodeEdit.getText().toString().equals("")
                || declare.declareNumEdit.getText().toString().equals("")) {
            declare.showMessage(3);
            return;
        }
        // For marketType 0 or 1, a missing or empty account table stops here with message 2; any
        // other value passes.
        if (ShAndHkTradeMenu.marketType == 0) {
            if (ShAndHkTradeMenu.accounts == null || ShAndHkTradeMenu.accounts.length == 0) {
                declare.showMessage(2);
                return;
            }
        } else if (ShAndHkTradeMenu.marketType == 1 && (SgAndHkTradeMenu.accounts == null || SgAndHkTradeMenu.accounts.length == 0)) {
            declare.showMessage(2);
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(declare);
        String text = "";
        if (ShAndHkTradeMenu.marketType == 0) {
            if (ShAndHkTradeMenu.accounts != null) {
                // The spinner position indexes the account table directly, which holds while the
                // adapter was built from this same table.
                text = "股东账号:" + ShAndHkTradeMenu.accounts[declare.accountSpinner.getSelectedItemPosition()][1] + "\n";
            }
        } else if (ShAndHkTradeMenu.marketType == 1 && SgAndHkTradeMenu.accounts != null) {
            text = "股东账号:" + SgAndHkTradeMenu.accounts[declare.accountSpinner.getSelectedItemPosition()][1] + "\n";
        }
        text = text + "证券代码:" + declare.codeEdit.getText().toString() + "\n";
        text = text + "证券名称:" + declare.codeNameEdit.getText().toString() + "\n";
        if (ShAndHkTradeMenu.marketType == 0) {
            text = text + "业务类型:" + declare.businessTypesSh[declare.businessTypeSpinner.getSelectedItemPosition()] + "\n";
        } else if (ShAndHkTradeMenu.marketType == 1) {
            text = text + "业务类型:" + declare.businessTypesSg[declare.businessTypeSpinner.getSelectedItemPosition()] + "\n";
        }
        text = text + "申报类型:" + declare.declareTypes[declare.declareTypeSpinner.getSelectedItemPosition()] + "\n";
        text = text + "公司行为代码:" + declare.behaviorCodeEdit.getText().toString() + "\n";
        // The quantity line appears only when the declare type is not a query, matching what
        // submitDeclare sends.
        if (!declare.declareTypeValues[declare.declareTypeSpinner.getSelectedItemPosition()].equals("2")) {
            text = text + "申报数量:" + declare.declareNumEdit.getText().toString() + "\n";
        }
        text = text + "是否确认申报？";
        // The negative button has no listener, so cancelling just closes the dialog; only the
        // positive one leads to submitDeclare.
        builder.setTitle("委托确认").setMessage(text)
                .setPositiveButton("确认", new ConfirmClickListener(declare)).setNegativeButton("取消", null).show();
    }

    // Sends the declaration request for the selected account
    static void submitDeclare(BehaviorDeclare declare) {
        // Repeats the account check from confirmDeclare, because this runs later from the dialog.
        // For marketType values other than 0 and 1 it is true.
        boolean hasAccount = ShAndHkTradeMenu.marketType == 0
                ? ShAndHkTradeMenu.accounts != null && ShAndHkTradeMenu.accounts.length != 0
                : ShAndHkTradeMenu.marketType != 1 || SgAndHkTradeMenu.accounts != null && SgAndHkTradeMenu.accounts.length != 0;
        if (hasAccount) {
            int declareType = declare.declareTypeSpinner.getSelectedItemPosition();
            int businessType = declare.businessTypeSpinner.getSelectedItemPosition();
            int account = declare.accountSpinner.getSelectedItemPosition();
            // A query sends an empty quantity, even if the hidden field still holds text.
            String declareNum = !declare.declareTypeValues[declareType].equals("2") ? declare.declareNumEdit.getText().toString() : "";
            String code = declare.codeEdit.getText().toString();
            // Field 1738 first gets the Sh code, and marketType 1 overwrites it below. Example:
            // position 2 under marketType 1 first puts "H65", then replaces it with
            // bussCodesSg[2], "H66".
            TradeMessage msg = TradeMessageUtil.create("12772").put("1036", code)
                    .put("6034", declare.behaviorCodeEdit.getText().toString()).put("1738", declare.bussCodesSh[businessType])
                    .put("6035", declare.declareTypeValues[declareType]).put("6036", declareNum).put("2315", "3");
            if (ShAndHkTradeMenu.marketType == 0) {
                msg.put("1021", ShAndHkTradeMenu.accounts[account][0])
                        .put("1019", ShAndHkTradeMenu.accounts[account][1]);
            } else if (ShAndHkTradeMenu.marketType == 1) {
                msg.put("1021", SgAndHkTradeMenu.accounts[account][0])
                        .put("1019", SgAndHkTradeMenu.accounts[account][1]);
                msg.put("1738", declare.bussCodesSg[businessType]);
            }
            // Sends the same marketType field that queryStockAccount sends.
            msg.put("6738", ShAndHkTradeMenu.marketType);
            // Sent through sendRequest with 5, the value handleResponse checks when a response
            // comes back without packets.
            declare.sendRequest(new NetworkRequest(new TradePacket[]{new TradePacket(msg.toBytes())}, 21000, declare.screenId), 5);
        }
    }

    // The quantity row is shown only for declare and cancel; a query sends no quantity.
    static final class DeclareTypeSelectedListener implements AdapterView.OnItemSelectedListener {
        private final BehaviorDeclare declare;

        DeclareTypeSelectedListener(BehaviorDeclare declare) {
            this.declare = declare;
        }

        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Runs on each selection; position 2, the query, hides the row and the others show it.
            declare.declareNumLayout.setVisibility(declare.declareTypeValues[position].equals("2") ? View.GONE : View.VISIBLE);
        }

        public void onNothingSelected(AdapterView<?> parent) {
        }
    }

    // A complete five-character code looks up its name and holder account (12670).
    static final class CodeTextWatcher implements TextWatcher {
        private final BehaviorDeclare declare;

        CodeTextWatcher(BehaviorDeclare declare) {
            this.declare = declare;
        }

        public void afterTextChanged(Editable s) {
            // Only a length of exactly 5 triggers a query, so one query with the progress bar goes
            // out each time a fifth character completes the code; shorter edits send nothing.
            if (s.length() == 5) {
                declare.stockCode = s.toString();
                declare.queryStockAccount(Boolean.valueOf(true));
            }
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }

    // Opens BehaviorInfo with the selected account and the typed code; a tapped row comes back
    // through onActivityResult.
    static final class SearchClickListener implements View.OnClickListener {
        private final BehaviorDeclare declare;

        SearchClickListener(BehaviorDeclare declare) {
            this.declare = declare;
        }

        public void onClick(View v) {
            // Uses the same table as the account spinner. With a missing table, or position -1,
            // which a Spinner reports when nothing is selected, only the code is passed on.
            String[][] accounts = ShAndHkTradeMenu.marketType == 1 ? SgAndHkTradeMenu.accounts : ShAndHkTradeMenu.accounts;
            int position = declare.accountSpinner.getSelectedItemPosition();
            Bundle extras = new Bundle();
            if (accounts != null && position >= 0 && position < accounts.length) {
                extras.putString("AccountType", accounts[position][0]);
                extras.putString("AccountCode", accounts[position][1]);
            }
            extras.putString("code", declare.codeEdit.getText().toString());
            // Request code 0 plays no part on return; onActivityResult looks only at the result
            // code.
            declare.startActivityForResult(new Intent(declare, BehaviorInfo.class).putExtras(extras), 0);
        }
    }

    static final class OkClickListener implements View.OnClickListener {
        private final BehaviorDeclare declare;

        OkClickListener(BehaviorDeclare declare) {
            this.declare = declare;
        }

        public void onClick(View v) {
            confirmDeclare(declare);
        }
    }

    static final class ClearClickListener implements View.OnClickListener {
        private final BehaviorDeclare declare;

        ClearClickListener(BehaviorDeclare declare) {
            this.declare = declare;
        }

        public void onClick(View v) {
            // Clears the other fields before the code; both leave the spinners and stockCode
            // unchanged.
            declare.clearFields();
            declare.clearCode();
        }
    }

    static final class ConfirmClickListener implements DialogInterface.OnClickListener {
        private final BehaviorDeclare declare;

        ConfirmClickListener(BehaviorDeclare declare) {
            this.declare = declare;
        }

        public void onClick(DialogInterface dialog, int which) {
            // Runs only after the user taps the positive button of the dialog built in
            // confirmDeclare.
            submitDeclare(declare);
        }
    }
}
