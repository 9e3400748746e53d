/*
 * Runs one request/reply cycle. The register button builds and sends the request, and
 * handleResponse alone acts on the reply. On failure it shows the server's message; on success it
 * saves the pair, moves to TradeLogin and finishes itself, so Back does not return here.
 */
package com.android.dazhihui.trade.f;

import android.view.Menu;
import android.view.View;
import android.widget.EditText;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.NetworkRequest;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.trade.AccountStore;
import com.android.dazhihui.trade.TradeLogin;
import com.android.dazhihui.trade.protocol.TradeMessage;
import com.android.dazhihui.trade.protocol.TradePacket;
import com.android.dazhihui.widget.CustomTitle;
import com.caidazq.dzh.R;

/**
 * Registration: the phone number goes to the registration service (13002); its reply holds the user (2002) and
 * the key (2007) the trade handshake needs. Both are saved and the trade login opens.
 */
public class MobileLogin extends WindowsManager
{
    EditText phoneEdit;

    @Override
    public final void init()
    {
        // This fixed id goes with each request as the NetworkRequest's screen id.
        screenId = 3001;
        setContentView(R.layout.mobilelogin_layout);
        ((CustomTitle) findViewById(R.id.mainmenu_upbar)).setTitle("手机注册");
        phoneEdit = (EditText) findViewById(R.id.mobile_phone);
        findViewById(R.id.mobile_register).setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // The phone number is trimmed but not otherwise checked, so an empty field is
                // still sent.
                TradeMessage request = new TradeMessage("13002").put("2002", phoneEdit.getText().toString().trim());
                TradePacket[] items = { new TradePacket(request.toBytes()) };
                sendRequest(new NetworkRequest(items, 21000, screenId), 0);
            }
        });
    }

    @Override
    public final void handleResponse(NetworkResponse response)
    {
        // A reply without trade packets is dropped silently, with no message.
        if (response.getTradePackets() == null)
            return;
        TradeMessage result = TradeMessage.parse(response.getTradePackets()[0].getData());
        if (!result.isSuccess())
        {
            showMessage(result.getMessage());
            return;
        }
        AccountStore store = new AccountStore(this);
        // Index 0 holds the user (2002) and index 1 the key (2007), both read from reply row 0.
        AccountStore.registeredUser = new String[] { result.getString(0, "2002"), result.getString(0, "2007") };
        store.save(AccountStore.REGISTERED_USER);
        // The store is closed right after the save, before the screen is left.
        store.close();
        openScreen(TradeLogin.class);
        finish();
    }

    @Override
    public final void onNetworkError()
    {
        showMessage("无法连接到服务器");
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
