/*
 * Shows a list of eight labeled entries, opens a screen for the tapped one, and holds static title
 * and code arrays shared process-wide. Each of the eight array pairs matches one function id:
 * initFieldArrays gives any pair still null its built-in defaults, setFieldArrays replaces a pair
 * when its id matches, and appendPositionFields adds the same eight ids to field 1325 of a request
 * message. init fills the arrays, builds the list from menuItems and routes taps through
 * MenuClickListener to openFunction, which picks the target by label text.
 */
package com.android.dazhihui.trade;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.adapter.MenuAdapter;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.trade.protocol.TradeMessage;
import com.android.dazhihui.trade.f.FinancialProductEntrust;
import com.android.dazhihui.trade.f.FinancialQuiry;
import com.android.dazhihui.widget.CustomTitle;
import com.caidazq.dzh.R;

public class FinancialProductMenu extends WindowsManager {

    public static int pendingScreenId;
    /**
     * Each titles array lines up index by index with its codes array; all eight default pairs have
     * equal lengths, e.g. 32 product titles and 32 product codes.
     */
    public static String[] productTitles, productCodes, cancellableTitles, cancellableCodes, holdingTitles, holdingCodes,
            todayEntrustTitles, todayEntrustCodes, todayDealTitles, todayDealCodes,
            historyEntrustTitles, historyEntrustCodes, historyDealTitles, historyDealCodes, settlementTitles, settlementCodes;
    /**
     * openFunction compares the tapped text against these fields with equals, so changing a label
     * changes both the shown entry and the match; multiFinanceLabel is only the screen title.
     */
    public static String multiFinanceLabel = "多金理财";// 主界面标题
    public static String bankSubscribeLabel = "银行理财认购";
    public static String bankCancelLabel = "银行理财撤单";
    public static String balanceQueryLabel = "份额查询";
    public static String todayEntrustLabel = "当日委托";
    public static String todayDealLabel = "当日成交";
    public static String historyEntrustLabel = "历史委托";
    public static String historyDealLabel = "历史成交";
    public static String settlementLabel = "交割单";
    private CustomTitle titleBar;
    private String[] menuItems;
    {
        // Instance initializer reading the static labels when each menu is created; this order is
        // the list order, and a tap at position i selects menuItems[i].
        menuItems = new String[]{bankSubscribeLabel, bankCancelLabel, balanceQueryLabel,
                todayEntrustLabel, todayDealLabel,historyEntrustLabel, historyDealLabel, settlementLabel};
    }

