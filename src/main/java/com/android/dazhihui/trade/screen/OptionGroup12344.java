package com.android.dazhihui.trade.screen;

/** The option group of the functions from 12344 on (see OptionGroup). */
public class OptionGroup12344 extends OptionGroup
{
    public static final OptionGroup GROUP = new OptionGroup(12344, 12346);

    public static void setOptions(String name, String[] values, String[] fieldKeys)
    {
        GROUP.keep(name, values, fieldKeys);
    }
}
