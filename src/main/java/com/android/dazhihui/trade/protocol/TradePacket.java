package com.android.dazhihui.trade.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.function.IntFunction;

/**
 * One packet of a request or reply: a type (12 a trade message, 13 the handshake) and its data.
 * After the handshake, setKey holds the session key, and message packets travel AES-encrypted under it.
 */
public class TradePacket {
	public static final int TYPE_MESSAGE = 12;
	public static final int TYPE_HANDSHAKE = 13;

	private static byte[] sessionKey;
	private static int sessionKeyId;

	private final int type;
	private final byte[] data;
	private int keyId;

	public TradePacket(byte[] data) {
		this(TYPE_MESSAGE, data);
	}

	public TradePacket(int type, byte[] data) {
		this.type = type;
		this.data = data;
	}

	public int getType() {
		return type;
	}

	public byte[] getData() {
		return data;
	}

	/** The id of the session key the packet travelled under, 0 for a plain one. */
	public int getKeyId() {
		return keyId;
	}

	public static byte[] randomBytes() {
		byte[] bytes = new byte[16];
		new SecureRandom().nextBytes(bytes);
		return bytes;
	}

	public static byte[] encode(String text) {
		byte[] utf = TradeBuffer.encodeString(text == null ? "" : text);
		TradeBuffer buffer = new TradeBuffer();
		buffer.writeBytes(new byte[] { (byte) (utf.length >> 8), (byte) utf.length });
		buffer.writeBytes(utf);
		return buffer.toByteArray();
	}

	public static int getDeviceCode() {
		return String.valueOf(android.os.Build.FINGERPRINT).hashCode();
	}

	public static boolean isEqual(byte[] a, byte[] b) {
		return Arrays.equals(a, b);
	}

	public static void setKey(byte[] key, int keyId) {
		sessionKey = key;
		sessionKeyId = keyId;
	}

	/** The client's key for a reply packet. */
	public static byte[] keyFor(int keyId) {
		return keyId == sessionKeyId ? sessionKey : null;
	}

	/** Writes the packet with the session key that setKey holds. */
	public void write(DataOutputStream out) throws IOException {
		write(out, sessionKey, sessionKeyId);
	}

	/** type, key id (0 = plain), data length, body length, body (zero-padded to 16 and encrypted under a key). */
	public void write(DataOutputStream out, byte[] key, int keyId) throws IOException {
		boolean secure = key != null && type != TYPE_HANDSHAKE;
		byte[] body = secure ? CryptoUtil.encrypt(Arrays.copyOf(data, (data.length + 15) / 16 * 16), key) : data;
		out.writeInt(type);
		out.writeInt(secure ? keyId : 0);
		out.writeInt(data.length);
		out.writeInt(body.length);
		out.write(body);
	}

	public static TradePacket read(DataInputStream in, IntFunction<byte[]> keys) throws IOException {
		int type = in.readInt();
		int keyId = in.readInt();
		int length = in.readInt();
		byte[] body = new byte[in.readInt()];
		in.readFully(body);
		if (keyId != 0) {
			byte[] key = keys.apply(keyId);
			if (key == null)
				throw new IOException("unknown session key " + keyId);
			body = Arrays.copyOf(CryptoUtil.decrypt(body, key), length);
		}
		TradePacket packet = new TradePacket(type, body);
		packet.keyId = keyId;
		return packet;
	}
}
