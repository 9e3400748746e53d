package com.android.dazhihui.net;

import com.android.dazhihui.trade.protocol.TradePacket;

/** A reply of the trade server, with the tag the screen sent its request under. */
public class NetworkResponse {
	private final TradePacket[] packets;
	private final int requestId;

	public NetworkResponse(TradePacket[] packets, int requestId) {
		this.packets = packets;
		this.requestId = requestId;
	}

	public TradePacket[] getTradePackets() {
		return packets;
	}

	public int getRequestId() {
		return requestId;
	}
}
