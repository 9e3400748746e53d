package com.android.dazhihui.trade.otc;

/**
 * 份额查询: request 12906 lists the customer's OTC holdings (reply 12907) in a table.
 */
public class OtcStockAmount extends OtcQueryProducts {
	{
		functionId = "12906";
		titleText = "份额查询";
		headers = OtcTableConfig.holdingHeaders;
		fieldKeys = OtcTableConfig.holdingFieldKeys;
	}
}
