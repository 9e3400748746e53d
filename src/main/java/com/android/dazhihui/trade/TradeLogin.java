package com.android.dazhihui.trade;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.dazhihui.Globals;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.NetworkRequest;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.trade.protocol.CryptoUtil;
import com.android.dazhihui.trade.protocol.HashUtil;
import com.android.dazhihui.trade.protocol.TradeBuffer;
import com.android.dazhihui.trade.protocol.TradeMessage;
import com.android.dazhihui.trade.protocol.TradePacket;
import com.android.dazhihui.trade.protocol.TradeMessageUtil;
import com.android.dazhihui.trade.f.FundRiskEvaluation2;
import com.android.dazhihui.trade.f.HistoryQuiry;
import com.android.dazhihui.trade.screen.LoginExtraInfo;
import com.android.dazhihui.trade.f.MobileLogin;
import com.android.dazhihui.trade.screen.OptionGroup12190;
import com.android.dazhihui.trade.screen.OptionGroup12292;
import com.android.dazhihui.trade.screen.OptionGroup12344;
import com.android.dazhihui.trade.screen.OptionGroup12388;
import com.android.dazhihui.trade.screen.OptionGroup12436;
import com.android.dazhihui.trade.f.TransferQuiry;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.view.MainMenuScreen;
import com.android.dazhihui.widget.TaskBar;
import com.caidazq.dzh.R;

import java.util.ArrayList;
import java.util.List;

public class TradeLogin extends WindowsManager
{
    public static final String[] VALIDTIME_TYPE = { "无口令" };
    public static final String[] VALIDTIME_CODE = { "6" };
    static String[] accountTypeCodes;
    private static String[] accountTypeNames;
    public static String sessionKey;
    public static String lastAccount;
    public static String lastPassword;
    public static String customerId;
    public static String[] capitalHeaders = { "资金帐号", "帐户名称", "帐户类型", "币种", "资金余额", "可用资金", "冻结金额", "可取金额", "银行代码", "银行帐号", "银行余额" };
    public static String[] capitalKeys = { "1017", "1077", "1187", "1028", "1078", "1079", "1413", "1415", "1303", "1339", "1340" };
    public static boolean registerMode;
    static final int LOGIN_STATE_TRADE = 0;
    static final int LOGIN_STATE_MARGIN = 1;
    public static int loginState;
    public static int menuType = -1;
    public static boolean maskAccount = false;
    public static boolean saveAccount = true;
    public static String[] options11133 = null;
    public static String[] option11133Key = null;
    public static String[] options11105 = null;
    public static String[] option11105Key = null;
    public static String[] options11147 = null;
    public static String[] option11147Key = null;
    public static String[] options11135 = null;
    public static String[] option11135Key = null;
    public static String[] options11141 = null;
    public static String[] option11141Key = null;
    public static String[] options11143 = null;
    public static String[] option11143Key = null;
    public static String[] options11149 = null;
    public static String[] option11149Key = null;
    public static String[] options11151 = null;
    public static String[] option11151Key = null;
    public static String[] options11165 = null;
    public static String[] option11165Key = null;
    public static String[] options11125 = null;
    public static String[] option11125Key = null;
    public static String[] options11927 = null;
    public static String[] options11927Key = null;
    public static String[] options11917 = null;
    public static String[] options11917Key = null;
    public static String[] options12093 = null;
    public static String[] option12093Key = null;
    public static String[] options12097 = null;
    public static String[] option12097Key = null;
    public static String[] options12099 = null;
    public static String[] option12099Key = null;
    public static String[] options11909 = null;
    public static String[] option11909Key = null;
    public static String[] options11913 = null;
    public static String[] options11913Key = null;
    public static String[] options11907 = null;
    public static String[] option11907Key = null;
    public static String[] options11137 = null;
    public static String[] options11137Key = null;
    public static String[] options12075 = null;
    public static String[] options12075Key = null;
    public static String[] options12025 = null;
    public static String[] options12025Key = null;
    public static String[] options11153 = null;
    public static String[] option11153Key = null;
    public static String[] options12133 = null;
    public static String[] option12133Key = null;
    public static String[] options12131 = null;
    public static String[] option12131Key = null;
    public static String[] options12139 = null;
    public static String[] option12139Key = null;
    public static String[] options12143 = null;
    public static String[] option12143Key = null;
    public static String[] options12123 = null;
    public static String[] option12123Key = null;
    public static String[] options12127 = null;
    public static String[] option12127Key = null;
    public static String[] options12029 = null;
    public static String[] option12029Key = null;
    public static String[] options12141 = null;
    public static String[] option12141Key = null;
    public static String[] options12155 = null;
    public static String[] option12155Key = null;
    public static String[] options12153 = null;
    public static String[] option12153Key = null;
    public static String[] options12145 = null;
    public static String[] option12145Key = null;
    public static String[] options12051 = null;
    public static String[] option12051Key = null;
    public static String[] options12147 = null;
    public static String[] option12147Key = null;
    public static String[] options12149 = null;
    public static String[] option12149Key = null;
    public static String[] options12181 = null;
    public static String[] option12181Key = null;
    public static String[] options12253 = null;
    public static String[] option12253Key = null;
    public static String[] options12255 = null;
    public static String[] option12255Key = null;
    public static String[] options12327 = null;
    public static String[] option12327Key = null;
    public static String[] options12323 = null;
    public static String[] option12323Key = null;
    public static String[] options12325 = null;
    public static String[] option12325Key = null;
    public static String[] options12321 = null;
    public static String[] option12321Key = null;
    public static String[] options12557 = { "" };
    public static String[] option12557Key = { "" };

    EditText accountEdit;
    private ImageView dropdownArrow;
    AccountDropdown accountDropdown;
    EditText passwordEdit;
    EditText verifyEdit;
    private CheckBox protectCheck;
    private CheckBox saveCheck;
    private Button loginButton;
    Spinner verifyTypeSpinner;
    private int accountNum;
    AccountStore accountStore;
    String loginType;
    String accountExtra;
    String departCode;
    String departName;
    ArrayList tradeAccounts;
    ArrayList marginAccounts;
    private byte[] randomKey;
    private LinearLayout loginTypeLayout;
    private Button tradeButton;
    private Button marginButton;
    EditText departEdit;
    Spinner accountTypeSpinner;
    LinearLayout dropdownLayout;
    private final String[][] accountTypeTable = { { "0", "资金帐户" }, { "1", "客户号" }, { "3", "上海A股" }, { "5", "上海B股" }, { "2", "深圳A股" }, { "4", "深圳B股" }, { "9", "A股特别转让" }, { "10", "B股特别转让" } };
    private String[] accountTypeTableNames = { "资金帐户", "客户号", "上海A股", "上海B股", "深圳A股", "深圳B股", "A股特别转让", "B股特别转让" };
    private String[] accountTypeTableCodes = { "0", "1", "3", "5", "2", "4", "9", "10" };
    private boolean pendingAccountQuery = false;
    private boolean pendingOptionsQuery = false;
    public boolean companyNameLock = false;
    boolean spinnerSelectFlag = false;
    private String fundAccount = "";
    private String fundKey = "";
    boolean skipTypeQuery = false;

    final void openMobileLogin()
    {
        openScreen(MobileLogin.class);
        finish();
    }

    private void refreshAccountLists()
    {
        if (AccountStore.savedAccounts == null)
            return;
        int count = AccountStore.savedAccounts.length;
        tradeAccounts.removeAll(tradeAccounts);
        marginAccounts.removeAll(marginAccounts);

        for (int i = 0; i < count; i++)
        {
            String typeStr = AccountStore.savedAccounts[i][0];
            if (typeStr.equals(String.valueOf(LOGIN_STATE_TRADE)))
            {
                tradeAccounts.add(AccountStore.savedAccounts[i][2]);
            } else if (typeStr.equals(String.valueOf(LOGIN_STATE_MARGIN)))
            {
                marginAccounts.add(AccountStore.savedAccounts[i][2]);
            }
        }

        if (loginState == LOGIN_STATE_TRADE)
        {
            accountDropdown.setAccounts(tradeAccounts);
        } else if (loginState == LOGIN_STATE_MARGIN)
        {
            accountDropdown.setAccounts(marginAccounts);
        }
    }

    private void resetInputs()
    {
        departEdit.setText(departName);
        accountEdit.setText("");
        accountTypeSpinner.setSelection(0);
        passwordEdit.setText("");
        refreshAccountLists();
        registerMode = false;
    }

