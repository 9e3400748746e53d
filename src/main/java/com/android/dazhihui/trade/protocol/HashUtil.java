package com.android.dazhihui.trade.protocol;

import java.security.MessageDigest;

/** The handshake's session key derivation: MD5, 16 bytes, an AES-128 key. */
public class HashUtil {
	public static byte[] hash(byte[] data) {
		try {
			return MessageDigest.getInstance("MD5").digest(data);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
