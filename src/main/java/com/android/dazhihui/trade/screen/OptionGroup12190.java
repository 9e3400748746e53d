package com.android.dazhihui.trade.screen;

/** The option group of the functions from 12190 on (see OptionGroup). */
public class OptionGroup12190 extends OptionGroup
{
    public static final OptionGroup GROUP = new OptionGroup(12190, 12194, 12198, 12206, 12208, 12210, 12216, 12218, 12220, 12214, 12284, 12286, 12288, 12290, 12328, 12340, 12202, 12248, 12410, 12406, 12402);

    public static void setOptions(String name, String[] values, String[] fieldKeys)
    {
        GROUP.keep(name, values, fieldKeys);
    }
}