    final void selectTradeTab()
    {
        clearInputs();
        tradeButton.setBackgroundResource(R.drawable.button_down);
        tradeButton.setPadding(10, 10, 10, 10);
        tradeButton.setClickable(false);
        marginButton.setBackgroundResource(R.drawable.button_up);
        marginButton.setPadding(10, 10, 10, 10);
        marginButton.setClickable(true);
        loadAccountsByType(LOGIN_STATE_TRADE);
        accountDropdown.setAccounts(tradeAccounts);
        loginState = LOGIN_STATE_TRADE;
    }

    final void selectMarginTab()
    {
        clearInputs();
        marginButton.setBackgroundResource(R.drawable.button_down);
        marginButton.setPadding(10, 10, 10, 10);
        marginButton.setClickable(false);
        tradeButton.setBackgroundResource(R.drawable.button_up);
        tradeButton.setPadding(10, 10, 10, 10);
        tradeButton.setClickable(true);
        loadAccountsByType(LOGIN_STATE_MARGIN);
        accountDropdown.setAccounts(marginAccounts);
        loginState = LOGIN_STATE_MARGIN;
    }

    private void clearInputs()
    {
        accountEdit.setText("");
        accountTypeSpinner.setSelection(0);
        passwordEdit.setText("");
    }

    private void requestTradeInfo()
    {
        TradeMessage request = new TradeMessage("12010").put("1205", "13").put("1208", "0");
        TradePacket[] items = { new TradePacket(request.toBytes()) };
        sendRequest(new NetworkRequest(items, 21000, screenId), 4);
    }

    private void requestVerify()
    {
        TradeMessageUtil.clearSession();
        randomKey = TradePacket.randomBytes();
        TradeBuffer buffer = new TradeBuffer();
        buffer.writeBytes(TradePacket.encode("样例公司"));
        buffer.writeInt(0);
        buffer.writeBytes(TradePacket.encode(fundAccount));
        buffer.writeBytes(randomKey);
        int deviceCode = TradePacket.getDeviceCode();
        int mac = 2139062143;
        try
        {
            byte[] macBytes = { (byte) (deviceCode & 0xff), (byte) ((0xff00 & deviceCode) >> 8), (byte) ((0xff0000 & deviceCode) >> 16),
                    (byte) ((deviceCode & ~0xffffff) >> 24) };
            // zero bytes are replaced by 1 before the value is rebuilt
            for (int i = 0; i < macBytes.length; i++)
            {
                if (macBytes[i] == 0)
                {
                    macBytes[i] = 1;
                }
            }
            mac = macBytes[0] & 0xff | macBytes[1] << 8 & 0xff00 | macBytes[2] << 16 & 0xff0000 | macBytes[3] << 24 & ~0xffffff;
        } catch (Exception e)
        {
        }
        buffer.writeInt(mac);
        TradePacket[] items = { new TradePacket(13, buffer.toByteArray()) };
        sendRequest(new NetworkRequest(items, 20000, 3034), 6);
    }

    private void selectLoginAccount()
    {
        if (saveAccount)
        {
            // 如果有保存的账号，找到之前保存的账号，保存的账号数组到temp中，再将新输入的账号添加到0号
            // 删掉重复的
            if (AccountStore.savedAccounts == null)
            {
                AccountStore store = new AccountStore(this);
                store.close();
                // 创建数组
                AccountStore.savedAccounts = new String[1][6];
                if (loginState == LOGIN_STATE_TRADE)
                {
                    AccountStore.savedAccounts[0][0] = String.valueOf(LOGIN_STATE_TRADE);
                } else if (loginState == LOGIN_STATE_MARGIN)
                {
                    AccountStore.savedAccounts[0][0] = String.valueOf(LOGIN_STATE_MARGIN);
                }
                AccountStore.savedAccounts[0][1] = departCode;
                String account = accountEdit.getText().toString();
                AccountStore.savedAccounts[0][2] = account;
                String typeName = accountTypeSpinner.getSelectedItem().toString();
                String typeCode = getAccountTypeCode(typeName);
                departName = departEdit.getText().toString();
                AccountStore.savedAccounts[0][3] = typeCode;
                AccountStore.savedAccounts[0][4] = departName;
                AccountStore.savedAccounts[0][5] = typeName;
                store.save(39);
                store.close();
            } else
            {
                boolean flag = false;
                int i;
                for (i = 0; i < AccountStore.savedAccounts.length; i++)
                {
                    // 和已有的ID做对比判断是否重复，重复则break
                    if (accountEdit.getText().toString().equals(AccountStore.savedAccounts[i][2]))
                    {
                        flag = true;
                        break;
                    }
                }
                if (flag)
                {
                    final String departId = AccountStore.savedAccounts[i][0];
                    final String accountId = AccountStore.savedAccounts[i][2];
                    AccountStore store = new AccountStore(this);
                    store.close();
                    // 则将该ID那条记录放在temp数组的0号
                    String[][] sorted = new String[AccountStore.savedAccounts.length][3];
                    for (i = 0; i < sorted.length; i++)
                    {
                        if (departId.equals(AccountStore.savedAccounts[i][0]) && accountId.equals(AccountStore.savedAccounts[i][2]))
                            sorted[0] = AccountStore.savedAccounts[i];
                    }
                    i = 1;
                    for (int j = 0; j < sorted.length; j++)
                    {
                        // 依次复制
                        if (!departId.equals(AccountStore.savedAccounts[j][0]) || !accountId.equals(AccountStore.savedAccounts[j][2]))
                        {
                            sorted[i] = AccountStore.savedAccounts[j];
                            i += 1;
                        }
                    }
                    // 新数组-》原数组
                    AccountStore.savedAccounts = sorted;

                    store.save(39);
                    store.close();
                } else
                {
                    // 否则离开循环时i=账号数量
                    AccountStore store = new AccountStore(this);
                    store.close();
                    // 将已有的账号复制到一个list
                    List<String[]> alist = new ArrayList<String[]>();
                    for (i = 0; i < AccountStore.savedAccounts.length; i++)
                    {
                        alist.add(AccountStore.savedAccounts[i]);
                    }
                    AccountStore.savedAccounts = new String[alist.size() + 1][6];// 原来的加一条
                    for (i = 0; i < alist.size() + 1; i++)
                    {
                        if (i == 0)
                        {
                            if (loginState == LOGIN_STATE_TRADE)
                            {
                                AccountStore.savedAccounts[0][0] = String.valueOf(LOGIN_STATE_TRADE);
                            } else if (loginState == LOGIN_STATE_MARGIN)
                            {
                                AccountStore.savedAccounts[0][0] = String.valueOf(LOGIN_STATE_MARGIN);
                            }
                            AccountStore.savedAccounts[0][1] = departCode;
                            String account = accountEdit.getText().toString();
                            AccountStore.savedAccounts[0][2] = account;
                            String typeName = accountTypeSpinner.getSelectedItem().toString();
                            String typeCode = getAccountTypeCode(typeName);
                            departName = departEdit.getText().toString();
                            AccountStore.savedAccounts[0][3] = typeCode;
                            AccountStore.savedAccounts[0][4] = departName;
                            AccountStore.savedAccounts[0][5] = typeName;
                        } else
                        {
                            AccountStore.savedAccounts[i] = alist.get(i - 1);
                        }
                    }
                    store.save(39);
                    store.close();
                }
            }
        }
        registerMode = false;
        TradeMessageUtil.loggedIn = true;
        TradeScreenState.tabIndex = 0;
        clearScreenStack();
        if (loginState == LOGIN_STATE_MARGIN)
        {
            menuType = LOGIN_STATE_MARGIN;
            openScreen(MarginMenu.class);
        } else if (loginState == LOGIN_STATE_TRADE)
        {
            openScreen(TradeMenu.class);
            menuType = LOGIN_STATE_TRADE;
        }
        finish();
    }

    static void confirmDeleteAccount(TradeLogin login, String account)
    {
        int count = 0;
        String[][] remaining = new String[AccountStore.savedAccounts.length - 1][6];
        String typeName = "";
        for (int i = 0; i < AccountStore.savedAccounts.length; i++)
        {
            if (account.equals(AccountStore.savedAccounts[i][2]))
            {
                typeName = AccountStore.savedAccounts[i][5];
            } else
            {
                remaining[count] = AccountStore.savedAccounts[i];
                count++;
            }
        }
        String shown = maskAccount ? TradeMessageUtil.maskAccount(account) : account;
        new AlertDialog.Builder(login).setTitle("删除帐号")
                .setMessage("是否删除" + typeName + "--" + shown)
                .setPositiveButton("确定", new DeleteAccountConfirmListener(login, remaining)).setNegativeButton("取消", null).show();
    }

    private void showWarning(String msg)
    {
        new AlertDialog.Builder(this).setTitle(R.string.warn).setMessage(msg)
                .setPositiveButton(R.string.confirm, new WarningConfirmListener(this))
                .setOnCancelListener(new WarningCancelListener(this)).show();
    }

