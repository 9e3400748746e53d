package com.android.dazhihui.trade.screen;

/**
 * Column tables of a group of query functions. The login asks for each by its field name (the reply's function
 * id) and hands every option table it receives to the group's setOptions, which keeps those of the group.
 */
public class OptionGroup
{
    final int[] ids;
    public final String[][] titles;
    public final String[][] keys;

    OptionGroup(int... ids)
    {
        this.ids = ids;
        this.titles = new String[ids.length][];
        this.keys = new String[ids.length][];
    }

    public static String getFieldName(int functionId)
    {
        return String.valueOf(functionId + 1);
    }

    void keep(String name, String[] values, String[] fieldKeys)
    {
        for (int i = 0; i < ids.length; i++)
        {
            if (getFieldName(ids[i]).equals(name))
            {
                titles[i] = values;
                keys[i] = fieldKeys;
            }
        }
    }
}
