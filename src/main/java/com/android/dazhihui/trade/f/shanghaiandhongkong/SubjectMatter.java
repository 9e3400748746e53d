/*
 * Drives a paged query screen over the trade protocol, with the market chosen by
 * ShAndHkTradeMenu.marketType. init only builds views and registers listeners; the first pre-draw
 * of the code input sizes the page from the measured input, picks an account through initAccount
 * and sends the first requestQuery. Search clicks (search), page actions (onPageAction) and the
 * first load all change the shared offset and pageSize and then call requestQuery. handleResponse
 * turns each reply into cellTexts and cellStyles, passes them to resultTable, and uses offset
 * against lastOffset to decide which end of the table to trim.
 */
package com.android.dazhihui.trade.f.shanghaiandhongkong;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.dazhihui.ScreenConfig;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.NetworkRequest;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.trade.protocol.TradeLog;
import com.android.dazhihui.trade.protocol.TradeMessage;
import com.android.dazhihui.trade.protocol.TradeMessageUtil;
import com.android.dazhihui.trade.protocol.TradePacket;
import com.android.dazhihui.trade.f.TradeText;
import com.android.dazhihui.widget.CustomTitle;
import com.android.dazhihui.widget.TableLayoutTrade;
import com.caidazq.dzh.R;

/**
 * Screen that lists subject securities for the market chosen by ShAndHkTradeMenu.marketType (0 or
 * 1), shown as a paged table that can be filtered by a five-character code.
 */
public class SubjectMatter extends WindowsManager {
    /**
     * Set by initAccount to the first element of the market's first account row; while null,
     * requestQuery only shows a toast and sends nothing.
     */
    String accountCode;
    /**
     * Rewritten by requestQuery from the input on every query, and reduced to "" unless it is
     * exactly five characters long.
     */
    String stockCode;
    private Button searchButton;
    protected TradeMessage lastData;
    private LinearLayout inputLayout;
    private CustomTitle titleBar;
    private TableLayoutTrade resultTable;
    /**
     * recordCount, pageCount and currentPage are recomputed after each non-empty reply from
     * totalRecords, pageSize and offset.
     */
    private int recordCount;
    private int pageCount;
    private int currentPage;
    EditText codeInput;
    /**
     * Starts at the configured default, is replaced by refreshLayout with the number of rows that
     * fit below the input, and is fixed to 10 by page actions.
     */
    int pageSize = ScreenConfig.defaultPageSize;
    /**
     * Absolute index of the first record requested; sent under key "1206" and given to the table
     * as its start index.
     */
    private int offset = 0;
    /**
     * Offset of the last handled reply; handleResponse compares it with offset to tell whether
     * paging moved forward or backward.
     */
    private int lastOffset = 0;
    private String[] columnTitles = ShAndHkTradeMenu.subjectTitles;
    private String[] columnKeys = ShAndHkTradeMenu.subjectKeys;
    protected int rowCount = 0;
    /**
     * Total record count reported by the server, read from key "1289"; onRowClick does nothing
     * while it is 0.
     */
    protected int totalRecords = 0;
    /**
     * Rows by columns, in the order of columnTitles and columnKeys; rebuilt for every non-empty
     * reply.
     */
    public String[][] cellTexts = null;
    public int[][] cellStyles = null;
    /**
     * Makes the pre-draw listener run its setup once, since onPreDraw fires before every frame.
     */
    boolean initialized = false;

    /**
     * Builds the views only; no query is sent here, because the page size depends on the input's
     * measured height.
     */
    @Override
    public final void init() {
        setContentView(R.layout.hgt_subjectmatter_layout);
        this.titleBar = (CustomTitle) findViewById(R.id.subjectMatter_mainmenu_upbar);
        if (ShAndHkTradeMenu.marketType == 0) {
            this.titleBar.setTitle(ShAndHkTradeMenu.title);
        } else if (ShAndHkTradeMenu.marketType == 1) {
            this.titleBar.setTitle(SgAndHkTradeMenu.title);
        }
        this.inputLayout = (LinearLayout) findViewById(R.id.subjectMatter_inputCode);
        this.codeInput = (EditText) findViewById(R.id.subjectMatter_inputCodeEdt);
        this.searchButton = (Button) findViewById(R.id.subjectMatter_inputCodeBtn);
        this.codeInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
        // Defers the first layout and query until the input has been measured, which refreshLayout
        // needs.
        this.codeInput.getViewTreeObserver().addOnPreDrawListener(new InputPreDrawListener(this));
        this.codeInput.setHint("请输入证券代码");
        this.codeInput.setHintTextColor(Color.GRAY);
        this.resultTable = (TableLayoutTrade) findViewById(R.id.subjectMatter_framelayout);
        this.resultTable.setHeaders(this.columnTitles);
        this.resultTable.initColumns();
        // The first title is the fixed column, so it stays visible while the other columns scroll.
        this.resultTable.setFixedColumn(this.columnTitles[0]);
        this.resultTable.clearRows();
        this.resultTable.setTotalCount(ScreenConfig.initialTotalCount);
        this.codeInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
        this.codeInput.addTextChangedListener(new CodeTextWatcher(this));
        this.codeInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
        this.searchButton.setOnClickListener(new SearchClickListener(this));
    }

