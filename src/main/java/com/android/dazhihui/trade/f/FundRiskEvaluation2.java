package com.android.dazhihui.trade.f;

/** Risk evaluation flags of the login reply (fields 1350 and 1671). */
public class FundRiskEvaluation2
{
    public static int field1350;
    public static int field1671;
}
