/*
 * Runs one request and reply per call over a fresh socket; both the connect and every read are
 * bounded by AppSettings.timeout. The request frame is written as two big-endian ints followed by
 * each packet, and one frame of the same layout is read back. The finally block closes the socket
 * whether the exchange succeeds or throws.
 */
package com.android.dazhihui.net;

import com.android.dazhihui.AppSettings;
import com.android.dazhihui.trade.protocol.TradePacket;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.function.IntFunction;

/**
 * Sends a request to the trade server (AppSettings.host / port) over its own connection and reads the reply.
 * A frame is the request type, the packet count and the packets.
 */
public class TradeConnection {
	public static TradePacket[] execute(NetworkRequest request) throws IOException {
		Socket socket = new Socket();
		try {
			socket.connect(new InetSocketAddress(AppSettings.host, AppSettings.port), AppSettings.timeout);
			socket.setSoTimeout(AppSettings.timeout);
			DataOutputStream out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
			out.writeInt(request.getType());
			out.writeInt(request.getTradePackets().length);
			for (TradePacket packet : request.getTradePackets())
				packet.write(out);
			// The stream is buffered, so without this flush the request could sit unsent while the
			// read below waits for a reply.
			out.flush();
			DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
			// Each packet's key id is resolved through TradePacket.keyFor while the packet is
			// read.
			return readFrame(in, new IntFunction<byte[]>() {
				public byte[] apply(int keyId) {
					return TradePacket.keyFor(keyId);
				}
			}).getTradePackets();
		} finally {
			socket.close();
		}
	}

	public static NetworkRequest readFrame(DataInputStream in, IntFunction<byte[]> keys) throws IOException {
		int type = in.readInt();
		// The array is sized straight from the count on the wire; a negative count throws before
		// any packet is read.
		TradePacket[] packets = new TradePacket[in.readInt()];
		for (int i = 0; i < packets.length; i++)
			packets[i] = TradePacket.read(in, keys);
		// The reply frame reuses NetworkRequest only to hold its type and packets; the screen id
		// is always 0 here.
		return new NetworkRequest(packets, type, 0);
	}
}
