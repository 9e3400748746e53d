/*
 * A stand-in for the broker's trade server, written for tests and the start command: registration and the trade
 * login (TradeLogin, MobileLogin). State in memory, seeded from stubs/data/trade.txt [login].
 * 13002 registers any well-formed phone number and answers its key; 13008 the branch info; 12010 the account types;
 * 11100 the login (password checked; first row the session and settings with the holder count in 21000, then the
 * holder rows, then the option tables when the client's version 1329 is not the server's); 12064 option tables;
 * 13006 the account check.
 */
package com.android.dazhihui.stub;

import com.android.dazhihui.trade.protocol.TradeMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class LoginStub {
	private final List<Map<String, String>> data = TradeStubServer.load("login");
	private final String version = of("config").get(0).get("1329");

	static void register(TradeStubServer server) {
		LoginStub stub = new LoginStub();
		for (Map<String, String> user : stub.of("user"))
			server.users.put(user.get("2002"), user.get("2007"));
		server.on("13002", (req, s) -> stub.registerUser(req, s));
		server.on("13008", (req, s) -> stub.branches(req, s));
		server.on("12010", (req, s) -> stub.rows(TradeStubServer.reply(req), "type"));
		server.on("11100", (req, s) -> stub.login(req, s));
		server.on("12064", (req, s) -> s.account(req) == null ? TradeStubServer.error(req, "请先登录。")
				: stub.options(TradeStubServer.reply(req), req));
		server.on("13006", (req, s) -> stub.check(req, s));
	}

	private List<Map<String, String>> of(String kind) {
		List<Map<String, String>> records = new ArrayList<Map<String, String>>();
		for (Map<String, String> r : data)
			if (kind.equals(r.get("kind")))
				records.add(r);
		return records;
	}

	private TradeMessage rows(TradeMessage reply, String kind) {
		for (Map<String, String> r : of(kind))
			reply.addRow(fields(r));
		return reply;
	}

	/** The numbered fields of a record. */
	private static Map<String, String> fields(Map<String, String> record) {
		Map<String, String> row = new LinkedHashMap<String, String>();
		for (Map.Entry<String, String> e : record.entrySet())
			if (Character.isDigit(e.getKey().charAt(0)))
				row.put(e.getKey(), e.getValue());
		return row;
	}

	private TradeMessage registerUser(TradeMessage req, TradeStubServer server) {
		String phone = req.get("2002");
		if (phone == null || !phone.matches("1\\d{10}"))
			return TradeStubServer.error(req, "请输入11位手机号码。");
		String key = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
		server.users.put(phone, key);
		Map<String, String> row = new LinkedHashMap<String, String>();
		row.put("2002", phone);
		row.put("2007", key);
		return TradeStubServer.reply(req).addRow(row);
	}

	private static boolean registered(TradeMessage req, TradeStubServer server) {
		String key = server.users.get(String.valueOf(req.get("2002")));
		return key != null && key.equals(req.get("2007"));
	}

	/** 32003 = 1: the broker has one branch, which the login screen fixes. */
	private TradeMessage branches(TradeMessage req, TradeStubServer server) {
		if (!registered(req, server))
			return TradeStubServer.error(req, "用户未注册。");
		List<Map<String, String>> branches = of("branch");
		TradeMessage reply = TradeStubServer.reply(req).put("32003", branches.size() == 1 ? "1" : "0").put("32002",
				branches.size());
		return rows(reply, "branch");
	}

	/** The account a request names: by fund account (type 0), customer number (1) or holder account (other types). */
	private Map<String, String> find(TradeMessage req) {
		String type = req.get("1021");
		String account = req.get("1016");
		for (Map<String, String> a : of("account"))
			if ("0".equals(type) && a.get("1017").equals(account) || "1".equals(type) && a.get("1016").equals(account))
				return a;
		for (Map<String, String> h : of("holder"))
			if (h.get("1021").equals(type) && h.get("1019").equals(account))
				for (Map<String, String> a : of("account"))
					if (a.get("1016").equals(h.get("1016")))
						return a;
		return null;
	}

	private TradeMessage login(TradeMessage req, TradeStubServer server) {
		Map<String, String> account = find(req);
		if (account == null)
			return TradeStubServer.error(req, "帐号不存在。");
		if (!account.get("1030").equals(req.get("1030")))
			return TradeStubServer.error(req, "交易密码错误。");
		if ("1".equals(req.get("1552")) && !"1".equals(account.get("margin")))
			return TradeStubServer.error(req, "该帐号未开通融资融券。");
		List<Map<String, String>> holders = new ArrayList<Map<String, String>>();
		for (Map<String, String> h : of("holder"))
			if (h.get("1016").equals(account.get("1016")))
				holders.add(fields(h));
		boolean fresh = !version.equals(req.get("1329"));
		Map<String, String> first = fields(account);
		first.remove("1030");
		first.put("21010", server.login(account.get("1016")));
		first.put("21000", String.valueOf(holders.size()));
		first.put("1329", version);
		first.put("1331", fresh ? "11" : "10");
		TradeMessage reply = TradeStubServer.reply(req).addRow(first);
		for (Map<String, String> h : holders) {
			h.remove("1016");
			reply.addRow(h);
		}
		return fresh ? options(reply, req) : reply;
	}

	/** The option tables the request names in 1325 ("count,name,name,..."). */
	private TradeMessage options(TradeMessage reply, TradeMessage req) {
		List<String> names = Arrays.asList(String.valueOf(req.get("1325")).split(","));
		for (Map<String, String> o : of("option")) {
			String table = o.get("1326");
			if (names.subList(1, names.size()).contains(table.substring(0, table.indexOf(','))))
				reply.addRow(fields(o));
		}
		return reply;
	}

	private TradeMessage check(TradeMessage req, TradeStubServer server) {
		if (!registered(req, server))
			return TradeStubServer.error(req, "用户未注册。");
		return find(req) == null ? TradeStubServer.error(req, "帐号不存在。") : TradeStubServer.reply(req);
	}
}