    private String getAccountTypeName(String code)
    {
        for (int i = 0; i < accountTypeTable.length; i++)
        {
            if ((accountTypeTable[i][0].equals(code)) || (accountTypeTable[i][1].equals(code)))
            {
                return accountTypeTable[i][1];
            }
        }
        return "无";
    }

    private static String cleanValue(String val)
    {
        return val.trim().replaceAll("\\r\\n", "").replace("\t", "").replace(" ", "");
    }

    private static int boundedCount(int value, int limit)
    {
        return Math.max(0, Math.min(value, limit));
    }

    static void updateDepartEdit(TradeLogin login)
    {
        if (login.companyNameLock)
        {
            login.departEdit.setText(login.departName);
            login.departEdit.setClickable(false);
            login.departEdit.setOnClickListener(null);
        } else
        {
            login.departEdit.setText("");
            login.departEdit.setClickable(true);
            login.departEdit.setHint("点击选择营业部");
            login.departEdit.setOnClickListener(new DepartPickClickListener(login));
        }
    }

    private void loadAccountsByType(int type)
    {
        if ((AccountStore.savedAccounts == null) || (registerMode))
            return;
        refreshAccountLists();
        int length = AccountStore.savedAccounts.length;
        for (int i = 0; i < length; i++)
        {
            String typeStr = String.valueOf(type);
            if (AccountStore.savedAccounts[i][0].equals(typeStr))
            {
                String accountStr = AccountStore.savedAccounts[i][2];
                if (maskAccount)
                {
                    accountEdit.setText(accountStr);
                    accountEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    protectCheck.setChecked(true);
                } else
                {
                    accountEdit.setText(accountStr);
                }
                String typeCode = AccountStore.savedAccounts[i][3];
                if (accountTypeCodes != null)
                {
                    int count = accountTypeCodes.length;
                    for (int j = 0; j < count; j++)
                    {
                        if (typeCode.equals(accountTypeCodes[j]))
                        {
                            accountTypeSpinner.setSelection(j);
                            spinnerSelectFlag = true;
                            break;
                        }
                    }
                }
                String departName = AccountStore.savedAccounts[i][4];
                departEdit.setText(departName);
                this.departCode = AccountStore.savedAccounts[i][1];
                return;
            }
        }
    }

    static boolean checkVerifyInput(TradeLogin login)
    {
        if (login.verifyEdit.isShown())
        {
            String input = login.verifyEdit.getText().toString();
            String verifyType = VALIDTIME_TYPE[login.verifyTypeSpinner.getSelectedItemPosition()];
            if (!verifyType.equals("无口令") && input.equals(""))
            {
                login.showMessage("请输入" + verifyType);
                return false;
            }
        }
        return true;
    }

    static boolean checkDepart(TradeLogin login)
    {
        boolean valid;
        if (login.departEdit.getText().toString().equals(""))
        {
            login.showMessage("请点击选择营业部");
            valid = false;
        } else
        {
            valid = true;
        }
        return valid;
    }

    static void sendLogin(TradeLogin login)
    {
        try
        {
            String account = login.accountEdit.getText().toString();
            String password = login.passwordEdit.getText().toString();
            String typeCode = login.getAccountTypeCode(login.accountTypeSpinner.getSelectedItem() != null ? login.accountTypeSpinner.getSelectedItem().toString() : "");
            String verifyText = login.verifyEdit.getText().toString();
            String verifyCode = VALIDTIME_CODE[login.verifyTypeSpinner.getSelectedItemPosition()];
            String verifyValue = VALIDTIME_TYPE[login.verifyTypeSpinner.getSelectedItemPosition()].equals("无口令") ? "" : verifyText;
            TradeMessage request = new TradeMessage("11100").put("1205", "13")
                    .put("1203", AccountStore.registeredUser[0]).put("1016", login.accountExtra == null ? account : login.accountExtra)
                    .put("1019", login.accountExtra != null ? login.accountExtra : account).put("1005", login.departCode == null ? "" : login.departCode)
                    .put("1030", password)
                    .put("1325",
                    "25,12133,12131,12139,12143,12123,12127,12029,12141,11125,12155,12153,12145,12051,12147,12149,12093,12097,12099,12181,12253,12255,12327,12323,12325,12321,")
                    .put("1329", AccountStore.configVersion).put("1330", "1").put("1552", "1").put("1021", typeCode).put("1202", "6.13").put("1332", verifyCode)
                    .put("1324", verifyValue);
            TradePacket[] items = { new TradePacket(request.toBytes()) };
            login.sendRequest(new NetworkRequest(items, 21000, login.screenId), 0);
        } catch (Exception e)
        {
            Log.e("TradeLogin", e.toString());
            login.showMessage("无法连接到服务器");
        }
    }

    static void sendExtendedLogin(TradeLogin login)
    {
        try
        {
            String account = login.accountEdit.getText().toString();
            String password = login.passwordEdit.getText().toString();
            String typeCode = login.getAccountTypeCode(login.accountTypeSpinner.getSelectedItem().toString());
            TradeMessage request = new TradeMessage("11100").put("1205", "13")
                    .put("1203", AccountStore.registeredUser[0]).put("1016", login.accountExtra == null ? account : login.accountExtra)
                    .put("1019", login.accountExtra != null ? login.accountExtra : account).put("1005", login.departCode == null ? "" : login.departCode)
                    .put("1030", password)
                    .put("1325",
                    "23,11105,11133,11135,11141,11143,11137,11147,11151,11125,11149,11917,11909,11913,11907,11165,12093,12099,12097,11927,12075,12025,11153,12557")
                    .put("1329", AccountStore.configVersion).put("1330", "1").put("1021", typeCode).put("1202", "6.13");
            // each block raises the count at the head of the 1325 list and appends further field names
            String fields = request.get("1325");
            int comma = fields.indexOf(",");
            String countText = fields.substring(0, comma);
            StringBuilder merged = new StringBuilder();
            StringBuilder extra = new StringBuilder();
            extra.append(OptionGroup12190.getFieldName(12190)).append(",");
            extra.append(OptionGroup12190.getFieldName(12194)).append(",");
            extra.append(OptionGroup12190.getFieldName(12198)).append(",");
            extra.append(OptionGroup12190.getFieldName(12206)).append(",");
            extra.append(OptionGroup12190.getFieldName(12208)).append(",");
            extra.append(OptionGroup12190.getFieldName(12210)).append(",");
            extra.append(OptionGroup12190.getFieldName(12216)).append(",");
            extra.append(OptionGroup12190.getFieldName(12218)).append(",");
            extra.append(OptionGroup12190.getFieldName(12220)).append(",");
            extra.append(OptionGroup12190.getFieldName(12214)).append(",");
            extra.append(OptionGroup12190.getFieldName(12284)).append(",");
            extra.append(OptionGroup12190.getFieldName(12286)).append(",");
            extra.append(OptionGroup12190.getFieldName(12288)).append(",");
            extra.append(OptionGroup12190.getFieldName(12290)).append(",");
            extra.append(OptionGroup12190.getFieldName(12328)).append(",");
            extra.append(OptionGroup12190.getFieldName(12340)).append(",");
            extra.append(OptionGroup12190.getFieldName(12202)).append(",");
            extra.append(OptionGroup12190.getFieldName(12248)).append(",");
            extra.append(OptionGroup12190.getFieldName(12410)).append(",");
            extra.append(OptionGroup12190.getFieldName(12406)).append(",");
            extra.append(OptionGroup12190.getFieldName(12402));
            int count = Integer.valueOf(countText);
            String rest = fields.substring(comma + 1, fields.length());
            merged.append(count + 21).append(",");
            merged.append(rest).append(",");
            request.put("1325", merged.append(extra).toString());

            String fields2 = request.get("1325");
            int comma2 = fields2.indexOf(",");
            String countText2 = fields2.substring(0, comma2);
            StringBuilder merged2 = new StringBuilder();
            StringBuilder extra2 = new StringBuilder();
            extra2.append(OptionGroup12292.getFieldName(12292)).append(",");
            extra2.append(OptionGroup12292.getFieldName(12294)).append(",");
            extra2.append(OptionGroup12292.getFieldName(12298)).append(",");
            extra2.append(OptionGroup12292.getFieldName(12300)).append(",");
            extra2.append(OptionGroup12292.getFieldName(12302)).append(",");
            extra2.append(OptionGroup12292.getFieldName(12310)).append(",");
            extra2.append(OptionGroup12292.getFieldName(12314)).append(",");
            extra2.append(OptionGroup12292.getFieldName(12316)).append(",");
            extra2.append(OptionGroup12292.getFieldName(12318)).append(",");
            extra2.append(OptionGroup12292.getFieldName(12382)).append(",");
            extra2.append(OptionGroup12292.getFieldName(12376));
            int count2 = Integer.valueOf(countText2);
            String rest2 = fields2.substring(comma2 + 1, fields2.length());
            merged2.append(count2 + 11).append(",");
            merged2.append(rest2).append(",");
            request.put("1325", merged2.append(extra2).toString());

            String fields3 = request.get("1325");
            int comma3 = fields3.indexOf(",");
            String countText3 = fields3.substring(0, comma3);
            StringBuilder merged3 = new StringBuilder();
            StringBuilder extra3 = new StringBuilder();
            extra3.append(OptionGroup12388.getFieldName(12388)).append(",");
            extra3.append(OptionGroup12388.getFieldName(12390)).append(",");
            extra3.append(OptionGroup12388.getFieldName(12394)).append(",");
            extra3.append(OptionGroup12388.getFieldName(12396)).append(",");
            extra3.append(OptionGroup12388.getFieldName(12398)).append(",");
            extra3.append(OptionGroup12388.getFieldName(12400));
            int count3 = Integer.valueOf(countText3);
            String rest3 = fields3.substring(comma3 + 1, fields3.length());
            merged3.append(count3 + 6).append(",");
            merged3.append(rest3).append(",");
            request.put("1325", merged3.append(extra3).toString());

            String fields4 = request.get("1325");
            int comma4 = fields4.indexOf(",");
            String countText4 = fields4.substring(0, comma4);
            StringBuilder merged4 = new StringBuilder();
            StringBuilder extra4 = new StringBuilder();
            extra4.append(OptionGroup12344.getFieldName(12344)).append(",");
            extra4.append(OptionGroup12344.getFieldName(12346));
            int count4 = Integer.valueOf(countText4);
            String rest4 = fields4.substring(comma4 + 1, fields4.length());
            merged4.append(count4 + 2).append(",");
            merged4.append(rest4).append(",");
            request.put("1325", merged4.append(extra4).toString());

            FinancialProductMenu.appendPositionFields(request);
            TradeMessage riskRequest = RiskInformation.appendFields(request);
            String fields5 = riskRequest.get("1325");
            int comma5 = fields5.indexOf(",");
            String countText5 = fields5.substring(0, comma5);
            StringBuilder merged5 = new StringBuilder();
            StringBuilder extra5 = new StringBuilder();
            extra5.append(OptionGroup12436.getFieldName(12436)).append(",");
            extra5.append(OptionGroup12436.getFieldName(12438)).append(",");
            extra5.append(OptionGroup12436.getFieldName(12440));
            int count5 = Integer.valueOf(countText5);
            String rest5 = fields5.substring(comma5 + 1, fields5.length());
            merged5.append(count5 + 3).append(",");
            merged5.append(rest5).append(",");
            riskRequest.put("1325", merged5.append(extra5).toString());

            String verifyType = VALIDTIME_TYPE[login.verifyTypeSpinner.getSelectedItemPosition()];
            String verifyCode = VALIDTIME_CODE[login.verifyTypeSpinner.getSelectedItemPosition()];
            if (verifyType.equals("动态口令"))
            {
                riskRequest.put("1332", verifyCode);
                riskRequest.put("1324", login.verifyEdit.getText().toString());
            }
            TradePacket[] items = { new TradePacket(riskRequest.toBytes()) };
            login.sendRequest(new NetworkRequest(items, 21000, 3002), 0);
        } catch (Exception e)
        {
            Log.e("TradeLogin", e.toString());
            login.showMessage("无法连接到服务器");
        }
    }

