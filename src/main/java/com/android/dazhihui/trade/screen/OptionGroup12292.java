package com.android.dazhihui.trade.screen;

/** The option group of the functions from 12292 on (see OptionGroup). */
public class OptionGroup12292 extends OptionGroup
{
    public static final OptionGroup GROUP = new OptionGroup(12292, 12294, 12298, 12300, 12302, 12310, 12314, 12316, 12318, 12382, 12376);

    public static void setOptions(String name, String[] values, String[] fieldKeys)
    {
        GROUP.keep(name, values, fieldKeys);
    }
}