    /**
     * A field that is already non-null, for instance one stored by setFieldArrays, is kept and
     * only null fields get defaults, so calling this again never overwrites earlier arrays.
     */
    public static void initFieldArrays() {
        productTitles = productTitles != null ? productTitles : new String[]{
                "产品代码", "产品名称", "产品公司代码", "产品公司名称", "状态说明", "风险名称", "发行价格", "发行面值", "基金昨日净值", "预计年收益率", "银行代码", "认购费率", "币种",
                "个人首次最低", "单日申购最高金额", "个人最低认购金额", "个人追加认购金额", "机构最低认购金额", "机构追加认购金额", "个人最低申购金额", "个人追加申购金额",
                "机构最低申购金额", "机构追加申购金额", "最大可申购比例", "机构首次最低金额", "募集开始日期","募集结束日期","产品成立日期","产品结束日期","最低募集金额","最高募集金额","产品期限"
        };
        // Codes pair with the titles above by position: the first title goes with "6002", the
        // second with "2363".
        productCodes = productCodes != null ? productCodes : new String[]{"6002", "2363", "6003",
                "2364", "1043", "1336", "1116", "2347", "1250", "2348", "1186", "2349",
                "1028", "2350", "2351", "2352", "2353", "2354", "2355", "2356", "2357",
                "2358", "2360", "2361", "2362", "2367", "2368", "2369", "2370", "2371",
                "2372", "2373"
        };
        cancellableTitles = cancellableTitles != null ? cancellableTitles : new String[]{
                "产品公司代码", "理财账号", "委托编号", "营业部代码", "资金帐号", "客户号", "产品代码", "产品名称", "币种", "买卖说明", "委托日期", "委托时间",
                "委托金额", "委托数量", "委托价格", "状态说明", "风险名称", "备注信息", "撤单回调参数"
        };
        cancellableCodes = cancellableCodes != null ? cancellableCodes : new String[]{"6003", "2365", "1042",
                "1005", "1017", "1016", "6002", "2363", "1028", "1027", "1038", "1039",
                "1044", "1040", "1041",
                "1043",
                "1336",
                "1273", "1800"
        };
        // Name and code titles come here in the opposite order to productTitles, and the codes
        // follow ("2363" before "6002"), so the positional pairing still holds.
        holdingTitles = holdingTitles != null ? holdingTitles
                : new String[]{
                "产品公司代码", "理财账号", "成交日期", "营业部代码", "资金帐号", "客户号", "产品名称", "产品代码", "币种", "委托编号", "当前份额", "可用份额","冻结数量","成本价格"
        };
        holdingCodes = holdingCodes != null ? holdingCodes : new String[]{"6003", "2365", "1045",
                "1005", "1017", "1016", "2363", "6002", "1028", "1042", "1110", "1098",
                "1052",
                "1062"
        };
        todayEntrustTitles = todayEntrustTitles != null ? todayEntrustTitles
                : new String[]{
                "产品公司代码", "理财账号", "委托编号", "营业部代码", "资金帐号", "客户号", "产品代码", "产品名称", "币种", "买卖说明", "委托日期", "委托时间",
                "委托金额", "委托数量", "委托价格", "状态说明", "风险名称", "可否撤单", "备注信息", "撤单回调参数"
        };
        // Same entries as the cancellable pair plus one title inserted before the remarks, with
        // "1214" at the matching position.
        todayEntrustCodes = todayEntrustCodes != null ? todayEntrustCodes : new String[]{"6003",
                "2365", "1042", "1005", "1017", "1016", "6002", "2363", "1028", "1027",
                "1038", "1039", "1044", "1040", "1041", "1043", "1336", "1214", "1273",
                "1800"
        };
        todayDealTitles = todayDealTitles != null ? todayDealTitles
                : new String[]{"产品公司代码", "理财账号", "委托编号", "营业部代码", "资金帐号", "客户号", "产品代码", "产品名称", "币种", "买卖说明", "委托日期", "委托时间",
                "委托金额", "委托数量", "委托价格", "状态说明", "风险名称", "备注信息"
        };
        todayDealCodes = todayDealCodes != null ? todayDealCodes : new String[]{"6003",
                "2365", "1042", "1005", "1017", "1016", "6002", "2363", "1028", "1027",
                "1038", "1039", "1044", "1040", "1041", "1043", "1336", "1273"
        };
        historyEntrustTitles = historyEntrustTitles != null ? historyEntrustTitles
                : new String[]{
                "产品公司代码", "理财账号", "委托编号", "营业部代码", "资金帐号", "客户号", "产品代码", "产品名称", "币种", "买卖说明", "委托日期", "委托时间",
                "委托金额", "委托数量", "委托价格", "状态说明", "风险名称"
        };
        historyEntrustCodes = historyEntrustCodes != null ? historyEntrustCodes : new String[]{"6003", "2365",
                "1042", "1005", "1017", "1016", "6002", "2363", "1028", "1027", "1038",
                "1039", "1044", "1040", "1041", "1043",
                "1336"
        };
        historyDealTitles = historyDealTitles != null ? historyDealTitles : new String[]{
                "产品公司代码", "理财账号", "委托编号", "营业部代码", "资金帐号", "客户号", "产品代码", "产品名称", "币种", "买卖说明", "委托日期", "委托时间",
                "委托金额", "委托数量", "委托价格", "状态说明", "风险名称"
        };
        historyDealCodes = historyDealCodes != null ? historyDealCodes : new String[]{"6003", "2365", "1042", "1005",
                "1017", "1016", "6002", "2363", "1028", "1027", "1038", "1039",
                "1044",
                "1040", "1041", "1043", "1336"
        };
        settlementTitles = settlementTitles != null ? settlementTitles : new String[]{
                "委托日期", "买卖说明", "产品公司代码", "理财账号", "产品代码", "产品名称", "成交价格", "成交数量", "成交金额", "成交时间", "成交编号", "备注信息"
        };
        settlementCodes = settlementCodes != null ? settlementCodes : new String[]{"1038", "1027",
                "6003", "2365", "6002", "2363", "1048", "1047", "1049", "1046",
                "1050",
                "1273"
        };
    }

    /**
     * 在1325字段中追加各界面功能号，并把数量加8
     */
    public static TradeMessage appendPositionFields(TradeMessage requestMessage) {
        // Field 1325 must start with a count and a comma; with no comma indexOf gives -1 and
        // substring(0, -1) throws, and a non-numeric count makes Integer.valueOf throw
        // NumberFormatException.
        String sub = requestMessage.get("1325");
        int split = sub.indexOf(",");
        String sizeStr = sub.substring(0, split);
        StringBuilder sb = new StringBuilder();
        String newField = "12605,12617,12611,12615,12625,12619,12627,12621";
        // Example: "3,a,b,c" becomes "11,a,b,c,12605,...,12621"; the added 8 equals the eight ids
        // in newField, which are exactly the ids setFieldArrays matches, so change them together.
        int newSize = Integer.valueOf(sizeStr) + 8;
        sub = sub.substring(split + 1, sub.length());
        sb.append(newSize).append(",");
        sb.append(sub).append(",");
        sb.append(newField);
        // The passed message is changed in place and the same object is returned.
        requestMessage.put("1325", sb.toString());
        return requestMessage;
    }

