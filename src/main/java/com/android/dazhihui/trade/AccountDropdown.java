/*
 * Builds a white popup whose vertical list holds one row per account: the account text plus a 删除
 * button. Each row takes the pick and remove listeners current when setAccounts runs, so both
 * listeners must be set first. setAnchorView must also be set before show. Calling setAccounts
 * again rebuilds the list with the current mask setting.
 */
package com.android.dazhihui.trade;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.dazhihui.trade.protocol.TradeMessageUtil;

import java.util.List;

/** The popup of saved accounts under the arrow: tapping an account picks it, its 删除 button removes it. */
public class AccountDropdown extends PopupWindow
{
    private final Context context;
    private final LinearLayout list;
    private View anchor;
    private View.OnClickListener pickListener;
    private View.OnClickListener removeListener;

    public AccountDropdown(Context context)
    {
        super(context);
        this.context = context;
        list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        setContentView(list);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // Focusable and outside-touchable with a background set, so a tap outside the popup or the
        // Back key closes it.
        setFocusable(true);
        setOutsideTouchable(true);
    }

    public void setAnchorView(View anchor)
    {
        this.anchor = anchor;
    }

    public void setPickListener(View.OnClickListener listener)
    {
        pickListener = listener;
    }

    public void setRemoveListener(View.OnClickListener listener)
    {
        removeListener = listener;
    }

    /** One row per account; each row and its button carry the account as their tag. */
    public void setAccounts(List accounts)
    {
        // Old rows are removed first, so each call replaces the list instead of appending to it.
        list.removeAllViews();
        for (Object account : accounts)
        {
            LinearLayout row = new LinearLayout(context);
            TextView text = new TextView(context);
            // Only the displayed text is masked; the tag keeps the full account, so the listeners
            // always receive the real value.
            text.setText(TradeLogin.maskAccount ? TradeMessageUtil.maskAccount((String) account) : (String) account);
            text.setTextColor(Color.BLACK);
            text.setTag(account);
            text.setOnClickListener(pickListener);
            // Width 0 with weight 1 gives the text all the width the button leaves free.
            row.addView(text, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            Button remove = new Button(context);
            remove.setText("删除");
            remove.setTag(account);
            remove.setOnClickListener(removeListener);
            row.addView(remove);
            list.addView(row);
        }
    }

    public void setPopupHeight(int height)
    {
        setHeight(height);
    }

    public void setPopupWidth(int width)
    {
        setWidth(width);
    }

    public void show()
    {
        // Opens directly below the anchor view.
        showAsDropDown(anchor);
    }
}