    static void skipNextTypeQuery(TradeLogin login)
    {
        login.skipTypeQuery = true;
    }

    static void onAccountDeleted(TradeLogin login)
    {
        int count = AccountStore.savedAccounts.length;
        login.tradeAccounts.removeAll(login.tradeAccounts);
        login.marginAccounts.removeAll(login.marginAccounts);
        for (int i = 0; i < count; i++)
        {
            String typeStr = AccountStore.savedAccounts[i][0];
            if (typeStr.equals(String.valueOf(LOGIN_STATE_TRADE)))
            {
                login.tradeAccounts.add(AccountStore.savedAccounts[i][2]);
            } else if (typeStr.equals(String.valueOf(LOGIN_STATE_MARGIN)))
            {
                login.marginAccounts.add(AccountStore.savedAccounts[i][2]);
            }
        }
        if (loginState == LOGIN_STATE_TRADE)
        {
            login.accountDropdown.setAccounts(login.tradeAccounts);
        } else if (loginState == LOGIN_STATE_MARGIN)
        {
            login.accountDropdown.setAccounts(login.marginAccounts);
        }
        login.requestDepartInfo();
        login.accountEdit.setText(null);
    }

    public final void clearVerifyEdit()
    {
        if (verifyEdit != null && verifyEdit.isShown())
        {
            verifyEdit.setText("");
        }
    }

    public final void requestDepartInfo()
    {
        String user = AccountStore.registeredUser[0];
        String key = AccountStore.registeredUser[1];
        TradeMessage request = new TradeMessage("13008").put("2000", "").put("2002", user)
                .put("2007", key).put("32003", "-1");
        TradePacket[] items = { new TradePacket(request.toBytes()) };
        sendRequest(new NetworkRequest(items, 21000, 3034), 5);
    }

