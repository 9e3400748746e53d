package com.android.dazhihui.trade.screen;

/**
 * Column tables of a group of query functions. The login asks for each by its field name (the reply's function
 * id) and hands every option table it receives to setOptions, which keeps those of this group.
 */
public class OptionGroup12388
{
    public static final int[] IDS = { 12388, 12390, 12394, 12396, 12398, 12400 };
    public static final String[][] titles = new String[IDS.length][];
    public static final String[][] keys = new String[IDS.length][];

    public static String getFieldName(int functionId)
    {
        return String.valueOf(functionId + 1);
    }

    public static void setOptions(String name, String[] values, String[] fieldKeys)
    {
        for (int i = 0; i < IDS.length; i++)
        {
            if (getFieldName(IDS[i]).equals(name))
            {
                titles[i] = values;
                keys[i] = fieldKeys;
            }
        }
    }
}
