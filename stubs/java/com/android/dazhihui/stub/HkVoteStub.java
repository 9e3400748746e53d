/*
 * Stand-in for the broker's trade server (see TradeStubServer), written for the tests and the start command:
 * Shanghai-HK / Shenzhen-HK connect votes. The proposals (12814 Shanghai-HK, 12988 Shenzhen-HK, paged after the
 * positioning key 1972 when one is sent) come from
 * stubs/data/trade.txt [hkvote]; a vote (12674) is checked against them and kept in memory, and the vote results
 * query (12774) lists the votes kept for the caller's fund account.
 */
package com.android.dazhihui.stub;

import com.android.dazhihui.trade.protocol.TradeMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class HkVoteStub {
	private static final String[] VOTE_FIELDS = { "1036", "6021", "6020", "6017", "6018", "6019", "1021", "1019", "6738" };
	private final List<Map<String, String>> proposals = TradeStubServer.load("hkvote");
	/** Votes kept, each with the fund account that cast it under "owner" (not sent back). */
	private final List<Map<String, String>> votes = new java.util.concurrent.CopyOnWriteArrayList<Map<String, String>>();
	private int nextNo = 1;

	static void register(TradeStubServer server) {
		HkVoteStub stub = new HkVoteStub();
		server.on("12674", (req, s) -> stub.vote(req, s.account(req)));
		server.on("12774", (req, s) -> HkStub.results(req, s.account(req), stub.votes));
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
		if (!empty(req.get("1972"))) { // Shenzhen-HK pages from the row after its positioning key
			int after = 0;
			for (Map<String, String> p : rows)
				if (Integer.parseInt(p.get("1972")) <= Integer.parseInt(req.get("1972")))
					after++;
			req.put("1206", after);
		}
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
		return HkStub.submit(req, owner, votes, nextNo++, proposal.get("1037"), VOTE_FIELDS, "投票申报已提交，委托编号：");
	}
}
