package com.android.dazhihui.trade.screen;

/** The option group of the functions from 12388 on (see OptionGroup). */
public class OptionGroup12388 extends OptionGroup
{
    public static final OptionGroup GROUP = new OptionGroup(12388, 12390, 12394, 12396, 12398, 12400);

    public static void setOptions(String name, String[] values, String[] fieldKeys)
    {
        GROUP.keep(name, values, fieldKeys);
    }
}
