/*
 * Queries vote results through a trade request and shows them a page at a time in a trade table,
 * with an optional date range. init builds the view, picks the title and account pair by
 * ShAndHkTradeMenu.marketType, seeds the dates, then sends the first request through
 * requestVoteResults. handleResponse fills the table from the reply and keeps the paging counters.
 * onPageAction moves recordOffset and sends the request again. The date pickers and the query
 * button, wired through the nested listener classes, write back into this screen's fields and
 * restart the query at offset zero.
 */
package com.android.dazhihui.trade.f.shanghaiandhongkong;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.ScreenConfig;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.NetworkRequest;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.trade.protocol.TradeMessage;
import com.android.dazhihui.trade.protocol.TradeMessageUtil;
import com.android.dazhihui.trade.protocol.TradePacket;
import com.android.dazhihui.trade.f.TradeText;
import com.android.dazhihui.widget.CustomTitle;
import com.android.dazhihui.widget.TableLayoutTrade;
import com.caidazq.dzh.R;

import java.util.Calendar;

/**
 * The package-private fields (dates, picker values, voteTable, text fields) are written directly
 * by the nested static listener classes, which each hold a reference to this screen.
 */
public class VoteResultsList extends WindowsManager
{
    private CustomTitle titleBar;
    private TextView startDateBtn;
    private TextView endDateBtn;// 查询日期起止。
    private Button queryButton;
    /**
     * The default is replaced in init by a value derived from the screen height, and paging then
     * sets it to 10.
     */
    private int pageSize = ScreenConfig.defaultPageSize;// 每页大小。
    /**
     * Sent as field 1206 in every request. Zero means the query starts at the first record.
     */
    int recordOffset = 0;// 记录定位偏移量
    /**
     * Compared with recordOffset after each reply with rows to decide which end of the table to
     * trim.
     */
    private int lastOffset = 0;// 上一页的偏移量。
    TableLayoutTrade voteTable;// 表格控件。
    private String[] columnTitles = ShAndHkTradeMenu.voteColumnTitles;// 表格列抬头。
    /**
     * Indexed alongside columnTitles by the same column index, so this array must be at least as
     * long as the titles.
     */
    private String[] columnKeys = ShAndHkTradeMenu.voteColumnKeys;// 表格列字段关键字。
    protected int rowCount = 0;// 数据返回的行数。
    protected int totalCount = 0;// 总记录数（1289字段）。
    public String[][] cellValues = null;// 表格内容。
    public int[][] cellTypes = null;// 表格数据类型
    private int recordCount;// 总记录数
    private int pageCount;// 总页数
    private int currentPage;// 当前页号

    protected TradeMessage lastResult;// 前一次交易请求的返回结果。
    private String shareholderAccount;// 股东账号。
    private String secuAccount;// 证券账号。

    /**
     * Sent as field 1036. requestVoteResults blanks any value that is not exactly five characters
     * long.
     */
    private String stockCode;// 股票代码
    /**
     * 查询类型，来自Intent参数type。
     */
    private int queryType = 0;
    /**
     * 查询日期
     */
    EditText startDateText;
    EditText endDateText;
    /**
     * Sent as fields 1022/1023 only for marketType 1 with queryType 1. Set in init and again when
     * the query button passes validation.
     */
    String startDate;
    String endDate; 
    /**
     * Date picker state. Months are zero-based, as DatePickerDialog and Calendar use them, so the
     * text formatting adds 1.
     */
    int startYear;
    int startMonth;
    int startDay;
    int endYear;
    int endMonth;
    int endDay;
    /**
     * Made visible only for marketType 1 with queryType 1, the only case where the chosen dates
     * are sent.
     */
    LinearLayout searchLayout;
    /**
     * 是否初始化（设置开始日期和结束日期）
     */
    int initialized = 0;
    
 // 响应点击“开始日期”的Listener。
    private DatePickerDialog.OnDateSetListener startDateListener = new StartDateListener(this);
    