    /**
     * Resets the table and both offsets, so the next reply is treated as a fresh first page with
     * no trimming. Page size is the number of rows that fit below the input: for example a content
     * height of 800, an input height of 80 and a row height of 40 give 18 rows.
     */
    final void refreshLayout() {
        this.resultTable.clearRows();
        this.lastOffset = 0;
        this.offset = 0;
        this.pageSize = (ScreenConfig.contentHeight - this.codeInput.getMeasuredHeight()) / ScreenConfig.rowHeight;
        this.resultTable.relayout();
        this.resultTable.postInvalidate();
    }

    @Override
    public final void refresh() {
        if (this.resultTable != null) {
            this.resultTable.postInvalidate();
        }
    }

    /**
     * Consumes every touch event that reaches the window.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    // 2 loads the previous page, 3 the next one
    @Override
    public final void onPageAction(int action) {
        // Going back is skipped on the first page (offset 0). The new offset is the table's first
        // index minus 10, floored at 0: a first index of 25 gives 15, and a first index of 6 gives
        // 0.
        if (action == 2) {
            if (this.offset != 0) {
                showTip(this.loadingTip);
                this.pageSize = 10;
                this.offset = this.resultTable.getFirstIndex() - this.pageSize > 0 ? this.resultTable.getFirstIndex() - this.pageSize : 0;
                requestQuery();
            }
        } else if (action == 3 && this.resultTable.getRows() != null && this.resultTable.hasNextPage()) {
            showTip(this.loadingTip);
            // Forward paging continues right after the last loaded row: a last index of 29
            // requests from 30.
            this.offset = this.resultTable.getLastIndex() + 1;
            this.pageSize = 10;
            requestQuery();
        }
    }

    @Override
    public final void onNetworkError() {
    }

    @Override
    public final void release() {
    }

    @Override
    public final void handleResponse(NetworkResponse response) {
        // Only the first packet is parsed; a failed reply shows the server message, and a reply
        // without a function id is ignored.
        TradePacket[] tPackets = response.getTradePackets();
        if (tPackets != null) {
            TradeLog.log(tPackets[0].getData());
            TradeMessage responseData = TradeMessage.parse(tPackets[0].getData());
            if (responseData.isSuccess()) {
                if (responseData.getFunctionId() != null) {
                    switch (Integer.parseInt(responseData.getFunctionId())) {
                        // Only replies with function id 12779 are handled; any other id leaves the
                        // table unchanged.
                        case 12779:
                            this.rowCount = responseData.getRowCount();
                            // An empty reply shows the no-record text and returns before the page
                            // counts and lastOffset are updated.
                            if (this.rowCount == 0) {
                                this.resultTable.setEmptyText("-无记录-");
                                this.resultTable.postInvalidate();
                                return;
                            } else if (this.rowCount > 0) {
                                this.cellTexts = new String[this.rowCount][this.columnTitles.length];
                                this.cellStyles = new int[this.rowCount][this.columnTitles.length];
                                this.totalRecords = responseData.getInt("1289");
                                for (int i = 0; i < this.rowCount; i++) {
                                    for (int j = 0; j < this.columnTitles.length; j++) {
                                        // Each cell is looked up by row index and by the column
                                        // key that sits at the same position as its title.
                                        this.cellTexts[i][j] = responseData.getString(i, this.columnKeys[j]);
                                    }
                                }
                                this.lastData = responseData;
                                for (int i2 = 0; i2 < this.rowCount; i2++) {
                                    // Each cell's colour depends only on its column index, so
                                    // every row shares one column palette.
                                    this.cellStyles[i2][0] = TradeMessageUtil.getColumnColor(0);
                                    for (int j2 = 1; j2 < this.columnTitles.length; j2++) {
                                        this.cellStyles[i2][j2] = TradeMessageUtil.getColumnColor(j2);
                                    }
                                }
                                this.resultTable.setTotalCount(this.totalRecords);
                                // Rows are placed at their absolute record index, so the table can
                                // join pages that were loaded one after another.
                                this.resultTable.setStartIndex(this.offset);
                                this.resultTable.setColumnKeys(this.columnKeys);
                                this.resultTable.setData(this.cellTexts, this.cellStyles);
                                this.resultTable.setMessage(responseData);
                            } else {
                                this.cellTexts = null;
                                this.resultTable.clearRows();
                            }
                            this.resultTable.updateTable();
                            this.resultTable.invalidate();
                            this.recordCount = this.totalRecords;
                            // Page count is rounded up: 23 records with pageSize 10 give 2 pages
                            // plus 1 for the remainder, so 3. An offset of 30 gives current page
                            // 30 / 10 + 1 = 4.
                            this.pageCount = this.recordCount / this.pageSize;
                            if (this.recordCount % this.pageSize != 0) {
                                this.pageCount++;
                            }
                            this.currentPage = this.offset == 0 ? 1 : (this.offset / this.pageSize) + 1;
                            // With a total of 0 there is still one page to show.
                            if (this.pageCount == 0) {
                                this.pageCount = 1;
                            }
                            // When paging forward with 50 or more rows loaded, head rows are
                            // dropped; paging backward drops tail rows. A repeated offset, such as
                            // after refreshLayout where both are 0, trims nothing.
                            if (this.offset != this.lastOffset) {
                                if (this.offset > this.lastOffset) {
                                    if (this.resultTable.getRowCount() >= 50) {
                                        this.resultTable.removeHeadRows();
                                    }
                                } else {
                                    this.resultTable.removeTailRows();
                                }
                            }
                            this.lastOffset = this.offset;
                            return;
                        default:
                            return;
                    }
                }
                return;
            }
            showMessage(responseData.getMessage());
        }
    }

    @Override
    public final void setupMenu(Menu menu) {
    }

    @Override
    public final void handleMenuItem(int state) {
    }

    /**
     * Builds one "\ntitle: value" line per column from the selected row, with "-" for null values,
     * and opens TradeText with the text under "str". Clicks outside the loaded rows are ignored.
     */
    @Override
    public final void onRowClick() {
        if (this.totalRecords != 0) {
            int pos = this.resultTable.getSelectedIndex();
            int size = this.resultTable.getRowCount();
            if (pos >= 0 && pos < size) {
                String[] s = this.resultTable.getSelectedValues();
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < this.columnTitles.length; i++) {
                    String str = s[i];
                    if (str == null) {
                        str = "-";
                    }
                    sb.append("\n").append(this.columnTitles[i]).append(": ").append(str);
                }
                Bundle b = new Bundle();
                b.putString("str", sb.toString());
                openScreen(TradeText.class, b);
            }
        }
    }

    /**
     * Sends one query for the current account, code filter, offset and pageSize, tagged with
     * marketType under "6738". With no account, only the toast is shown.
     */
    final void requestQuery() {
        if (this.accountCode == null) {
            showNoAccountToast();
            return;
        }
        this.stockCode = this.codeInput.getText().toString();
        // A partial code is not sent; the empty string goes out in its place.
        if (this.stockCode == null || this.stockCode.length() != 5) {
            this.stockCode = "";
        }
        TradeMessage requestData = TradeMessageUtil.create("12778").put("1021", this.accountCode).put("1036", this.stockCode).put("1206", this.offset).put("1277", this.pageSize).put("2315", "3");
        requestData.put("6738", ShAndHkTradeMenu.marketType);
        TradePacket[] packets = new TradePacket[]{new TradePacket(requestData.toBytes())};
        // The reply comes back through handleResponse.
        sendRequest(new NetworkRequest(packets, 21000, this.screenId), 2);
    }

    final void showNoAccountToast() {
        Toast.makeText(this, "没有股东账号，无法完成搜索。", Toast.LENGTH_SHORT).show();
    }

    static void markInitialized(SubjectMatter matter) {
        matter.initialized = true;
    }

    // Picks the first account of the current market and runs the first query
    static void initAccount(SubjectMatter matter) {
        // Loads the market's account list on first use, then takes element 0 of the first row as
        // the account. An empty or missing list sets accountCode to null, so the query that
        // follows only shows the toast. A marketType other than 0 or 1 leaves accountCode as it
        // was.
        matter.getIntent().getExtras();
        if (ShAndHkTradeMenu.marketType == 0) {
            if (ShAndHkTradeMenu.accounts == null) {
                ShAndHkTradeMenu.loadAccounts();
            }
            if (ShAndHkTradeMenu.accounts != null && ShAndHkTradeMenu.accounts.length > 0) {
                String[] labels = new String[ShAndHkTradeMenu.accounts.length];
                for (int i = 0; i < labels.length; i++) {
                    labels[i] = new StringBuilder(String.valueOf(TradeMessageUtil.getAccountTypeName(ShAndHkTradeMenu.accounts[i][0])))
                            .append(" ").append(ShAndHkTradeMenu.accounts[i][1]).toString();
                }
                matter.accountCode = ShAndHkTradeMenu.accounts[0][0];
            } else {
                matter.accountCode = null;
            }
        } else if (ShAndHkTradeMenu.marketType == 1) {
            if (SgAndHkTradeMenu.accounts == null) {
                SgAndHkTradeMenu.loadAccounts();
            }
            if (SgAndHkTradeMenu.accounts != null && SgAndHkTradeMenu.accounts.length > 0) {
                String[] labels = new String[SgAndHkTradeMenu.accounts.length];
                for (int i = 0; i < labels.length; i++) {
                    labels[i] = new StringBuilder(String.valueOf(TradeMessageUtil.getAccountTypeName(SgAndHkTradeMenu.accounts[i][0])))
                            .append(" ").append(SgAndHkTradeMenu.accounts[i][1]).toString();
                }
                matter.accountCode = SgAndHkTradeMenu.accounts[0][0];
            } else {
                matter.accountCode = null;
            }
        }
        matter.stockCode = "";
        matter.requestQuery();
    }

    /**
     * Checks the menu's account list rather than accountCode before searching. It then hides the
     * keyboard, and refreshLayout resets offset to 0 so the filtered results start from the first
     * record.
     */
    static void search(SubjectMatter matter) {
        if (ShAndHkTradeMenu.marketType == 0) {
            if (ShAndHkTradeMenu.accounts == null || ShAndHkTradeMenu.accounts.length == 0) {
                matter.showNoAccountToast();
                return;
            }
        } else if (ShAndHkTradeMenu.marketType == 1 && (SgAndHkTradeMenu.accounts == null || SgAndHkTradeMenu.accounts.length == 0)) {
            matter.showNoAccountToast();
            return;
        }
        matter.stockCode = matter.codeInput.getText().toString();
        ((InputMethodManager) matter.getSystemService(INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(matter.codeInput.getWindowToken(), 0);
        matter.refreshLayout();
        matter.requestQuery();
    }

    // Measures the input once it is laid out, then picks the account and runs the first query.
    static final class InputPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
        private final SubjectMatter matter;

        InputPreDrawListener(SubjectMatter matter) {
            this.matter = matter;
        }

        /**
         * Returns true so the frame is always drawn; the setup runs only on the first call.
         */
        public boolean onPreDraw() {
            if (!matter.initialized) {
                markInitialized(matter);
                matter.refreshLayout();
                initAccount(matter);
            }
            return true;
        }
    }

    // Search is enabled only for a full five-character code.
    static final class CodeTextWatcher implements TextWatcher {
        private final SubjectMatter matter;

        CodeTextWatcher(SubjectMatter matter) {
            this.matter = matter;
        }

        /**
         * The input is capped at five characters, so the button is enabled only when that limit is
         * reached.
         */
        public void afterTextChanged(Editable s) {
            matter.searchButton.setEnabled(s.length() == 5);
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }

    /**
     * Forwards each click to search, which validates the accounts and restarts the query from
     * offset 0.
     */
    static final class SearchClickListener implements View.OnClickListener {
        private final SubjectMatter matter;

        SearchClickListener(SubjectMatter matter) {
            this.matter = matter;
        }

        public void onClick(View v) {
            search(matter);
        }
    }
}
