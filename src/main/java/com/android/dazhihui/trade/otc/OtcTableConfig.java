package com.android.dazhihui.trade.otc;

/**
 * Column titles and reply fields of the OTC tables; each titles array pairs by position with its field keys.
 */
public final class OtcTableConfig {

	/** 登记机构 (12899): column 1 is the institution name the spinner shows, column 2 the asset account. */
	public static final String[] institutionHeaders = {"登记机构代码", "登记机构名称", "资产账号"};
	public static final String[] institutionFieldKeys = {"1115", "1089", "1017"};

	/** OTC产品 (12903). */
	public static final String[] productHeaders = {"产品代码", "产品名称", "登记机构代码", "发行价格", "状态说明"};
	public static final String[] productFieldKeys = {"6002", "2363", "1115", "1116", "1043"};

	/** 份额 (12907). */
	public static final String[] holdingHeaders = {"产品代码", "产品名称", "登记机构代码", "当前份额", "可用份额"};
	public static final String[] holdingFieldKeys = {"6002", "2363", "1115", "1110", "1098"};

	private OtcTableConfig() {
	}
}
