/*
 * A stand-in for the broker's trade server, written for tests and the start command: the capital accounts
 * of capital merge (CapitalMerge, CapitalMergeTable). State in memory, seeded from stubs/data/trade.txt [capital].
 * 12092: the logged-in customer's capital accounts; 12100: merges the other accounts' available money of a
 * currency into the target account.
 */
package com.android.dazhihui.stub;

import com.android.dazhihui.trade.protocol.TradeMessage;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

public final class CapitalStub {
	/** Capital accounts (1016 = the owner's fund account) and customer lines (no 1017: 1031 = fund password). */
	public static List<Map<String, String>> records;

	static void register(TradeStubServer server) {
		seed();
		server.on("12092", (req, s) -> {
			if (s.account(req) == null)
				return TradeStubServer.error(req, "请先登录。");
			TradeMessage reply = TradeStubServer.reply(req);
			for (Map<String, String> r : records)
				if (r.containsKey("1017") && r.get("1016").equals(s.account(req)))
					reply.addRow(r);
			return reply;
		});
		server.on("12100", (req, s) -> merge(req, s.account(req)));
	}

	/** (Re)loads the seeded state. */
	public static synchronized void seed() {
		records = TradeStubServer.load("capital");
	}

	private static synchronized TradeMessage merge(TradeMessage req, String customer) {
		if (customer == null)
			return TradeStubServer.error(req, "请先登录。");
		String currency = req.get("1028");
		Map<String, String> target = null;
		for (Map<String, String> r : records) {
			if (!r.get("1016").equals(customer))
				continue;
			if (!r.containsKey("1017") && r.get("1031") != null && !r.get("1031").equals(req.get("1031")))
				return TradeStubServer.error(req, "资金密码错误");
			if (r.containsKey("1017") && r.get("1017").equals(req.get("1406")))
				target = r;
		}
		if (target == null || !target.get("1028").equals(currency))
			return TradeStubServer.error(req, "归集账号或币种不正确");
		BigDecimal total = BigDecimal.ZERO;
		for (Map<String, String> r : records) {
			if (r == target || !r.containsKey("1017") || !r.get("1016").equals(customer) || !r.get("1028").equals(currency))
				continue;
			BigDecimal amount = new BigDecimal(r.get("1079"));
			add(r, amount.negate());
			add(target, amount);
			total = total.add(amount);
		}
		return TradeStubServer.reply(req).addRow(Map.of("1208", "资金归集成功，归集金额" + total.setScale(2) + "元"));
	}

	/** Adds an amount to the available balance and the balance. */
	private static void add(Map<String, String> r, BigDecimal amount) {
		for (String key : new String[] { "1079", "1078" })
			r.put(key, new BigDecimal(r.get(key)).add(amount).setScale(2).toPlainString());
	}
}