    /**
     * 根据functionId设置各界面字段
     */
    public static void setFieldArrays(String functrionId, String[] title, String[] ids) {
        // An unmatched id changes nothing; a match replaces both arrays of one pair with the given
        // references, and a null array lets a later initFieldArrays restore that default. A null
        // id throws at the first equals.
        if (functrionId.equals("12605")) {
            productTitles = title;
            productCodes = ids;
        } else if (functrionId.equals("12617")) {
            cancellableTitles = title;
            cancellableCodes = ids;
        } else if (functrionId.equals("12611")) {
            holdingTitles = title;
            holdingCodes = ids;
        } else if (functrionId.equals("12615")) {
            todayEntrustTitles = title;
            todayEntrustCodes = ids;
        } else if (functrionId.equals("12625")) {
            todayDealTitles = title;
            todayDealCodes = ids;
        } else if (functrionId.equals("12619")) {
            historyEntrustTitles = title;
            historyEntrustCodes = ids;
        } else if (functrionId.equals("12627")) {
            historyDealTitles = title;
            historyDealCodes = ids;
        } else if (functrionId.equals("12621")) {
            settlementTitles = title;
            settlementCodes = ids;
        }
    }

    /**
     * A null key throws at the first equals and an unknown label opens nothing. The subscribe
     * entry opens FinancialProductEntrust with no bundle; each other entry opens FinancialQuiry
     * with an int "screenId", each one less than an id matched in setFieldArrays (12616 and 12617,
     * 12610 and 12611).
     */
    public static void openFunction(WindowsManager wm, String key) {
        Bundle bundle;
        if (key.equals(bankSubscribeLabel)) {
            wm.openScreen(FinancialProductEntrust.class);
        } else if (key.equals(bankCancelLabel)) {
            bundle = new Bundle();
            bundle.putInt("screenId", 12616);
            wm.openScreen(FinancialQuiry.class,bundle);
        } else if (key.equals(balanceQueryLabel)) {
            bundle = new Bundle();
            bundle.putInt("screenId", 12610);
            wm.openScreen(FinancialQuiry.class,bundle);
        } else if (key.equals(todayEntrustLabel)) {
            bundle = new Bundle();
            bundle.putInt("screenId", 12614);
            wm.openScreen(FinancialQuiry.class,bundle);
        } else if (key.equals(todayDealLabel)) {
            bundle = new Bundle();
            bundle.putInt("screenId", 12624);
            wm.openScreen(FinancialQuiry.class,bundle);
        } else if (key.equals(historyEntrustLabel)) {
            bundle = new Bundle();
            bundle.putInt("screenId", 12618);
            wm.openScreen(FinancialQuiry.class,bundle);
        } else if (key.equals(historyDealLabel)) {
            bundle = new Bundle();
            bundle.putInt("screenId", 12626);
            wm.openScreen(FinancialQuiry.class,bundle);
        } else if (key.equals(settlementLabel)) {
            bundle = new Bundle();
            bundle.putInt("screenId", 12620);
            wm.openScreen(FinancialQuiry.class,bundle);
        }
    }

    /**
     * initFieldArrays runs first so every pair has values before this list exists; the adapter and
     * the click listener both use menuItems, so list positions index that array.
     */
    @Override
    public final void init() {
        initFieldArrays();
        setContentView(R.layout.trademenu_layout);
        titleBar = (CustomTitle) this.findViewById(R.id.mainmenu_upbar);
        titleBar.setTitle(multiFinanceLabel);
        ListView menu = (ListView) findViewById(R.id.TradeMenu_ListView);
        menu.setAdapter(new MenuAdapter(this, menuItems));
        menu.setOnItemClickListener(new MenuClickListener());
    }

    /**
     * The remaining WindowsManager hooks are empty, so this screen adds no menu options and does
     * nothing on responses, refresh, network errors or release.
     */
    @Override
    public final void handleMenuItem(int id) {

    }

    @Override
    public final void setupMenu(Menu menu) {

    }

    @Override
    public final void handleResponse(NetworkResponse response) {

    }

    @Override
    public final void refresh() {

    }

    @Override
    public final void onNetworkError() {

    }

    @Override
    public final void release() {

    }

    /**
     * Inner class so it can read this screen's menuItems; it passes the label at the tapped
     * position, not the position, to openFunction, with this screen as the WindowsManager that
     * opens the target.
     */
    private class MenuClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            openFunction(FinancialProductMenu.this, menuItems[position]);
        }
    }
}
