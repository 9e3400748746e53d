package com.android.dazhihui.trade.screen;

/**
 * Column tables of a group of query functions. The login asks for each by its field name (the reply's function
 * id) and hands every option table it receives to setOptions, which keeps those of this group.
 */
public class OptionGroup12190
{
    public static final int[] IDS = { 12190, 12194, 12198, 12206, 12208, 12210, 12216, 12218, 12220, 12214, 12284, 12286, 12288, 12290, 12328, 12340, 12202, 12248, 12410, 12406, 12402 };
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
