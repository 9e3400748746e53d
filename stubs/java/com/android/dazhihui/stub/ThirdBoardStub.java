/*
 * Stand-in for the broker's trade server (see TradeStubServer), written for the tests and the start command:
 * the new third board functions ThreeTradeEntrust sends. 12700 takes an order: holder account 1021 / 1019,
 * code 1036, price 1041, quantity 1040, 1026 (0 buy, 1 sell) and 1524 (0 limit, 1 fixed-price,
 * 2 confirmation, 3 mutual confirmation); the types other than limit carry the agreement number 1522 and
 * the counterparty's seat 1523. It keeps the order and answers its contract number (1042). 12702 lists the
 * fixed-price declarations, those seeded in stubs/data/trade.txt [third] and those ordered since, paged.
 */
package com.android.dazhihui.stub;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ThirdBoardStub {
	static void register(TradeStubServer server) {
		List<Map<String, String>> stocks = new ArrayList<Map<String, String>>();
		List<Map<String, String>> declarations = Collections.synchronizedList(new ArrayList<Map<String, String>>());
		List<Map<String, String>> orders = Collections.synchronizedList(new ArrayList<Map<String, String>>());
		for (Map<String, String> record : TradeStubServer.load("third"))
			(record.containsKey("1524") ? declarations : stocks).add(record);
		server.on("12700", (req, s) -> {
			String account = s.account(req);
			if (account == null)
				return TradeStubServer.error(req, "请先登录。");
			String name = null;
			for (Map<String, String> stock : stocks)
				if (stock.get("1036").equals(req.get("1036")))
					name = stock.get("1037");
			if (name == null)
				return TradeStubServer.error(req, "证券代码" + req.get("1036") + "不存在。");
			int type = req.getInt("1524");
			int side = req.getInt("1026");
			if (type < 0 || type > 3 || side < 0 || side > 1)
				return TradeStubServer.error(req, "委托类别有误。");
			double price;
			try {
				price = Double.parseDouble(req.get("1041"));
			} catch (Exception e) {
				price = -1;
			}
			if (price <= 0)
				return TradeStubServer.error(req, "委托价格有误。");
			if (req.getInt("1040") <= 0)
				return TradeStubServer.error(req, "委托数量有误。");
			if (type > 0 && (req.get("1522") == null || req.get("1522").isEmpty()))
				return TradeStubServer.error(req, "请输入约定号。");
			String contract = String.valueOf(8001 + orders.size());
			Map<String, String> order = LofStub.row("1016", account, "1042", contract, "1021", req.get("1021"),
					"1019", req.get("1019"), "1524", String.valueOf(type), "1036", req.get("1036"), "1037", name,
					"1027", side == 0 ? "买入" : "卖出", "1041", req.get("1041"), "1040", req.get("1040"),
					"1522", type > 0 ? req.get("1522") : "", "1523", type > 0 ? req.get("1523") : "");
			orders.add(order);
			if (type == 1) {
				Map<String, String> declaration = new LinkedHashMap<String, String>(order);
				declaration.remove("1016");
				declarations.add(declaration);
			}
			return TradeStubServer.reply(req).addRow(LofStub.row("1042", contract));
		});
		server.on("12702", (req, s) -> {
			synchronized (declarations) {
				return TradeStubServer.page(req, new ArrayList<Map<String, String>>(declarations));
			}
		});
	}
}
