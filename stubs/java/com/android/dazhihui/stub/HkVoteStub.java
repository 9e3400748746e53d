/*
 * Stand-in for the broker's trade server (see TradeStubServer), written for the tests and the start command:
 * Shanghai-HK / Shenzhen-HK connect votes. The proposals (12814 Shanghai-HK, 12988 Shenzhen-HK) come from
 * stubs/data/trade.txt [hkvote]; a vote (12674) is checked against them and kept in memory, and the vote results
 * query (12774) lists the votes kept for the caller's fund account.
 */
package com.android.dazhihui.stub;

import com.android.dazhihui.trade.protocol.TradeMessage;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class HkVoteStub {
	private static final String[] VOTE_FIELDS = { "1036", "6021", "6020", "6017", "6018", "6019", "1021", "1019", "6738" };
	private final List<Map<String, String>> proposals = TradeStubServer.load("hkvote");
	/** Votes kept, each with the fund account that cast it under "owner" (not sent back). */
	private final List<Map<String, String>> votes = new ArrayList<Map<String, String>>();
	private int nextNo = 1;

	static void register(TradeStubServer server) {
		HkVoteStub stub = new HkVoteStub();
		server.on("12674", (req, s) -> stub.vote(req, s.account(req)));
		server.on("12774", (req, s) -> stub.results(req, s.account(req)));
		server.on("12814", (req, s) -> stub.proposals(req, "0"));
		server.on("12988", (req, s) -> stub.proposals(req, "1"));
	}

	private static boolean empty(String s) {
		return s == null || s.isEmpty();
	}

	/** The proposals of one market, of the code 1036 when one is given. */
	private TradeMessage proposals(TradeMessage req, String market) {
		if (empty(req.get("1019")))
			return TradeStubServer.error(req, "没有股东账号。");
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> p : proposals)
			if (p.get("6738").equals(market) && (empty(req.get("1036")) || p.get("1036").equals(req.get("1036"))))
				rows.add(p);
		return TradeStubServer.page(req, rows);
	}

	private synchronized TradeMessage vote(TradeMessage req, String owner) {
		if (owner == null)
			return TradeStubServer.error(req, "请先登录。");
		if (empty(req.get("1019")))
			return TradeStubServer.error(req, "没有股东账号。");
		Map<String, String> proposal = null;
		for (Map<String, String> p : proposals)
			if (p.get("6738").equals(req.get("6738")) && p.get("1036").equals(req.get("1036"))
					&& p.get("6021").equals(req.get("6021")) && p.get("6020").equals(req.get("6020")))
				proposal = p;
		if (proposal == null)
			return TradeStubServer.error(req, "没有该议案：" + req.get("1036") + " 公告" + req.get("6021") + " 议案" + req.get("6020"));
		for (String key : new String[] { "6017", "6018", "6019" })
			if (empty(req.get(key)) || !req.get(key).matches("\\d+"))
				return TradeStubServer.error(req, "投票数量必须是非负整数。");
		String no = String.valueOf(nextNo++);
		Map<String, String> vote = new LinkedHashMap<String, String>();
		vote.put("1038", LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE));
		vote.put("1042", no);
		vote.put("1037", proposal.get("1037"));
		for (String key : VOTE_FIELDS)
			vote.put(key, req.get(key));
		vote.put("owner", owner);
		votes.add(vote);
		Map<String, String> row = new LinkedHashMap<String, String>();
		row.put("1042", no);
		row.put("1208", "投票申报已提交，委托编号：" + no);
		return TradeStubServer.reply(req).addRow(row);
	}

	/** The caller's votes for the holder account 1019 and market 6738; of the code 1036 and dates 1022-1023 when given. */
	private synchronized TradeMessage results(TradeMessage req, String owner) {
		if (owner == null)
			return TradeStubServer.error(req, "请先登录。");
		String from = req.get("1022"), to = req.get("1023");
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> v : votes) {
			String date = v.get("1038");
			if (v.get("owner").equals(owner) && v.get("1019").equals(req.get("1019")) && v.get("6738").equals(req.get("6738"))
					&& (empty(req.get("1036")) || v.get("1036").equals(req.get("1036")))
					&& (empty(from) || date.compareTo(from) >= 0) && (empty(to) || date.compareTo(to) <= 0)) {
				Map<String, String> row = new LinkedHashMap<String, String>(v);
				row.remove("owner");
				rows.add(row);
			}
		}
		return TradeStubServer.page(req, rows);
	}
}
