package com.android.dazhihui.trade.screen;

/** The option group of the functions from 12436 on (see OptionGroup). */
public class OptionGroup12436 extends OptionGroup
{
    public static final OptionGroup GROUP = new OptionGroup(12436, 12438, 12440);

    public static void setOptions(String name, String[] values, String[] fieldKeys)
    {
        GROUP.keep(name, values, fieldKeys);
    }
}
