/*
 * Stand-in for the broker's trade server (see TradeStubServer), written for the tests and the start command:
 * the wealth product functions of FinancialProductEntrust and FinancialQuiry. State in memory, seeded from
 * stubs/data/trade.txt [wealth] (kind=product / holding / order / deal; 1016 = the owning fund account).
 * 12604 products (paged, or the one of code 6002); 12606 a subscription (1040 the amount, at least the
 * minimum 2352 and at most the available funds; a product with a warning 1208 answers it, without 1042,
 * while 1396 is 1); 12612 available funds 1078 = the primary capital account's available money (CapitalStub)
 * less the live subscriptions; 12608 cancels order 1042; queries: 12610 holdings, 12614 today's orders,
 * 12616 today's cancellable orders, 12618 earlier orders, 12624 today's deals, 12626 earlier deals, 12620 all deals.
 */
package com.android.dazhihui.stub;

import com.android.dazhihui.trade.protocol.TradeMessage;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

final class WealthStub {
	private final List<Map<String, String>> records = TradeStubServer.load("wealth");
	private int nextOrder = 300001;

	static void register(TradeStubServer server) {
		WealthStub w = new WealthStub();
		server.on("12604", (req, s) -> w.products(req));
		server.on("12606", (req, s) -> w.subscribe(req, s.account(req)));
		server.on("12608", (req, s) -> w.cancel(req, s.account(req)));
		server.on("12612", (req, s) -> w.funds(req, s.account(req)));
		server.on("12610", (req, s) -> w.query(req, s.account(req), "holding", r -> true));
		server.on("12614", (req, s) -> w.query(req, s.account(req), "order", r -> today(r)));
		server.on("12616", (req, s) -> w.query(req, s.account(req), "order", r -> today(r) && "1".equals(r.get("1214"))));
		server.on("12618", (req, s) -> w.query(req, s.account(req), "order", r -> before(r)));
		server.on("12624", (req, s) -> w.query(req, s.account(req), "deal", r -> today(r)));
		server.on("12626", (req, s) -> w.query(req, s.account(req), "deal", r -> before(r)));
		server.on("12620", (req, s) -> w.query(req, s.account(req), "deal", r -> true));
	}

	private static String today() {
		return LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE);
	}

	private static boolean today(Map<String, String> r) {
		return today().equals(r.get("1038"));
	}

	private static boolean before(Map<String, String> r) {
		return r.get("1038").compareTo(today()) < 0;
	}

	private synchronized List<Map<String, String>> select(String kind, String account, Predicate<Map<String, String>> p) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> r : records)
			if (kind.equals(r.get("kind")) && (account == null || account.equals(r.get("1016"))) && p.test(r)) {
				Map<String, String> row = new LinkedHashMap<String, String>(r);
				row.remove("kind");
				rows.add(row);
			}
		return rows;
	}

	private Map<String, String> product(String code) {
		List<Map<String, String>> found = select("product", null, r -> r.get("6002").equals(code));
		return found.isEmpty() ? null : found.get(0);
	}

	private TradeMessage products(TradeMessage req) {
		String code = req.get("6002");
		if (code == null)
			return TradeStubServer.page(req, select("product", null, r -> true));
		Map<String, String> p = product(code);
		return p == null ? TradeStubServer.error(req, "理财产品" + code + "不存在。") : TradeStubServer.reply(req).addRow(p);
	}

	private TradeMessage query(TradeMessage req, String account, String kind, Predicate<Map<String, String>> p) {
		if (account == null)
			return TradeStubServer.error(req, "请先登录。");
		return TradeStubServer.page(req, select(kind, account, p));
	}

	/** The primary capital account's available money in the currency, less the live subscriptions. */
	private synchronized BigDecimal available(String account, String currency) {
		BigDecimal money = BigDecimal.ZERO;
		for (Map<String, String> c : CapitalStub.records)
			if (account.equals(c.get("1016")) && "0".equals(c.get("1186")) && currency.equals(c.get("1028")))
				money = new BigDecimal(c.get("1079"));
		for (Map<String, String> o : select("order", account, r -> "1".equals(r.get("1214"))))
			if (currency.equals(o.get("1028")))
				money = money.subtract(new BigDecimal(o.get("1044")));
		return money.setScale(2);
	}

	private TradeMessage funds(TradeMessage req, String account) {
		Map<String, String> p = product(String.valueOf(req.get("6002")));
		if (account == null || p == null)
			return TradeStubServer.error(req, account == null ? "请先登录。" : "理财产品不存在。");
		return TradeStubServer.reply(req).addRow(Map.of("1078", available(account, p.get("1028")).toPlainString()));
	}

	private synchronized TradeMessage subscribe(TradeMessage req, String account) {
		if (account == null)
			return TradeStubServer.error(req, "请先登录。");
		Map<String, String> p = product(String.valueOf(req.get("6002")));
		if (p == null)
			return TradeStubServer.error(req, "理财产品" + req.get("6002") + "不存在。");
		BigDecimal amount;
		try {
			amount = new BigDecimal(req.get("1040").trim());
		} catch (Exception e) {
			return TradeStubServer.error(req, "认购金额有误。");
		}
		if (amount.compareTo(new BigDecimal(p.get("2352"))) < 0)
			return TradeStubServer.error(req, "认购金额不能低于个人最低认购金额" + p.get("2352") + "。");
		if (amount.compareTo(available(account, p.get("1028"))) > 0)
			return TradeStubServer.error(req, "可用资金不足。");
		if (p.get("1208") != null && "1".equals(req.get("1396")))
			return TradeStubServer.reply(req).addRow(Map.of("1208", p.get("1208")));
		String no = String.valueOf(nextOrder++);
		Map<String, String> o = new LinkedHashMap<String, String>();
		o.put("kind", "order");
		o.put("1016", account);
		for (String key : new String[] { "6003", "6002", "2363", "1028", "1336" })
			o.put(key, p.get(key));
		o.put("2365", account);
		o.put("1042", no);
		o.put("1027", "认购");
		o.put("1038", today());
		o.put("1039", LocalTime.now().format(DateTimeFormatter.ofPattern("HHmmss")));
		o.put("1044", amount.setScale(2).toPlainString());
		o.put("1041", p.get("1116"));
		o.put("1040", amount.divide(new BigDecimal(p.get("1116")), 2, RoundingMode.DOWN).toPlainString());
		o.put("1043", "已报");
		o.put("1214", "1");
		o.put("1800", no);
		records.add(o);
		return TradeStubServer.reply(req).addRow(Map.of("1042", no));
	}

	private synchronized TradeMessage cancel(TradeMessage req, String account) {
		for (Map<String, String> r : records)
			if ("order".equals(r.get("kind")) && r.get("1016").equals(account) && r.get("1042").equals(req.get("1042"))
					&& "1".equals(r.get("1214"))) {
				r.put("1214", "0");
				r.put("1043", "已撤单");
				return TradeStubServer.reply(req).addRow(Map.of("1042", r.get("1042")));
			}
		return TradeStubServer.error(req, "委托" + req.get("1042") + "不存在或不能撤单。");
	}
}