 // 响应点击“结束日期”的Listener。
    private DatePickerDialog.OnDateSetListener endDateListener = new EndDateListener(this);
    
    /**
     * Order matters here: the content view must be set before findViewById, the start text must be
     * filled before it is parsed, and the account pair must be loaded before requestVoteResults,
     * which sends nothing without it.
     */
    @Override
    public final void init()
    {
        setContentView(R.layout.hgt_voteinfo_layout);
        // 处理Bundle参数。
        Bundle bundle = getIntent().getExtras();
        if (bundle != null)
        {
            // A missing "type" extra leaves queryType at 0.
            queryType = bundle.getInt("type", 0);
        }
        // 定位组件。
        titleBar = (CustomTitle) findViewById(R.id.voteinfo_mainmenu_upbar);
        // For marketType 0 the title ignores queryType. For marketType 1, queryType 0 or 1 picks
        // the title, and any other value leaves the title unset.
        if (ShAndHkTradeMenu.marketType == 0)
        {
            titleBar.setTitle(ShAndHkTradeMenu.voteResultTitle);
        }
        else if (ShAndHkTradeMenu.marketType == 1)
        {
            if (queryType == 0)
            {
                titleBar.setTitle(SgAndHkTradeMenu.voteResultTitle);
            }
            else if (queryType == 1)
            {
                titleBar.setTitle(SgAndHkTradeMenu.voteHistoryTitle);
            }
        }
        searchLayout = (LinearLayout) findViewById(R.id.historysearch_layout01);
        if (ShAndHkTradeMenu.marketType == 1 && queryType == 1)
        {
            searchLayout.setVisibility(View.VISIBLE);
        }
        // 填写表格标题。
        voteTable = (TableLayoutTrade) findViewById(R.id.voteInfo_framelayout);
        // The headers are set before initColumns, and the first title becomes the fixed column.
        voteTable.setHeaders(columnTitles);
        voteTable.initColumns();
        voteTable.setFixedColumn(columnTitles[0]);
        voteTable.clearRows();
        voteTable.setTotalCount(ScreenConfig.initialTotalCount);
        // Integer division rounds down, so if contentHeight is 500 and rowHeight is 50 the page size
        // is 10. A rowHeight of 0 would throw here.
        pageSize = ScreenConfig.contentHeight / ScreenConfig.rowHeight;
        // 查询开始日期和结束日期控件
        startDateBtn = (TextView) findViewById(R.id.sd_btn);
        endDateBtn = (TextView) findViewById(R.id.ed_btn);
        
        startDateText = (EditText) findViewById(R.id.historysearch_et1);
        endDateText = (EditText) findViewById(R.id.historysearch_et2);
        queryButton = (Button) findViewById(R.id.historysearch_button1);
        // The first time, the range runs from TradeMessageUtil.getDate(-7) to today. Otherwise the
        // text already in the fields is kept.
        if (initialized == 0)
        {
            startDate = TradeMessageUtil.getDate(-7);
            endDate = TradeMessageUtil.getToday();
            // 加载查询起止日期
            startDateText.setText(startDate);
            endDateText.setText(endDate);
        }
        else
        {
            startDate = startDateText.getText().toString();
            endDate = endDateText.getText().toString();
        } 

        startDateText.setOnClickListener(new StartDateClickListener(this));

        endDateText.setOnClickListener(new EndDateClickListener(this));

        queryButton.setOnClickListener(new QueryClickListener(this));

        // 当前日期，结束日期用。
        Calendar cal = Calendar.getInstance();
        // 起始日期取自开始日期输入框。
        startYear = Integer.valueOf(startDateText.getText().toString().substring(0, 4));
        // The text is read as year in characters 0-3, month in 4-5 and day in 6-7, so it must hold
        // at least eight characters. For example, "03" in characters 4-5 gives month index 2,
        // which the picker shows as March.
        startMonth = Integer.valueOf(startDateText.getText().toString().substring(4, 6)) - 1;
        startDay = Integer.valueOf(startDateText.getText().toString().substring(6, 8));// 结束日期：当前日期。
        // The end picker is seeded with today's date from Calendar, not from the end text field.
        endYear = cal.get(Calendar.YEAR);
        endMonth = cal.get(Calendar.MONTH);
        endDay = cal.get(Calendar.DAY_OF_MONTH);

        // 获取股东代码和股票账号
        if (ShAndHkTradeMenu.marketType == 0)
        {
            // loadAccounts is tried once when the array is null. If it stays null, both account
            // fields stay null and requestVoteResults shows a toast instead of sending.
            if (ShAndHkTradeMenu.accounts == null)
            {
                ShAndHkTradeMenu.loadAccounts();
            }
            if (ShAndHkTradeMenu.accounts != null)
            {
                // Uses only the first account row: column 0 is the shareholder code and column 1
                // is the securities account.
                shareholderAccount = ShAndHkTradeMenu.accounts[0][0]; // 股东代码。
                secuAccount = ShAndHkTradeMenu.accounts[0][1]; // 证券账户。
            }
        }
        else if (ShAndHkTradeMenu.marketType == 1)
        {
            if (SgAndHkTradeMenu.accounts == null)
            {
                SgAndHkTradeMenu.loadAccounts();
            }
            if (SgAndHkTradeMenu.accounts != null)
            {
                shareholderAccount = SgAndHkTradeMenu.accounts[0][0]; // 股东代码。
                secuAccount = SgAndHkTradeMenu.accounts[0][1]; // 证券账户。
            }
        }
        stockCode = "";
        // 发送请求，查询结果。
        requestVoteResults();
    }
    
