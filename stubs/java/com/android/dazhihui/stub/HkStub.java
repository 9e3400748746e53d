/*
 * Stand-in for the broker's trade server (see TradeStubServer), written for the tests and the start command:
 * Shanghai-HK / Shenzhen-HK connect subjects and corporate actions, from stubs/data/trade.txt [hk]. 12670 looks a code
 * up (its name and the holder account type of its market), 12778 lists the subjects, 12816 / 12818 the
 * corporate actions (holdings / the other business types); a declaration (12772) is checked against them and
 * kept in memory, and the declaration results query (12776) lists those of the caller's fund account.
 */
package com.android.dazhihui.stub;

import com.android.dazhihui.trade.protocol.TradeMessage;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class HkStub {
	private static final String[] DECLARE_FIELDS = { "1036", "6034", "1738", "6035", "6036", "1021", "1019", "6738" };
	private final List<Map<String, String>> subjects = new ArrayList<Map<String, String>>();
	private final List<Map<String, String>> actions = new ArrayList<Map<String, String>>();
	/** Declarations kept, each with the fund account that sent it under "owner" (not sent back). */
	private final List<Map<String, String>> declarations = new java.util.concurrent.CopyOnWriteArrayList<Map<String, String>>();
	private int nextNo = 1;

	static void register(TradeStubServer server) {
		HkStub stub = new HkStub();
		for (Map<String, String> r : TradeStubServer.load("hk"))
			(r.remove("kind").equals("subject") ? stub.subjects : stub.actions).add(r);
		server.on("12670", (req, s) -> stub.lookup(req));
		server.on("12778", (req, s) -> TradeStubServer.page(req, find(stub.subjects, req, null)));
		server.on("12816", (req, s) -> stub.actions(req, "H63"));
		server.on("12818", (req, s) -> stub.actions(req, req.get("1738")));
		server.on("12772", (req, s) -> stub.declare(req, s.account(req)));
		server.on("12776", (req, s) -> results(req, s.account(req), stub.declarations));
	}

	private static boolean empty(String s) {
		return s == null || s.isEmpty();
	}

	/** The records in the request's market 6738, of its code 1036 when one is given, of a business type when given. */
	private static List<Map<String, String>> find(List<Map<String, String>> records, TradeMessage req, String bussType) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> r : records)
			if (r.get("6738").equals(req.get("6738"))
					&& (empty(req.get("1036")) || r.get("1036").equals(req.get("1036")))
					&& (bussType == null || bussType.equals(r.get("1738"))))
				rows.add(r);
		return rows;
	}

	private TradeMessage lookup(TradeMessage req) {
		List<Map<String, String>> found = empty(req.get("1036")) ? new ArrayList<Map<String, String>>() : find(subjects, req, null);
		if (found.isEmpty())
			return TradeStubServer.error(req, "不是港股通标的证券：" + req.get("1036"));
		return TradeStubServer.reply(req).addRow(found.get(0));
	}

	private TradeMessage actions(TradeMessage req, String bussType) {
		if (empty(req.get("1019")))
			return TradeStubServer.error(req, "没有股东账号。");
		return TradeStubServer.page(req, find(actions, req, bussType));
	}

	private synchronized TradeMessage declare(TradeMessage req, String owner) {
		if (owner == null)
			return TradeStubServer.error(req, "请先登录。");
		if (empty(req.get("1019")))
			return TradeStubServer.error(req, "没有股东账号。");
		Map<String, String> action = null;
		for (Map<String, String> a : find(actions, req, null))
			if (!empty(req.get("1036")) && a.get("6034").equals(req.get("6034")))
				action = a;
		if (action == null)
			return TradeStubServer.error(req, "没有该公司行为：" + req.get("1036") + " " + req.get("6034"));
		if (!"0".equals(req.get("6035")) && !"1".equals(req.get("6035")) && !"2".equals(req.get("6035")))
			return TradeStubServer.error(req, "申报类型有误。");
		if (!"2".equals(req.get("6035")) && (empty(req.get("6036")) || !req.get("6036").matches("0*[1-9]\\d*")))
			return TradeStubServer.error(req, "申报数量必须是正整数。");
		return submit(req, owner, declarations, nextNo++, action.get("1037"), DECLARE_FIELDS, "公司行为申报已提交，委托编号：");
	}

	/** Keeps a submitted declaration or vote (the request's fields, today's date 1038, number 1042, name 1037) and answers its number. */
	static TradeMessage submit(TradeMessage req, String owner, List<Map<String, String>> kept, int no, String name, String[] fields,
			String text) {
		Map<String, String> record = new LinkedHashMap<String, String>();
		record.put("1038", LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE));
		record.put("1042", String.valueOf(no));
		record.put("1037", name);
		for (String key : fields)
			record.put(key, req.get(key));
		record.put("owner", owner);
		kept.add(record);
		Map<String, String> row = new LinkedHashMap<String, String>();
		row.put("1042", String.valueOf(no));
		row.put("1208", text + no);
		return TradeStubServer.reply(req).addRow(row);
	}

	/** The caller's kept records for the holder account 1019 and market 6738; of the code 1036 and dates 1022-1023 when given. */
	static TradeMessage results(TradeMessage req, String owner, List<Map<String, String>> kept) {
		if (owner == null)
			return TradeStubServer.error(req, "请先登录。");
		String from = req.get("1022"), to = req.get("1023");
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> d : kept) {
			String date = d.get("1038");
			if (d.get("owner").equals(owner) && d.get("1019").equals(req.get("1019")) && d.get("6738").equals(req.get("6738"))
					&& (empty(req.get("1036")) || d.get("1036").equals(req.get("1036")))
					&& (empty(from) || date.compareTo(from) >= 0) && (empty(to) || date.compareTo(to) <= 0)) {
				Map<String, String> row = new LinkedHashMap<String, String>(d);
				row.remove("owner");
				rows.add(row);
			}
		}
		return TradeStubServer.page(req, rows);
	}
}
