/*
 * Loads the trade records from one private preferences file into static fields when constructed,
 * and writes one record per save(id) call, keyed by the id as a string. Tables are stored as JSON
 * arrays of string arrays; the config version is stored as a plain string. Screens change the
 * static fields first and then call save with the matching id.
 */
package com.android.dazhihui.trade;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;

/**
 * The trade records kept on the device: the constructor loads them into the static fields, save(id) writes one
 * record (29 config version, 30-32 option tables, 39 saved accounts, REGISTERED_USER the registered user and key).
 */
public class AccountStore
{
    public static final int REGISTERED_USER = 40;
    /** [i]: login tab, branch code, account, account type code, branch name, account type name. */
    public static String[][] savedAccounts;
    public static String configVersion = "";
    public static String[] optionNames = new String[0];
    public static String[][] optionValues = new String[0][];
    public static String[][] optionKeys = new String[0][];
    /** [0] user (phone number), [1] key. */
    public static String[] registeredUser;
    public static String brokerName;

    private final SharedPreferences prefs;

    public AccountStore(Context context)
    {
        prefs = context.getSharedPreferences("trade_store", Context.MODE_PRIVATE);
        // With no key 39 stored, savedAccounts is null rather than empty until accounts are first
        // saved.
        savedAccounts = table(prefs.getString("39", null));
        configVersion = prefs.getString("29", "");
        // The default "[[]]" is one empty row, so optionNames becomes an empty array when nothing
        // is stored.
        String[][] names = table(prefs.getString("30", "[[]]"));
        optionNames = names[0];
        optionValues = table(prefs.getString("31", "[]"));
        optionKeys = table(prefs.getString("32", "[]"));
        // A single-row table; only its first row is kept.
        String[][] user = table(prefs.getString(String.valueOf(REGISTERED_USER), null));
        registeredUser = user == null ? null : user[0];
    }

    public void save(int id)
    {
        Object value;
        switch (id)
        {
        case 29:
            // Written as plain text, matching the getString read of key 29 in the constructor.
            value = configVersion;
            break;
        case 30:
            value = json(new String[][] { optionNames });
            break;
        case 31:
            value = json(optionValues);
            break;
        case 32:
            value = json(optionKeys);
            break;
        case 39:
            value = json(savedAccounts);
            break;
        case REGISTERED_USER:
            value = json(new String[][] { registeredUser });
            break;
        // Any other id writes nothing.
        default:
            return;
        }
        // commit() writes synchronously and returns only once the value is stored, which is why
        // close has nothing left to do.
        prefs.edit().putString(String.valueOf(id), value.toString()).commit();
    }

    /** Each save is written at once, so nothing is left open. */
    public void close()
    {
    }

    private static String json(String[][] table)
    {
        JSONArray rows = new JSONArray();
        for (String[] row : table)
        {
            JSONArray cells = new JSONArray();
            for (String cell : row)
                cells.put(cell == null ? "" : cell);
            rows.put(cells);
        }
        return rows.toString();
    }

    private static String[][] table(String text)
    {
        // Both a missing key and text that does not parse come back as null.
        if (text == null)
            return null;
        try
        {
            JSONArray rows = new JSONArray(text);
            String[][] table = new String[rows.length()][];
            for (int i = 0; i < table.length; i++)
            {
                JSONArray cells = rows.getJSONArray(i);
                table[i] = new String[cells.length()];
                for (int j = 0; j < cells.length(); j++)
                    table[i][j] = cells.getString(j);
            }
            return table;
        } catch (Exception e)
        {
            return null;
        }
    }
}
