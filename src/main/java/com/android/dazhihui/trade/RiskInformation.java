package com.android.dazhihui.trade;

import com.android.dazhihui.trade.protocol.TradeMessage;

/** The column table of the risk information query (12352), asked for in the login request like the option groups. */
public class RiskInformation
{
    public static final String FIELD_NAME = "12353";
    public static String[] titles;
    public static String[] keys;

    /** Appends the table's name to the request's "count,names" field 1325 and raises the count. */
    public static TradeMessage appendFields(TradeMessage request)
    {
        String fields = request.get("1325");
        int comma = fields.indexOf(",");
        int count = Integer.parseInt(fields.substring(0, comma)) + 1;
        return request.put("1325", count + "," + fields.substring(comma + 1) + "," + FIELD_NAME);
    }

    public static void setOptions(String name, String[] values, String[] fieldKeys)
    {
        if (FIELD_NAME.equals(name))
        {
            titles = values;
            keys = fieldKeys;
        }
    }
}
