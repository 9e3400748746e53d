package com.android.dazhihui.net;

import com.android.dazhihui.trade.protocol.TradePacket;

/** A request to the trade server: its packets, its frame type (21000 trade, 20000 handshake) and the sending screen's id. */
public class NetworkRequest {
	private final TradePacket[] packets;
	private final int type;
	private final int screenId;

	public NetworkRequest(TradePacket[] packets, int type, int screenId) {
		this.packets = packets;
		this.type = type;
		this.screenId = screenId;
	}

	public TradePacket[] getTradePackets() {
		return packets;
	}

	public int getType() {
		return type;
	}

	public int getScreenId() {
		return screenId;
	}
}
