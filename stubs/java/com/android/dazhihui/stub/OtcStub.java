/*
 * Stand-in for the broker's trade server (see TradeStubServer), written for the tests and the start command:
 * its OTC functions, answered from state seeded from stubs/data/trade.txt [otc]. 12898 lists the registration
 * institutions the customer has (1011 = 1) or has not (1011 = 2) opened an account at, 12900 opens one (6110);
 * 12902 lists the OTC products (6002 picks one), 12904 subscribes an amount (1040) to one, which needs an
 * account at the product's institution and adds amount / price shares to the holdings that 12906 lists.
 */
package com.android.dazhihui.stub;

import com.android.dazhihui.trade.protocol.TradeMessage;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class OtcStub {
	private final List<Map<String, String>> institutions = new ArrayList<Map<String, String>>();
	private final List<Map<String, String>> products = new ArrayList<Map<String, String>>();
	/** Fund account -> codes of the institutions it has an account at. */
	private final Map<String, Set<String>> opened = new HashMap<String, Set<String>>();
	/** Fund account -> product code -> shares. */
	private final Map<String, Map<String, BigDecimal>> holdings = new HashMap<String, Map<String, BigDecimal>>();
	private int lastContract = 5000;

	static void register(TradeStubServer server) {
		OtcStub otc = new OtcStub();
		for (Map<String, String> record : TradeStubServer.load("otc")) {
			String kind = record.remove("kind");
			String account = record.remove("1016");
			if (kind.equals("institution"))
				otc.institutions.add(record);
			else if (kind.equals("product"))
				otc.products.add(record);
			else if (kind.equals("opened"))
				otc.opened(account).add(record.get("1115"));
			else
				otc.holdings(account).put(record.get("6002"), new BigDecimal(record.get("1110")));
		}
		server.on("12898", (req, s) -> otc.institutions(req, s.account(req)));
		server.on("12900", (req, s) -> otc.open(req, s.account(req)));
		server.on("12902", (req, s) -> otc.products(req));
		server.on("12904", (req, s) -> otc.subscribe(req, s.account(req)));
		server.on("12906", (req, s) -> otc.holdings(req, s.account(req)));
	}

	private Set<String> opened(String account) {
		return opened.computeIfAbsent(account, a -> new HashSet<String>());
	}

	private Map<String, BigDecimal> holdings(String account) {
		return holdings.computeIfAbsent(account, a -> new LinkedHashMap<String, BigDecimal>());
	}

	private static Map<String, String> find(List<Map<String, String>> records, String key, String value) {
		for (Map<String, String> record : records)
			if (record.get(key).equals(value))
				return record;
		return null;
	}

	private synchronized TradeMessage institutions(TradeMessage req, String account) {
		if (account == null)
			return TradeStubServer.error(req, "请先登录交易");
		String state = req.get("1011");
		if (!"1".equals(state) && !"2".equals(state))
			return TradeStubServer.error(req, "开户状态有误：" + state);
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> institution : institutions) {
			if (opened(account).contains(institution.get("1115")) == state.equals("1")) {
				Map<String, String> row = new LinkedHashMap<String, String>(institution);
				row.put("1017", account);
				rows.add(row);
			}
		}
		return TradeStubServer.page(req, rows);
	}

	private synchronized TradeMessage open(TradeMessage req, String account) {
		if (account == null)
			return TradeStubServer.error(req, "请先登录交易");
		Map<String, String> institution = find(institutions, "1115", req.get("6110"));
		if (institution == null)
			return TradeStubServer.error(req, "登记机构不存在：" + req.get("6110"));
		if (!opened(account).add(institution.get("1115")))
			return TradeStubServer.error(req, "已在" + institution.get("1089") + "开户");
		return TradeStubServer.reply(req).addRow(Map.of("1208", "已在" + institution.get("1089") + "开户成功"));
	}

	private synchronized TradeMessage products(TradeMessage req) {
		String code = req.get("6002");
		if (code == null)
			return TradeStubServer.page(req, products);
		Map<String, String> product = find(products, "6002", code);
		if (product == null)
			return TradeStubServer.error(req, "产品代码不存在：" + code);
		return TradeStubServer.reply(req).put("1289", 1).addRow(product);
	}

	private synchronized TradeMessage subscribe(TradeMessage req, String account) {
		if (account == null)
			return TradeStubServer.error(req, "请先登录交易");
		Map<String, String> product = find(products, "6002", req.get("6002"));
		if (product == null)
			return TradeStubServer.error(req, "产品代码不存在：" + req.get("6002"));
		BigDecimal amount;
		try {
			amount = new BigDecimal(req.get("1040"));
		} catch (RuntimeException e) {
			amount = BigDecimal.ZERO;
		}
		if (amount.signum() <= 0)
			return TradeStubServer.error(req, "认购金额有误：" + req.get("1040"));
		Map<String, String> institution = find(institutions, "1115", product.get("1115"));
		if (!opened(account).contains(product.get("1115")))
			return TradeStubServer.error(req, "尚未在" + institution.get("1089") + "开户，不能认购");
		BigDecimal shares = amount.divide(new BigDecimal(product.get("1116")), 2, RoundingMode.DOWN);
		holdings(account).merge(product.get("6002"), shares, BigDecimal::add);
		return TradeStubServer.reply(req).addRow(Map.of("1042", String.valueOf(++lastContract)));
	}

	private synchronized TradeMessage holdings(TradeMessage req, String account) {
		if (account == null)
			return TradeStubServer.error(req, "请先登录交易");
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map.Entry<String, BigDecimal> holding : holdings(account).entrySet()) {
			Map<String, String> product = find(products, "6002", holding.getKey());
			Map<String, String> row = new LinkedHashMap<String, String>();
			for (String key : new String[] { "6002", "2363", "1115" })
				row.put(key, product.get(key));
			row.put("1110", holding.getValue().toPlainString());
			row.put("1098", holding.getValue().toPlainString());
			rows.add(row);
		}
		return TradeStubServer.page(req, rows);
	}
}
