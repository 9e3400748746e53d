/*
 * Writes or reads the handshake's binary fields. The no-argument constructor makes a writer that
 * collects into out, and the byte-array one makes a reader that walks data from position 0, with
 * pos advancing by each field read.
 */
package com.android.dazhihui.trade.protocol;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/** Binary fields of the handshake, big-endian; strings are UTF-8. */
public class TradeBuffer {
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private final byte[] data;
	private int pos;

	public TradeBuffer() {
		this.data = null;
	}

	public TradeBuffer(byte[] data) {
		this.data = data;
	}

	public void writeBytes(byte[] bytes) {
		out.write(bytes, 0, bytes.length);
	}

	public void writeInt(int value) {
		// High byte first. For example, 258 is written as 00 00 01 02.
		writeBytes(new byte[] { (byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value });
	}

	public void writeBoolean(boolean value) {
		out.write(value ? 1 : 0);
	}

	public byte[] toByteArray() {
		return out.toByteArray();
	}

	public boolean readBoolean() {
		return data[pos++] != 0;
	}

	public byte[] readBytes(int length) {
		byte[] bytes = new byte[length];
		System.arraycopy(data, pos, bytes, 0, length);
		pos += length;
		return bytes;
	}

	public int readInt() {
		byte[] b = readBytes(4);
		// Masking with 0xff keeps a byte such as 0xFF as 255 rather than -1 before it is shifted
		// into place.
		return (b[0] & 0xff) << 24 | (b[1] & 0xff) << 16 | (b[2] & 0xff) << 8 | (b[3] & 0xff);
	}

	/** Reads a string written by TradePacket.encode: a two-byte length, then UTF-8. */
	public String readString() {
		byte[] b = readBytes(2);
		// The length is unsigned, 0 to 65535. For example, 00 05 reads the next five bytes as the
		// text.
		return decodeString(readBytes((b[0] & 0xff) << 8 | (b[1] & 0xff)));
	}

	public static String decodeString(byte[] data) {
		return data == null ? null : new String(data, StandardCharsets.UTF_8);
	}

	static byte[] encodeString(String text) {
		return text.getBytes(StandardCharsets.UTF_8);
	}
}
