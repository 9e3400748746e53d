package com.android.dazhihui.trade.protocol;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** AES-128 in blocks (ECB, no padding): data lengths are multiples of 16, as the wire pads them. */
public class CryptoUtil {
	public static byte[] encrypt(byte[] data, byte[] key) {
		return run(Cipher.ENCRYPT_MODE, data, key);
	}

	public static byte[] decrypt(byte[] data, byte[] key) {
		return run(Cipher.DECRYPT_MODE, data, key);
	}

	private static byte[] run(int mode, byte[] data, byte[] key) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
			cipher.init(mode, new SecretKeySpec(key, "AES"));
			return cipher.doFinal(data);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
