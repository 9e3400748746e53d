/*
 * Stand-in for the broker's trade server, which can't be had: a small working replacement for the tests
 * and the start command. Loopback only. It speaks the app's framing and message format, answers each
 * request with function id + 1, keeps its state in memory (seeded from stubs/data) and computes every
 * answer from that state (stubs/data/trade.txt). Each domain registers its functions in its own *Stub class.
 */
package com.android.dazhihui.stub;

import com.android.dazhihui.AppSettings;
import com.android.dazhihui.net.NetworkRequest;
import com.android.dazhihui.net.TradeConnection;
import com.android.dazhihui.trade.protocol.CryptoUtil;
import com.android.dazhihui.trade.protocol.HashUtil;
import com.android.dazhihui.trade.protocol.TradeBuffer;
import com.android.dazhihui.trade.protocol.TradeMessage;
import com.android.dazhihui.trade.protocol.TradePacket;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class TradeStubServer {
	public interface Handler {
		TradeMessage handle(TradeMessage request, TradeStubServer server) throws Exception;
	}

	/** Registered users: phone number -> the key the handshake checks. */
	public final Map<String, String> users = new ConcurrentHashMap<String, String>();
	private final Map<String, String> sessions = new ConcurrentHashMap<String, String>();
	private final Map<Integer, byte[]> keys = new ConcurrentHashMap<Integer, byte[]>();
	private final Map<String, Handler> handlers = new ConcurrentHashMap<String, Handler>();
	private final AtomicInteger nextKeyId = new AtomicInteger(1);
	private ServerSocket socket;

	public TradeStubServer() {
		LoginStub.register(this);
		WealthStub.register(this);
		LofStub.register(this);
		ThirdBoardStub.register(this);
		CapitalStub.register(this);
		HkStub.register(this);
		HkVoteStub.register(this);
		OtcStub.register(this);
	}

	public void on(String functionId, Handler handler) {
		handlers.put(functionId, handler);
	}

	/** Starts on loopback (port 0: a free one) and returns the port. */
	public int start(int port) throws IOException {
		socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		Thread acceptor = new Thread(new Runnable() {
			public void run() {
				while (!socket.isClosed()) {
					try {
						final Socket client = socket.accept();
						new Thread(new Runnable() {
							public void run() {
								serve(client);
							}
						}).start();
					} catch (IOException e) {
						return;
					}
				}
			}
		}, "trade-stub");
		acceptor.setDaemon(true);
		acceptor.start();
		return socket.getLocalPort();
	}

	public void stop() throws IOException {
		socket.close();
	}

	private void serve(Socket client) {
		try {
			DataInputStream in = new DataInputStream(new BufferedInputStream(client.getInputStream()));
			NetworkRequest request = TradeConnection.readFrame(in, keyId -> keys.get(keyId));
			DataOutputStream out = new DataOutputStream(new BufferedOutputStream(client.getOutputStream()));
			out.writeInt(request.getType());
			out.writeInt(request.getTradePackets().length);
			for (TradePacket packet : request.getTradePackets()) {
				byte[] reply = packet.getType() == TradePacket.TYPE_HANDSHAKE ? handshake(packet.getData())
						: answer(TradeMessage.parse(packet.getData())).toBytes();
				new TradePacket(packet.getType(), reply).write(out, keys.get(packet.getKeyId()), packet.getKeyId());
			}
			out.flush();
		} catch (IOException e) {
			System.err.println("trade stub: " + e);
		} finally {
			try {
				client.close();
			} catch (IOException e) {
				// closing anyway
			}
		}
	}

	/** Company, an int, the user, 16 random bytes, the device code in; ok, check, the check encrypted under the session key, the key id out. */
	private byte[] handshake(byte[] data) {
		TradeBuffer in = new TradeBuffer(data);
		in.readString();
		in.readInt();
		String key = users.get(in.readString());
		byte[] random = in.readBytes(16);
		TradeBuffer out = new TradeBuffer();
		out.writeBoolean(key != null);
		if (key == null) {
			out.writeBytes(new byte[32]);
			out.writeInt(0);
			return out.toByteArray();
		}
		byte[] check = TradePacket.randomBytes();
		byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);
		byte[] seed = new byte[check.length + keyBytes.length + random.length];
		System.arraycopy(check, 0, seed, 0, check.length);
		System.arraycopy(keyBytes, 0, seed, check.length, keyBytes.length);
		System.arraycopy(random, 0, seed, check.length + keyBytes.length, random.length);
		byte[] sessionKey = HashUtil.hash(seed);
		int keyId = nextKeyId.getAndIncrement();
		keys.put(keyId, sessionKey);
		out.writeBytes(check);
		out.writeBytes(CryptoUtil.encrypt(check, sessionKey));
		out.writeInt(keyId);
		return out.toByteArray();
	}

	private TradeMessage answer(TradeMessage request) {
		Handler handler = request.getFunctionId() == null ? null : handlers.get(request.getFunctionId());
		if (handler == null)
			return error(request, "不支持的功能号" + request.getFunctionId());
		try {
			return handler.handle(request, this);
		} catch (Exception e) {
			return error(request, "请求有误：" + e.getMessage());
		}
	}

	/** A new session for a logged-in fund account; its id goes back as field 21010. */
	public String login(String fundAccount) {
		String sessionId = UUID.randomUUID().toString().replace("-", "");
		sessions.put(sessionId, fundAccount);
		return sessionId;
	}

	/** The fund account of the session the request carries (21010), or null. */
	public String account(TradeMessage request) {
		String sessionId = request.get("21010");
		return sessionId == null ? null : sessions.get(sessionId);
	}

	public static TradeMessage reply(TradeMessage request) {
		return new TradeMessage(replyId(request)).put("21008", "0").put("21009", "");
	}

	public static TradeMessage error(TradeMessage request, String message) {
		return TradeMessage.error(replyId(request), message);
	}

	private static String replyId(TradeMessage request) {
		try {
			return String.valueOf(Integer.parseInt(request.getFunctionId()) + 1);
		} catch (NumberFormatException e) {
			return "0";
		}
	}

	/** The page of rows that the request's 1206 (start) and 1277 (size) ask for, with 1289 = the total. */
	public static TradeMessage page(TradeMessage request, List<Map<String, String>> rows) {
		int start = Math.max(request.getInt("1206"), 0);
		int size = request.getInt("1277") > 0 ? request.getInt("1277") : rows.size();
		TradeMessage reply = reply(request).put("1289", rows.size());
		for (int i = start; i < Math.min(rows.size(), start + size); i++)
			reply.addRow(rows.get(i));
		return reply;
	}

	/** Records of a section ([name]) of stubs/data/trade.txt: one per line, tab-separated key=value, '#' starts a comment. */
	public static List<Map<String, String>> load(String section) {
		List<Map<String, String>> records = new ArrayList<Map<String, String>>();
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(
				TradeStubServer.class.getResourceAsStream("/trade.txt"), StandardCharsets.UTF_8))) {
			boolean inSection = false;
			for (String line; (line = reader.readLine()) != null;) {
				if (line.startsWith("["))
					inSection = line.equals("[" + section + "]");
				if (!inSection || line.trim().isEmpty() || line.startsWith("#") || line.startsWith("["))
					continue;
				Map<String, String> record = new LinkedHashMap<String, String>();
				for (String field : line.split("\t")) {
					int eq = field.indexOf('=');
					record.put(field.substring(0, eq), field.substring(eq + 1));
				}
				records.add(record);
			}
		} catch (Exception e) {
			throw new IllegalStateException("stub data " + section + ": " + e, e);
		}
		return records;
	}

	/** Runs the stub on AppSettings.port (or the port given) until stopped. */
	public static void main(String[] args) throws Exception {
		int port = new TradeStubServer().start(args.length > 0 ? Integer.parseInt(args[0]) : AppSettings.port);
		System.out.println("trade stub listening on 127.0.0.1:" + port);
		Thread.currentThread().join();
	}
}