    @Override
    public final void init()
    {
        menuType = -1;
        screenId = 3002;
        accountStore = new AccountStore(this);
        accountStore.close();
        tradeAccounts = new ArrayList();
        marginAccounts = new ArrayList();
        String[] user = AccountStore.registeredUser;
        if (user != null && user.length != 0)
        {
            String fundAccount = user[0];
            String fundKey = user[1];
            if (fundAccount.equals("") || fundKey.equals(""))
            {
                openMobileLogin();
                return;
            }
        } else
        {
            openMobileLogin();
            return;
        }
        Intent intent = getIntent();
        if (intent != null)
        {
            Bundle bundle = intent.getExtras();
            if (bundle != null)
            {
                departCode = bundle.getString("depart");
                departName = bundle.getString("depart_hz");
                loginType = bundle.getString("type");
                accountExtra = bundle.getString("account");
                loginState = bundle.getInt("login_state", -1);
                registerMode = bundle.getBoolean("register", false);
            } else
            {
                departCode = "";
                departName = "";
            }
        }
        setContentView(R.layout.tradelogin_layout);
        loginTypeLayout = (LinearLayout) findViewById(R.id.loginType);
        loginTypeLayout.setVisibility(View.VISIBLE);
        tradeButton = (Button) findViewById(R.id.trade);
        marginButton = (Button) findViewById(R.id.margin);
        departEdit = (EditText) findViewById(R.id.depart);
        if (departName != null && !departName.equals(""))
        {
            departEdit.setText(departName);
        } else
        {
            departEdit.setHint("点击选择营业部");
        }
        accountTypeSpinner = (Spinner) findViewById(R.id.account_type);
        accountTypeSpinner.setOnItemSelectedListener(new AccountTypeSelectListener(this));
        dropdownLayout = (LinearLayout) findViewById(R.id.dropdown);
        accountEdit = (EditText) findViewById(R.id.account);
        accountEdit.addTextChangedListener(new AccountTextWatcher(this));
        if (accountExtra != null)
        {
            accountEdit.setText(accountExtra);
        }
        dropdownArrow = (ImageView) findViewById(R.id.down_ctrl);
        accountDropdown = new AccountDropdown(this);
        accountDropdown.setAnchorView(dropdownArrow);
        accountDropdown.setPickListener(new AccountPickListener(this));
        accountDropdown.setRemoveListener(new AccountRemoveListener(this));
        passwordEdit = (EditText) findViewById(R.id.pass);
        passwordEdit.setOnEditorActionListener(new PasswordActionListener(this));
        protectCheck = (CheckBox) findViewById(R.id.protect_account);
        saveCheck = (CheckBox) findViewById(R.id.save_account);
        loginButton = (Button) findViewById(R.id.login);
        tradeButton.setOnClickListener(new TradeTabClickListener(this));
        marginButton.setOnClickListener(new MarginTabClickListener(this));
        departEdit.setOnClickListener(new DepartEditClickListener(this));
        protectCheck.setOnCheckedChangeListener(new ProtectAccountCheckListener(this));
        saveCheck.setOnCheckedChangeListener(new SaveAccountCheckListener(this));
        if (saveAccount)
        {
            saveCheck.setChecked(true);
        } else
        {
            saveCheck.setChecked(false);
        }
        dropdownArrow.setOnClickListener(new DropdownArrowClickListener(this));
        verifyTypeSpinner = (Spinner) findViewById(R.id.extendspass_spinner);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, VALIDTIME_TYPE);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        verifyTypeSpinner.setAdapter(adapter);
        verifyTypeSpinner.setOnItemSelectedListener(new VerifyTypeSelectListener(this));
        verifyEdit = (EditText) findViewById(R.id.verify_edit);
        loginButton.setOnClickListener(new LoginClickListener(this));
        TaskBar taskBar = (TaskBar) findViewById(R.id.mainmenu_btnbar);
        taskBar.setLeftButton(-1);
        taskBar.setRightButton(-1);
        if (AccountStore.savedAccounts == null)
        {
            dropdownArrow.setVisibility(View.GONE);
        } else
        {
            accountNum = AccountStore.savedAccounts.length;
            if (accountNum == 0)
            {
                dropdownArrow.setVisibility(View.GONE);
            } else
            {
                AccountStore.brokerName = "样例公司";
            }
        }
        refreshAccountLists();
        this.fundAccount = user[0];
        this.fundKey = user[1];
        requestVerify();
    }

    @Override
    public final void handleMenuItem(int command)
    {

    }

    @Override
    public final void setupMenu(Menu menu)
    {

    }

    @Override
    public final void handleResponse(NetworkResponse response)
    {
        TradePacket[] items = response.getTradePackets();
        if (response.getRequestId() != -1369)
        {
            if (items == null)
            {
                if (response.getRequestId() == 0)
                {
                    showMessage("\u3000\u3000连接失败，请重试!");
                    TradeMessageUtil.setSession(null);
                }
            } else
            {
                if (response.getRequestId() == 4)
                {
                    TradeBuffer.decodeString(items[0].getData());
                    TradeMessage result = TradeMessage.parse(items[0].getData());
                    if (!result.isSuccess())
                    {
                        showMessage(result.getMessage());
                        accountTypeCodes = new String[accountTypeTableCodes.length];
                        accountTypeNames = new String[accountTypeTableNames.length];
                        accountTypeCodes = accountTypeTableCodes;
                        accountTypeNames = accountTypeTableNames;
                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, accountTypeNames);
                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        accountTypeSpinner.setAdapter(adapter);
                        return;
                    }
                    int rows = result.getRowCount();
                    accountTypeCodes = new String[rows];
                    accountTypeNames = new String[rows];
                    for (int i = 0; i < rows; i++)
                    {
                        accountTypeCodes[i] = result.getString(i, "1021");
                        accountTypeNames[i] = getAccountTypeName(accountTypeCodes[i]);
                    }
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, accountTypeNames);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    accountTypeSpinner.setAdapter(adapter);
                    if (registerMode)
                    {
                        resetInputs();
                    } else if (loginState == LOGIN_STATE_MARGIN)
                    {
                        selectMarginTab();
                    } else if (loginState == LOGIN_STATE_TRADE)
                    {
                        selectTradeTab();
                    }
                }
                if (response.getRequestId() == 5)
                {
                    String text = TradeBuffer.decodeString(items[0].getData());
                    TradeMessage result = TradeMessage.parse(text);
                    if (!result.isSuccess())
                    {
                        Toast toast = Toast.makeText(this, "\u3000\u3000验证失败。", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    } else
                    {
                        Globals.flag32003 = null;
                        Globals.value32002 = null;
                        int start = text.indexOf("\u000132003=");
                        if (start != -1)
                        {
                            start += 7;
                            int end = text.indexOf("\u0001", start);
                            if (end != -1 && end > start)
                            {
                                Globals.flag32003 = text.substring(start, end).trim();
                            }
                        }
                        int start2 = text.indexOf("\u000132002=");
                        if (start2 != -1)
                        {
                            start2 += 7;
                            int end2 = text.indexOf("\u0001", start2);
                            if (end2 != -1 && end2 > start2)
                            {
                                Globals.value32002 = text.substring(start2, end2).trim();
                            }
                        }
                        if (Globals.flag32003 != null && Globals.flag32003.equals("1"))
                        {
                            String code = "";
                            if (!result.isSuccess())
                            {
                                Log.e("RegionTable", "!dh.isOk");
                            } else if (result.getRowCount() == 0)
                            {
                                Log.e("RegionTable", "db.getRowCount =0 ");
                            } else
                            {
                                code = result.getString(0, "1005");
                                if (code == null)
                                {
                                    code = "";
                                }
                                result.getString(0, "1021");
                            }
                            departCode = code;
                            departName = "证券交易中心";
                            departEdit.setText(departName);
                            departEdit.setClickable(false);
                            departEdit.setOnClickListener(null);
                            companyNameLock = true;
                        } else
                        {
                            departEdit.setText(null);
                            departEdit.setHint("点击选择营业部");
                            departEdit.setClickable(true);
                            companyNameLock = false;
                        }
                        if (skipTypeQuery)
                        {
                            skipTypeQuery = false;
                        } else
                        {
                            requestTradeInfo();
                        }
                    }
                } else if (response.getRequestId() == 6)
                {
                    TradeBuffer buffer = new TradeBuffer(items[0].getData());
                    boolean ok = buffer.readBoolean();
                    byte[] check = buffer.readBytes(16);
                    byte[] encrypted = buffer.readBytes(16);
                    int keyId = buffer.readInt();
                    if (ok)
                    {
                        byte[] keyBytes = fundKey.getBytes();
                        byte[] seed = new byte[check.length + keyBytes.length + this.randomKey.length];
                        System.arraycopy(check, 0, seed, 0, check.length);
                        System.arraycopy(keyBytes, 0, seed, check.length, keyBytes.length);
                        System.arraycopy(this.randomKey, 0, seed, keyBytes.length + check.length, this.randomKey.length);
                        byte[] sessionBytes = HashUtil.hash(seed);
                        if (!TradePacket.isEqual(check, CryptoUtil.decrypt(encrypted, sessionBytes)))
                        {
                            showWarning("\u3000\u3000验证失败，请重新注册。");
                        } else
                        {
                            TradePacket.setKey(sessionBytes, keyId);
                            if (accountTypeCodes != null && accountTypeNames != null && Globals.flag32003 != null)
                            {
                                ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
                                        accountTypeNames);
                                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                accountTypeSpinner.setAdapter(adapter);
                                if (Globals.flag32003 != null && Globals.flag32003.equals("1"))
                                {
                                    departName = "证券交易中心";
                                    departEdit.setText(departName);
                                    departEdit.setClickable(false);
                                    departEdit.setOnClickListener(null);
                                    companyNameLock = true;
                                } else
                                {
                                    departEdit.setHint("点击选择营业部");
                                    departEdit.setClickable(true);
                                    companyNameLock = false;
                                }
                                if (loginState == LOGIN_STATE_MARGIN)
                                {
                                    selectMarginTab();
                                } else
                                {
                                    selectTradeTab();
                                }
                            } else if (!registerMode)
                            {
                                requestDepartInfo();
                            } else
                            {
                                requestTradeInfo();
                            }
                        }
                    } else
                    {
                        showWarning("\u3000\u3000验证失败，请重新注册。");
                    }
                } else
                {
                    if (response.getRequestId() == 0)
                    {
                        String text = TradeBuffer.decodeString(items[0].getData());
                        TradeMessage result = TradeMessage.parse(items[0].getData());
                        if (!result.isSuccess())
                        {
                            showMessage(result.getMessage());
                            TradeMessageUtil.setSession(null);
                            return;
                        }
                        Globals.loginTime = System.currentTimeMillis();
                        Globals.lastRequestTime = System.currentTimeMillis();
                        sessionKey = result.getString(0, "21010");
                        TradeMessageUtil.setSession(new TradeMessage(null).put("21010", sessionKey)
                                .put("1205", "13").put("1207", result.getString(0, "1207")).put("1203", AccountStore.registeredUser[0])
                                .put("1005", result.getString(0, "1005")).put("1016", result.getString(0, "1016"))
                                .put("1030", passwordEdit.getText().toString()).put("1750", "2"));
                        TradeMessageUtil.setKeys(result.getString(0, "1215"), result.getString(0, "1216"));
                        lastAccount = accountEdit.getText().toString();
                        lastPassword = passwordEdit.getText().toString();
                        departCode = result.getString(0, "1005");
                        customerId = result.getString(0, "1016");
                        result.getInt(0, "1249");
                        FundRiskEvaluation2.field1350 = result.getInt(0, "1350");
                        FundRiskEvaluation2.field1671 = result.getInt(0, "1671");
                        FundMenu.field1336 = result.getString(0, "1336");
                        FundMenu.field1322 = result.getString(0, "1322");
                        FundMenu.field1393 = result.getString(0, "1393");
                        FundMenu.field1580 = result.getString(0, "1580");
                        FundMenu.field1337 = result.getString(0, "1337");
                        if ((TransferQuiry.field1403 = result.getString(0, "1403")) == null)
                        {
                            TransferQuiry.field1403 = "1";
                        }
                        int transferFlag = result.getInt(0, "1563");
                        if (transferFlag != -1 && transferFlag != 0)
                        {
                            if (transferFlag == 1)
                            {
                                TransferMenu.needPassword = true;
                            }
                        } else
                        {
                            TransferMenu.needPassword = false;
                        }
                        if (result.getInt(0, "1562") == 0)
                        {
                            TransferMenu.balanceType = 0;
                        } else
                        {
                            TransferMenu.balanceType = 1;
                        }
                        TransferMenu.field1570 = result.getString(0, "1570");
                        LoginExtraInfo.field1755 = result.getString(0, "1755");
                        LoginExtraInfo.field1756 = result.getString(0, "1756");
                        if ((HistoryQuiry.field1402 = result.getString(0, "1402")) == null)
                        {
                            HistoryQuiry.field1402 = "1";
                        }
                        String version = result.getString(0, "1329");
                        if (version != null && !AccountStore.configVersion.equals(version))
                        {
                            AccountStore store = new AccountStore(getApplication());
                            store.close();
                            AccountStore.configVersion = version;
                            store.save(29);
                            store.close();
                        }
                        String optionFlags = result.getString(0, "1331");
                        if (optionFlags == null || optionFlags.length() == 0)
                        {
                            pendingAccountQuery = true;
                            pendingOptionsQuery = true;
                            return;
                        }
                        if (!optionFlags.substring(1, 2).equals("1"))
                        {
                            // cached option tables are used
                            for (int i = 0; i < AccountStore.optionNames.length; i++)
                            {
                                String name = AccountStore.optionNames[i];
                                String[] values = AccountStore.optionValues[i];
                                String[] keys = AccountStore.optionKeys[i];
                                if (name.equals("11133"))
                                {
                                    options11133 = values;
                                    option11133Key = keys;
                                } else if (name.equals("11105"))
                                {
                                    options11105 = values;
                                    option11105Key = keys;
                                } else if (name.equals("11147"))
                                {
                                    options11147 = values;
                                    option11147Key = keys;
                                } else if (name.equals("11135"))
                                {
                                    options11135 = values;
                                    option11135Key = keys;
                                } else if (name.equals("11141"))
                                {
                                    options11141 = values;
                                    option11141Key = keys;
                                } else if (name.equals("11143"))
                                {
                                    options11143 = values;
                                    option11143Key = keys;
                                } else if (name.equals("11149"))
                                {
                                    options11149 = values;
                                    option11149Key = keys;
                                } else if (name.equals("11151"))
                                {
                                    options11151 = values;
                                    option11151Key = keys;
                                } else if (name.equals("11165"))
                                {
                                    options11165 = values;
                                    option11165Key = keys;
                                } else if (name.equals("11125"))
                                {
                                    options11125 = values;
                                    option11125Key = keys;
                                } else if (name.equals("11927"))
                                {
                                    options11927 = values;
                                    options11927Key = keys;
                                } else if (name.equals("11917"))
                                {
                                    options11917 = values;
                                    options11917Key = keys;
                                } else if (name.equals("12093"))
                                {
                                    options12093 = values;
                                    option12093Key = keys;
                                } else if (name.equals("12097"))
                                {
                                    options12097 = values;
                                    option12097Key = keys;
                                } else if (name.equals("12099"))
                                {
                                    options12099 = values;
                                    option12099Key = keys;
                                } else if (name.equals("11909"))
                                {
                                    options11909 = values;
                                    option11909Key = keys;
                                } else if (name.equals("11913"))
                                {
                                    options11913 = values;
                                    options11913Key = keys;
                                } else if (name.equals("11907"))
                                {
                                    options11907 = values;
                                    option11907Key = keys;
                                } else if (name.equals("11137"))
                                {
                                    options11137 = values;
                                    options11137Key = keys;
                                } else if (name.equals("12075"))
                                {
                                    options12075 = values;
                                    options12075Key = keys;
                                } else if (name.equals("12025"))
                                {
                                    options12025 = values;
                                    options12025Key = keys;
                                } else if (name.equals("11153"))
                                {
                                    options11153 = values;
                                    option11153Key = keys;
                                } else if (name.equals("12557"))
                                {
                                    options12557 = values;
                                    option12557Key = keys;
                                } else if (name.equals("12133"))
                                {
                                    options12133 = values;
                                    option12133Key = keys;
                                } else if (name.equals("12131"))
                                {
                                    options12131 = values;
                                    option12131Key = keys;
                                } else if (name.equals("12139"))
                                {
                                    options12139 = values;
                                    option12139Key = keys;
                                } else if (name.equals("12143"))
                                {
                                    options12143 = values;
                                    option12143Key = keys;
                                } else if (name.equals("12123"))
                                {
                                    options12123 = values;
                                    option12123Key = keys;
                                } else if (name.equals("12127"))
                                {
                                    options12127 = values;
                                    option12127Key = keys;
                                } else if (name.equals("12029"))
                                {
                                    options12029 = values;
                                    option12029Key = keys;
                                } else if (name.equals("12141"))
                                {
                                    options12141 = values;
                                    option12141Key = keys;
                                } else if (name.equals("12155"))
                                {
                                    options12155 = values;
                                    option12155Key = keys;
                                } else if (name.equals("12153"))
                                {
                                    options12153 = values;
                                    option12153Key = keys;
                                } else if (name.equals("12145"))
                                {
                                    options12145 = values;
                                    option12145Key = keys;
                                } else if (name.equals("12051"))
                                {
                                    options12051 = values;
                                    option12051Key = keys;
                                } else if (name.equals("12147"))
                                {
                                    options12147 = values;
                                    option12147Key = keys;
                                } else if (name.equals("12149"))
                                {
                                    options12149 = values;
                                    option12149Key = keys;
                                } else if (name.equals("12181"))
                                {
                                    options12181 = values;
                                    option12181Key = keys;
                                } else if (name.equals("12253"))
                                {
                                    options12253 = values;
                                    option12253Key = keys;
                                } else if (name.equals("12255"))
                                {
                                    options12255 = values;
                                    option12255Key = keys;
                                } else if (name.equals("12327"))
                                {
                                    options12327 = values;
                                    option12327Key = keys;
                                } else if (name.equals("12323"))
                                {
                                    options12323 = values;
                                    option12323Key = keys;
                                } else if (name.equals("12325"))
                                {
                                    options12325 = values;
                                    option12325Key = keys;
                                } else if (name.equals("12321"))
                                {
                                    options12321 = values;
                                    option12321Key = keys;
                                }
                                OptionGroup12190.setOptions(name, values, keys);
                                OptionGroup12292.setOptions(name, values, keys);
                                OptionGroup12388.setOptions(name, values, keys);
                                OptionGroup12344.setOptions(name, values, keys);
                                RiskInformation.setOptions(name, values, keys);
                                FinancialProductMenu.setFieldArrays(name, values, keys);
                                OptionGroup12436.setOptions(name, values, keys);
                            }
                            int start = text.indexOf("\u000121000=");
                            int accountCount;
                            if (start != -1)
                            {
                                start += 7;
                                int valueStart = text.indexOf("\u000121000=", start) + 7;
                                int end = text.indexOf("\u0001", valueStart);
                                if (end != -1 && end > valueStart)
                                {
                                    accountCount = Functions.parseInt(text.substring(valueStart, end).trim());
                                } else
                                {
                                    accountCount = 0;
                                }
                            } else
                            {
                                accountCount = 0;
                            }
                            accountCount = boundedCount(accountCount, result.getRowCount() - 1);
                            String[][] holders = new String[accountCount][3];
                            for (int i = 0; i < accountCount; i++)
                            {
                                holders[i][0] = result.getString(i + 1, "1021");
                                holders[i][1] = result.getString(i + 1, "1019");
                                holders[i][2] = result.getString(i + 1, "1394");
                            }
                            TradeMessageUtil.accounts = holders;
                        } else
                        {
                            // the response carries fresh option tables after the account rows
                            int start = text.indexOf("\u000121000=");
                            int accountCount;
                            if (start != -1)
                            {
                                start += 7;
                                int valueStart = text.indexOf("\u000121000=", start) + 7;
                                int end = text.indexOf("\u0001", valueStart);
                                if (end != -1 && end > valueStart)
                                {
                                    accountCount = Functions.parseInt(text.substring(valueStart, end).trim());
                                } else
                                {
                                    accountCount = 0;
                                }
                            } else
                            {
                                accountCount = 0;
                            }
                            accountCount = boundedCount(accountCount, result.getRowCount() - 1);
                            int optionCount = boundedCount(result.getRowCount() - accountCount - 1, result.getRowCount());
                            AccountStore.optionNames = new String[optionCount];
                            AccountStore.optionValues = new String[optionCount][];
                            AccountStore.optionKeys = new String[optionCount][];
                            for (int i = 0; i < optionCount; i++)
                            {
                                String row = result.getString(i + accountCount + 1, "1326");
                                int comma = row.indexOf(",");
                                String name = row.substring(0, comma);
                                String rest = row.substring(comma + 1);
                                int comma2 = rest.indexOf(",");
                                String pairs = rest.substring(comma2 + 1);
                                int size = boundedCount(Integer.parseInt(rest.substring(0, comma2)), pairs.length());
                                String[] values = new String[size];
                                String[] keys = new String[size];
                                for (int j = 0; j < size; j++)
                                {
                                    int eq = pairs.indexOf("=");
                                    int colon = pairs.indexOf(":");
                                    int next = pairs.indexOf(",");
                                    values[j] = "";
                                    keys[j] = "";
                                    String key = pairs.substring(0, eq);
                                    values[j] = cleanValue(pairs.substring(eq + 1, colon));
                                    keys[j] = key;
                                    pairs = pairs.substring(next + 1);
                                }
                                if (name.equals("11133"))
                                {
                                    options11133 = values;
                                    option11133Key = keys;
                                } else if (name.equals("11105"))
                                {
                                    options11105 = values;
                                    option11105Key = keys;
                                } else if (name.equals("11147"))
                                {
                                    options11147 = values;
                                    option11147Key = keys;
                                } else if (name.equals("11135"))
                                {
                                    options11135 = values;
                                    option11135Key = keys;
                                } else if (name.equals("11141"))
                                {
                                    options11141 = values;
                                    option11141Key = keys;
                                } else if (name.equals("11143"))
                                {
                                    options11143 = values;
                                    option11143Key = keys;
                                } else if (name.equals("11149"))
                                {
                                    options11149 = values;
                                    option11149Key = keys;
                                } else if (name.equals("11151"))
                                {
                                    options11151 = values;
                                    option11151Key = keys;
                                } else if (name.equals("11165"))
                                {
                                    options11165 = values;
                                    option11165Key = keys;
                                } else if (name.equals("11125"))
                                {
                                    options11125 = values;
                                    option11125Key = keys;
                                } else if (name.equals("11927"))
                                {
                                    options11927 = values;
                                    options11927Key = keys;
                                } else if (name.equals("11917"))
                                {
                                    options11917 = values;
                                    options11917Key = keys;
                                } else if (name.equals("12093"))
                                {
                                    options12093 = values;
                                    option12093Key = keys;
                                } else if (name.equals("12097"))
                                {
                                    options12097 = values;
                                    option12097Key = keys;
                                } else if (name.equals("12099"))
                                {
                                    options12099 = values;
                                    option12099Key = keys;
                                } else if (name.equals("11909"))
                                {
                                    options11909 = values;
                                    option11909Key = keys;
                                } else if (name.equals("11913"))
                                {
                                    options11913 = values;
                                    options11913Key = keys;
                                } else if (name.equals("11907"))
                                {
                                    options11907 = values;
                                    option11907Key = keys;
                                } else if (name.equals("11137"))
                                {
                                    options11137 = values;
                                    options11137Key = keys;
                                } else if (name.equals("12075"))
                                {
                                    options12075 = values;
                                    options12075Key = keys;
                                } else if (name.equals("12025"))
                                {
                                    options12025 = values;
                                    options12025Key = keys;
                                } else if (name.equals("11153"))
                                {
                                    options11153 = values;
                                    option11153Key = keys;
                                } else if (name.equals("12557"))
                                {
                                    options12557 = values;
                                    option12557Key = keys;
                                } else if (name.equals("12133"))
                                {
                                    options12133 = values;
                                    option12133Key = keys;
                                } else if (name.equals("12131"))
                                {
                                    options12131 = values;
                                    option12131Key = keys;
                                } else if (name.equals("12139"))
                                {
                                    options12139 = values;
                                    option12139Key = keys;
                                } else if (name.equals("12143"))
                                {
                                    options12143 = values;
                                    option12143Key = keys;
                                } else if (name.equals("12123"))
                                {
                                    options12123 = values;
                                    option12123Key = keys;
                                } else if (name.equals("12127"))
                                {
                                    options12127 = values;
                                    option12127Key = keys;
                                } else if (name.equals("12029"))
                                {
                                    options12029 = values;
                                    option12029Key = keys;
                                } else if (name.equals("12141"))
                                {
                                    options12141 = values;
                                    option12141Key = keys;
                                } else if (name.equals("12155"))
                                {
                                    options12155 = values;
                                    option12155Key = keys;
                                } else if (name.equals("12153"))
                                {
                                    options12153 = values;
                                    option12153Key = keys;
                                } else if (name.equals("12145"))
                                {
                                    options12145 = values;
                                    option12145Key = keys;
                                } else if (name.equals("12051"))
                                {
                                    options12051 = values;
                                    option12051Key = keys;
                                } else if (name.equals("12147"))
                                {
                                    options12147 = values;
                                    option12147Key = keys;
                                } else if (name.equals("12149"))
                                {
                                    options12149 = values;
                                    option12149Key = keys;
                                } else if (name.equals("12181"))
                                {
                                    options12181 = values;
                                    option12181Key = keys;
                                } else if (name.equals("12253"))
                                {
                                    options12253 = values;
                                    option12253Key = keys;
                                } else if (name.equals("12255"))
                                {
                                    options12255 = values;
                                    option12255Key = keys;
                                } else if (name.equals("12327"))
                                {
                                    options12327 = values;
                                    option12327Key = keys;
                                } else if (name.equals("12323"))
                                {
                                    options12323 = values;
                                    option12323Key = keys;
                                } else if (name.equals("12325"))
                                {
                                    options12325 = values;
                                    option12325Key = keys;
                                } else if (name.equals("12321"))
                                {
                                    options12321 = values;
                                    option12321Key = keys;
                                }
                                OptionGroup12190.setOptions(name, values, keys);
                                OptionGroup12292.setOptions(name, values, keys);
                                OptionGroup12388.setOptions(name, values, keys);
                                OptionGroup12344.setOptions(name, values, keys);
                                RiskInformation.setOptions(name, values, keys);
                                FinancialProductMenu.setFieldArrays(name, values, keys);
                                OptionGroup12436.setOptions(name, values, keys);
                                AccountStore.optionNames[i] = name;
                                AccountStore.optionValues[i] = values;
                                AccountStore.optionKeys[i] = keys;
                            }
                            accountStore.save(30);
                            accountStore.close();
                            accountStore.save(31);
                            accountStore.close();
                            accountStore.save(32);
                            accountStore.close();
                            String[][] holders = new String[accountCount][3];
                            for (int i = 0; i < accountCount; i++)
                            {
                                holders[i][0] = result.getString(i + 1, "1021");
                                holders[i][1] = result.getString(i + 1, "1019");
                                holders[i][2] = result.getString(i + 1, "1394");
                            }
                            TradeMessageUtil.accounts = holders;
                        }
                    } else
                    {
                        if (response.getRequestId() == 3)
                        {
                            TradeBuffer.decodeString(items[0].getData());
                            TradeMessage result = TradeMessage.parse(items[0].getData());
                            if (!result.isSuccess())
                            {
                                showMessage(result.getMessage());
                                return;
                            }
                            int rows = result.getRowCount();
                            for (int i = 0; i < rows; i++)
                            {
                                String row = result.getString(i, "1326");
                                int comma = row.indexOf(",");
                                String name = row.substring(0, comma);
                                String rest = row.substring(comma + 1);
                                int comma2 = rest.indexOf(",");
                                String pairs = rest.substring(comma2 + 1);
                                int size = boundedCount(Integer.parseInt(rest.substring(0, comma2)), pairs.length());
                                String[] values = new String[size];
                                String[] keys = new String[size];
                                for (int j = 0; j < size; j++)
                                {
                                    int eq = pairs.indexOf("=");
                                    int colon = pairs.indexOf(":");
                                    int next = pairs.indexOf(",");
                                    values[j] = "";
                                    keys[j] = "";
                                    String key = pairs.substring(0, eq);
                                    values[j] = cleanValue(pairs.substring(eq + 1, colon));
                                    keys[j] = key;
                                    pairs = pairs.substring(next + 1);
                                }
                                if (name.equals("11133"))
                                {
                                    options11133 = values;
                                    option11133Key = keys;
                                } else if (name.equals("11105"))
                                {
                                    options11105 = values;
                                    option11105Key = keys;
                                } else if (name.equals("11147"))
                                {
                                    options11147 = values;
                                    option11147Key = keys;
                                } else if (name.equals("11135"))
                                {
                                    options11135 = values;
                                    option11135Key = keys;
                                } else if (name.equals("11141"))
                                {
                                    options11141 = values;
                                    option11141Key = keys;
                                } else if (name.equals("11143"))
                                {
                                    options11143 = values;
                                    option11143Key = keys;
                                } else if (name.equals("11149"))
                                {
                                    options11149 = values;
                                    option11149Key = keys;
                                } else if (name.equals("11151"))
                                {
                                    options11151 = values;
                                    option11151Key = keys;
                                } else if (name.equals("11165"))
                                {
                                    options11165 = values;
                                    option11165Key = keys;
                                } else if (name.equals("11125"))
                                {
                                    options11125 = values;
                                    option11125Key = keys;
                                } else if (name.equals("11927"))
                                {
                                    options11927 = values;
                                    options11927Key = keys;
                                } else if (name.equals("11917"))
                                {
                                    options11917 = values;
                                    options11917Key = keys;
                                } else if (name.equals("11909"))
                                {
                                    options11909 = values;
                                    option11909Key = keys;
                                } else if (name.equals("11913"))
                                {
                                    options11913 = values;
                                    options11913Key = keys;
                                } else if (name.equals("11907"))
                                {
                                    options11907 = values;
                                    option11907Key = keys;
                                } else if (name.equals("11137"))
                                {
                                    options11137 = values;
                                    options11137Key = keys;
                                } else if (name.equals("12075"))
                                {
                                    options12075 = values;
                                    options12075Key = keys;
                                } else if (name.equals("12025"))
                                {
                                    options12025 = values;
                                    options12025Key = keys;
                                } else if (name.equals("11153"))
                                {
                                    options11153 = values;
                                    option11153Key = keys;
                                } else if (name.equals("12557"))
                                {
                                    options12557 = values;
                                    option12557Key = keys;
                                } else if (name.equals("12133"))
                                {
                                    options12133 = values;
                                    option12133Key = keys;
                                } else if (name.equals("12131"))
                                {
                                    options12131 = values;
                                    option12131Key = keys;
                                } else if (name.equals("12139"))
                                {
                                    options12139 = values;
                                    option12139Key = keys;
                                } else if (name.equals("12143"))
                                {
                                    options12143 = values;
                                    option12143Key = keys;
                                } else if (name.equals("12123"))
                                {
                                    options12123 = values;
                                    option12123Key = keys;
                                } else if (name.equals("12127"))
                                {
                                    options12127 = values;
                                    option12127Key = keys;
                                } else if (name.equals("12029"))
                                {
                                    options12029 = values;
                                    option12029Key = keys;
                                } else if (name.equals("12141"))
                                {
                                    options12141 = values;
                                    option12141Key = keys;
                                } else if (name.equals("12155"))
                                {
                                    options12155 = values;
                                    option12155Key = keys;
                                } else if (name.equals("12153"))
                                {
                                    options12153 = values;
                                    option12153Key = keys;
                                } else if (name.equals("12145"))
                                {
                                    options12145 = values;
                                    option12145Key = keys;
                                } else if (name.equals("12051"))
                                {
                                    options12051 = values;
                                    option12051Key = keys;
                                } else if (name.equals("12147"))
                                {
                                    options12147 = values;
                                    option12147Key = keys;
                                } else if (name.equals("12149"))
                                {
                                    options12149 = values;
                                    option12149Key = keys;
                                } else if (name.equals("12181"))
                                {
                                    options12181 = values;
                                    option12181Key = keys;
                                } else if (name.equals("12253"))
                                {
                                    options12253 = values;
                                    option12253Key = keys;
                                } else if (name.equals("12255"))
                                {
                                    options12255 = values;
                                    option12255Key = keys;
                                } else if (name.equals("12327"))
                                {
                                    options12327 = values;
                                    option12327Key = keys;
                                } else if (name.equals("12323"))
                                {
                                    options12323 = values;
                                    option12323Key = keys;
                                } else if (name.equals("12325"))
                                {
                                    options12325 = values;
                                    option12325Key = keys;
                                } else if (name.equals("12321"))
                                {
                                    options12321 = values;
                                    option12321Key = keys;
                                }
                                OptionGroup12190.setOptions(name, values, keys);
                                OptionGroup12292.setOptions(name, values, keys);
                                OptionGroup12388.setOptions(name, values, keys);
                                OptionGroup12344.setOptions(name, values, keys);
                                RiskInformation.setOptions(name, values, keys);
                                OptionGroup12436.setOptions(name, values, keys);
                            }
                            return;
                        }
                        if (response.getRequestId() != 2)
                        {
                            return;
                        }
                        TradeBuffer.decodeString(items[0].getData());
                        TradeMessage result = TradeMessage.parse(items[0].getData());
                        if (!result.isSuccess())
                        {
                            showMessage(result.getMessage());
                            TradeMessageUtil.setSession(null);
                            return;
                        }
                    }
                    selectLoginAccount();
                }
            }
        }
    }

    @Override
    public final void refresh()
    {
        if (pendingAccountQuery)
        {
            accountEdit.getText().toString();
            String typeCode = getAccountTypeCode(accountTypeSpinner.getSelectedItem().toString());
            TradeMessage request = new TradeMessage("13006").put("2002", AccountStore.registeredUser[0])
                    .put("2007", AccountStore.registeredUser[1]).put("1021", typeCode).put("1016", accountExtra == null ? lastAccount : accountExtra)
                    .put("1019", accountExtra == null ? lastAccount : accountExtra).put("1005", departCode);
            TradePacket[] items = { new TradePacket(request.toBytes()) };
            sendRequest(new NetworkRequest(items, 21000, screenId), 2);
            pendingAccountQuery = false;
        }
        if (pendingOptionsQuery)
        {
            options11133 = null;
            option11133Key = null;
            options11105 = null;
            option11105Key = null;
            options11147 = null;
            option11147Key = null;
            options11135 = null;
            option11135Key = null;
            options11141 = null;
            option11141Key = null;
            options11143 = null;
            option11143Key = null;
            options11149 = null;
            option11149Key = null;
            options11151 = null;
            option11151Key = null;
            options11165 = null;
            option11165Key = null;
            options11125 = null;
            option11125Key = null;
            options11927 = null;
            options11927Key = null;
            options11917 = null;
            options11917Key = null;
            options11909 = null;
            option11909Key = null;
            options11913 = null;
            options11913Key = null;
            options12093 = null;
            option12093Key = null;
            options12097 = null;
            option12097Key = null;
            options12099 = null;
            option12099Key = null;
            options11907 = null;
            option11907Key = null;
            options11137 = null;
            options11137Key = null;
            options12075 = null;
            options12075Key = null;
            options12025 = null;
            options12025Key = null;
            TradeMessage request = TradeMessageUtil.create("12064")
                    .put("1325",
                    "21,11105,11133,11135,11141,11143,11137,11147,11151,11125,11149,11917,11909,11913,11907,11165,12093,12099,12097,11927,12075,12025,");
            TradePacket[] items = { new TradePacket(request.toBytes()) };
            sendRequest(new NetworkRequest(items, 21000, screenId), 3);
            pendingOptionsQuery = false;
        }
    }

    public final String getAccountTypeCode(String name)
    {
        for (int i = 0; i < accountTypeTable.length; i++)
        {
            if ((accountTypeTable[i][0].equals(name)) || (accountTypeTable[i][1].equals(name)))
            {
                return accountTypeTable[i][0];
            }
        }
        return "无";
    }

    @Override
    public final void release()
    {

    }

    @Override
    public final void onNetworkError()
    {
        if (skipTypeQuery)
        {
            skipTypeQuery = false;
        }
    }

    @Override
    public final void onBack()
    {
        Bundle bundle = new Bundle();
        bundle.putInt("type", 2);
        openScreen(MainMenuScreen.class, bundle);
        finish();
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        int rows = 1;
        super.onWindowFocusChanged(hasFocus);
        if (loginState == LOGIN_STATE_TRADE)
        {
            rows = tradeAccounts.size();
        } else if (loginState == LOGIN_STATE_MARGIN)
        {
            rows = marginAccounts.size();
        }
        int height = rows * dropdownLayout.getHeight() + 30;
        int width = dropdownLayout.getWidth();
        accountDropdown.setPopupHeight(height);
        accountDropdown.setPopupWidth(width);
    }
}