    @Override
    protected Dialog onCreateDialog(int id)
    {
        DatePickerDialog dialog = null;
        // Id 0 builds the start picker from startYear/startMonth/startDay, and id 1 builds the end
        // picker. Any other id returns null.
        switch (id)
        {
        case 0:// 开始日期。
            dialog = new DatePickerDialog(this, startDateListener, startYear, startMonth, startDay);
            dialog.setTitle("请选择开始日期");
            break;
        case 1: // 结束日期。
            dialog = new DatePickerDialog(this, endDateListener, endYear, endMonth, endDay);
            dialog.setTitle("请选择结束日期");
            break;
        }
        return dialog;
    }

    /**
     * 发起数据请求。
     */
    final void requestVoteResults()
    {
        // Both account values must be present. Otherwise the user gets a toast and no request is
        // sent.
        if (shareholderAccount != null && secuAccount != null)
        {
            // 查询交易编码，投票结果查询：12774。
            // 股票代码不是5位时置空。
            if (stockCode == null || stockCode.length() != 5)
            {
                stockCode = "";
            }

            // Carries the account pair, the stock code, the current recordOffset and pageSize,
            // plus a fixed value for field 2315.
            TradeMessage message = TradeMessageUtil.create("12774").put("1021", shareholderAccount).put("1019", secuAccount)
                    .put("1036", stockCode).put("1206", this.recordOffset).put("1277", pageSize).put("2315", "3");

            // marketType is sent in every request as field 6738.
            message.put("6738", ShAndHkTradeMenu.marketType);

            if (ShAndHkTradeMenu.marketType == 0)
            {
                // marketType 0 sends empty dates. For marketType 1, queryType 0 sends today for
                // both fields, queryType 1 sends the chosen range, and field 6035 is added for
                // every queryType.
                message.put("1022", "").put("1023", ""); // 起始日期和结束日期为空
            }
            else if(ShAndHkTradeMenu.marketType==1){
            	if(queryType==0)
            	{
            		message.put("1022", TradeMessageUtil.getToday()).put("1023", TradeMessageUtil.getToday());
            	}
            	else if(queryType==1)
            	{
            		message.put("1022", startDate).put("1023", endDate);
            	}
                    message.put("6035", "0");
                
            }

            // The message goes out as a single packet, and the reply comes back through
            // handleResponse.
            TradePacket[] packets = new TradePacket[1];
            packets[0] = new TradePacket(message.toBytes());
            NetworkRequest req = new NetworkRequest(packets, 21000, screenId);
            this.sendRequest(req, 2);

        }
        else
        {
            Toast.makeText(this, "没有股东账号，无法完成查询。", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * 用开始日期刷新开始日期输入框。
     */
    final void updateStartDateText()
    {
        // Builds yyyyMMdd, the form init's substring parse expects. For example, month index 0
        // becomes "01" and day 5 becomes "05".
        startDateText.setText(new StringBuilder().append(formatTwoDigits(startYear)).append(formatTwoDigits(startMonth + 1))
                .append(formatTwoDigits(startDay)));
    }

    /**
     * 用结束日期刷新结束日期输入框。
     */
    final void updateEndDateText()
    {
        endDateText.setText(new StringBuilder().append(formatTwoDigits(endYear)).append(formatTwoDigits(endMonth + 1))
                .append(formatTwoDigits(endDay)));
    }

    /**
     * 重新从第一条记录开始查询。
     */
    final void resetRecordOffset()
    {
        recordOffset = 0;
    }

    static String formatTwoDigits(int num)
    {
        // Pads single digits only: 7 gives "07", while 12 and a four-digit year are left
        // unchanged.
        return num >= 10 ? String.valueOf(num) : "0" + String.valueOf(num);
    }
    
    @Override
    public final void handleResponse(NetworkResponse response)
    {
        // Only the first packet of the reply is read.
        TradePacket[] packets = response.getTradePackets();
        if (packets != null)
        {

            // 第一个TradePacket数据：主结果。
            TradeMessage message = TradeMessage.parse(packets[0].getData());

            // A failed reply shows the server's message and leaves the table and paging state
            // unchanged.
            if (!message.isSuccess())
            {
                showMessage(message.getMessage());
            }
            else
            {
                // A reply without a function id is ignored.
                if (message.getFunctionId() == null)
                {
                    return;
                }
                switch (Integer.parseInt(message.getFunctionId()))
                {
                // Only replies with function id 12775 update the table. Every other id falls to
                // default and is ignored.
                case 12775:
                    // 获取行记录
                    rowCount = message.getRowCount();
                    // The break skips updateTable and the paging bookkeeping, so lastOffset and
                    // the page counters keep their previous values.
                    if (rowCount == 0)
                    {
                        voteTable.setEmptyText("-无记录-");
                        voteTable.postInvalidate();
                        break;
                    }
                    else if (rowCount > 0)
                    {
                        // 数据及类型
                        cellValues = new String[rowCount][columnTitles.length];
                        cellTypes = new int[rowCount][columnTitles.length];

                        // totalCount drives the page count and the guard in onRowClick. It
                        // is updated only by replies that carry rows.
                        totalCount = message.getInt("1289");
                        for (int i = 0; i < rowCount; i++)
                        {
                            for (int j = 0; j < columnTitles.length; j++)
                            {
                                // Reads field columnKeys[j] of record i.
                                cellValues[i][j] = message.getString(i, columnKeys[j]);
                            }
                        }
                        lastResult = message;
                        for (int i = 0; i < rowCount; i++)
                        {

                            // A cell's type depends only on its column index, so every row gets
                            // the same column colours.
                            cellTypes[i][0] = TradeMessageUtil.getColumnColor(0);
                            for (int j = 1; j < columnTitles.length; j++)
                            {
                                cellTypes[i][j] = TradeMessageUtil.getColumnColor(j);
                            }
                        }

                        // The table receives the server's total and the offset the rows begin at.
                        voteTable.setTotalCount(totalCount);
                        voteTable.setStartIndex(recordOffset);
                        voteTable.setColumnKeys(columnKeys);
                        voteTable.setData(cellValues, cellTypes);
                        voteTable.setMessage(message);
                    }
                    else
                    {
                        cellValues = null;
                        voteTable.clearRows();
                    }
                    voteTable.updateTable();

                    voteTable.invalidate();

                    this.recordCount = totalCount;
                    // Rounds up. For example, 25 records at 10 per page gives 2 + 1 = 3 pages, and
                    // 20 records gives exactly 2. A pageSize of 0 would throw here.
                    this.pageCount = this.recordCount / this.pageSize + (this.recordCount % this.pageSize == 0 ? 0 : 1);// 总页数
                    // Offset 20 with 10 per page gives page 3, and offset 0 gives page 1.
                    this.currentPage = (this.recordOffset == 0 ? 1 : this.recordOffset / this.pageSize + 1);
                    // Zero records still count as one page.
                    if (this.pageCount == 0)
                    {
                        this.pageCount = 1;
                    }

                    // Moving forward drops head rows once the table holds 50 or more, and moving
                    // back drops tail rows. A reply at the same offset keeps every row.
                    if (recordOffset != lastOffset)
                    {
                        if (recordOffset > lastOffset)
                        {
                            if (voteTable.getRowCount() >= 50)
                            {
                                voteTable.removeHeadRows();
                            }
                        }
                        else
                        {
                            voteTable.removeTailRows();
                        }
                    }
                    // Saved for the next reply's comparison.
                    lastOffset = recordOffset;
                    break;
                default:
                    break;
                }
            }
        }
    }

    @Override
    public final void refresh()
    {
        // voteTable is null until init runs.
        if (voteTable != null)
        {
            voteTable.postInvalidate();
        }        
    }

    @Override
    public final void onNetworkError()
    {
        
    }

    @Override
    public final void release()
    {
        
    }

    @Override
    public final void onPageAction(int condition)
    {
        // Condition 2 means the previous page and 3 the next page. Any other value does nothing.
        if (condition == 2)
        {// 上一页。
            // The check uses the last requested offset, not the table's first index.
            if (recordOffset == 0) // 当前显示第一页
            {
                return;
            }
            showTip(loadingTip);

            // Paging requests always use 10 rows, replacing the size derived from the screen in
            // init.
            pageSize = 10;
            // Steps back 10 rows from the first shown index, with a floor of 0. For example, first
            // index 25 gives 15, and first index 6 gives 0.
            recordOffset = (voteTable.getFirstIndex() - pageSize) > 0 ? voteTable.getFirstIndex() - pageSize : 0;
            requestVoteResults();
        }
        else if (condition == 3) // 下一页.
        {
            // 当前不是最后一页，往下翻一页。
            if (voteTable.getRows() != null && voteTable.hasNextPage())
            {
                showTip(loadingTip);

                // The next page starts one past the last shown index. For example, last index 29
                // gives offset 30.
                recordOffset = voteTable.getLastIndex() + 1;
                pageSize = 10;
                requestVoteResults();
            }
        }        
    }
    
    @Override
    public final void setupMenu(Menu menu)
    {
        
    }

    @Override
    public final void onRowClick()
    {
     // 没有交易记录，就不支持展开了。
        if (totalCount == 0)
        {
            return;
        }

        int row = voteTable.getSelectedIndex();
        int totalRows = voteTable.getRowCount();
        // A selected index of -1, or one outside the table's rows, is ignored.
        if (row < 0 || row >= totalRows)
        {
            return;
        }
        // Builds one "title: value" line per column, each preceded by a newline, and shows null
        // values as "-". The selected values must cover every title.
        String[] str = voteTable.getSelectedValues();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < this.columnTitles.length; i++)
        {
            String value = str[i];
            if (value == null)
            {
                value = "-";
            }
            sb.append("\n").append(columnTitles[i]).append(": ").append(value);
        }
        Bundle saveData = new Bundle();
        saveData.putString("str", sb.toString());
        // The text is passed to TradeText under the key "str".
        openScreen(TradeText.class, saveData);   
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Reports every touch that reaches the activity itself as handled.
        return true;
    }
    
    @Override
    public final void handleMenuItem(int id)
    {
        
    }

    public final void showDateError(int result)
    {
        // Code 0 means both fields are empty and 1 means a date is incomplete. Any other code,
        // including the 2 from the query button, means the start date is later than the end date.
        if (result == 0)
        {
            showMessage("　　起始日期和结束日期都必须填写。");
        }
        else if (result == 1)
        {
            showMessage("　　起始日期、结束日期未填写完整。");
        }
        else
        {
            showMessage("　　起始日期,不能比结束日期晚。");
        }
    }  

    // 开始日期选定：记下年月日并刷新开始日期输入框。
    static final class StartDateListener implements DatePickerDialog.OnDateSetListener
    {
        private final VoteResultsList screen;

        StartDateListener(VoteResultsList screen)
        {
            this.screen = screen;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
        {
            // Only the picker fields and the text change here. startDate is copied from the text
            // only when the query button passes validation.
            screen.startYear = year;
            screen.startMonth = monthOfYear;
            screen.startDay = dayOfMonth;
            // monthOfYear is stored zero-based, and updateStartDateText adds 1 when it formats the
            // text.
            screen.updateStartDateText();
        }
    }

    // 结束日期选定：记下年月日并刷新结束日期输入框。
    static final class EndDateListener implements DatePickerDialog.OnDateSetListener
    {
        private final VoteResultsList screen;

        EndDateListener(VoteResultsList screen)
        {
            this.screen = screen;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
        {
            screen.endYear = year;
            screen.endMonth = monthOfYear;
            screen.endDay = dayOfMonth;
            // The end picker's values are stored the same way and do not change startDate or
            // endDate until a query.
            screen.updateEndDateText();
        }
    }

    // 点击开始日期输入框：打开开始日期选择框（onCreateDialog id 0）。
    static final class StartDateClickListener implements View.OnClickListener
    {
        private final VoteResultsList screen;

        StartDateClickListener(VoteResultsList screen)
        {
            this.screen = screen;
        }

        @Override
        public void onClick(View v)
        {
            // Opens the dialog that onCreateDialog builds for id 0.
            screen.showDialog(0);
        }
    }

    // 点击结束日期输入框：打开结束日期选择框（onCreateDialog id 1）。
    static final class EndDateClickListener implements View.OnClickListener
    {
        private final VoteResultsList screen;

        EndDateClickListener(VoteResultsList screen)
        {
            this.screen = screen;
        }

        @Override
        public void onClick(View v)
        {
            // Opens the dialog that onCreateDialog builds for id 1.
            screen.showDialog(1);
        }
    }

    // 查询按钮：检查起止日期（showDateError 的三种情况），通过后从第一条记录重新查询。
    static final class QueryClickListener implements View.OnClickListener
    {
        private final VoteResultsList screen;

        QueryClickListener(VoteResultsList screen)
        {
            this.screen = screen;
        }

        @Override
        public void onClick(View v)
        {
            String start = screen.startDateText.getText().toString();
            String end = screen.endDateText.getText().toString();
            // Only both fields empty gives code 0. One empty field with the other filled fails the
            // length check and gives code 1.
            if (start.length() == 0 && end.length() == 0)
            {
                screen.showDateError(0);
            }
            else if (start.length() < 8 || end.length() < 8)
            {
                screen.showDateError(1);
            }
            else if (start.compareTo(end) > 0)
            {
                screen.showDateError(2);
            }
            else
            {
                // The dates are stored before requestVoteResults, which reads these fields.
                // Clearing the rows and resetting the offset makes the new range load from the
                // first record.
                screen.startDate = start;
                screen.endDate = end;
                screen.voteTable.clearRows(); // 新的日期范围：不留上次的行
                screen.resetRecordOffset();
                screen.requestVoteResults();
            }
        }
    }
}
