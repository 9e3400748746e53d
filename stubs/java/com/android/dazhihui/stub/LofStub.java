/*
 * Stand-in for the broker's trade server (see TradeStubServer), written for the tests and the start command:
 * the LOF fund functions LOFFundFunction sends. 11102 gives the fund's market (1021), the shareholder
 * field (1003) and the limit (1037); 12124 its price (1078) and net value (1462) in a row flagged 1415=1;
 * 12896 takes an order (1026: 1 subscribe, 2 purchase, 3 redeem; 1040 the amount, at most the limit),
 * keeps it and answers its contract number (1042). Funds come from stubs/data/trade.txt [lof].
 */
package com.android.dazhihui.stub;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class LofStub {
	static void register(TradeStubServer server) {
		List<Map<String, String>> funds = TradeStubServer.load("lof");
		List<Map<String, String>> orders = Collections.synchronizedList(new ArrayList<Map<String, String>>());
		server.on("11102", (req, s) -> {
			Map<String, String> fund = find(funds, req.get("1036"));
			if (fund == null)
				return TradeStubServer.error(req, "基金代码" + req.get("1036") + "不存在。");
			return TradeStubServer.reply(req).addRow(row("1036", fund.get("1036"), "1021", fund.get("1021"),
					"1003", "0", "1037", fund.get("1037")));
		});
		server.on("12124", (req, s) -> {
			Map<String, String> fund = find(funds, req.get("1036"));
			if (fund == null)
				return TradeStubServer.error(req, "基金代码" + req.get("1036") + "不存在。");
			return TradeStubServer.reply(req).addRow(row("1036", fund.get("1036"), "1415", "1",
					"1078", fund.get("1078"), "1462", fund.get("1462")));
		});
		server.on("12896", (req, s) -> {
			String account = s.account(req);
			if (account == null)
				return TradeStubServer.error(req, "请先登录。");
			Map<String, String> fund = find(funds, req.get("1036"));
			if (fund == null)
				return TradeStubServer.error(req, "基金代码" + req.get("1036") + "不存在。");
			if (!"1".equals(req.get("1026")) && !"2".equals(req.get("1026")) && !"3".equals(req.get("1026")))
				return TradeStubServer.error(req, "业务类别有误。");
			double amount;
			try {
				amount = Double.parseDouble(req.get("1040"));
			} catch (Exception e) {
				return TradeStubServer.error(req, "委托数额有误。");
			}
			if (amount <= 0)
				return TradeStubServer.error(req, "委托数额必须大于0。");
			if (amount > Double.parseDouble(fund.get("1037")))
				return TradeStubServer.error(req, "委托数额超过上限" + fund.get("1037") + "。");
			String contract = String.valueOf(5001 + orders.size());
			orders.add(row("1016", account, "1026", req.get("1026"), "1019", req.get("1019"), "1036", fund.get("1036"),
					"1040", req.get("1040"), "1042", contract));
			return TradeStubServer.reply(req).addRow(row("1042", contract));
		});
	}

	private static Map<String, String> find(List<Map<String, String>> funds, String code) {
		for (Map<String, String> fund : funds)
			if (fund.get("1036").equals(code))
				return fund;
		return null;
	}

	static Map<String, String> row(String... keyValues) {
		Map<String, String> row = new LinkedHashMap<String, String>();
		for (int i = 0; i < keyValues.length; i += 2)
			row.put(keyValues[i], keyValues[i + 1]);
		return row;
	}
}
