package com.mobile.pos.lib.Global;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * DES for 8-byte keys, triple DES for 16- or 24-byte keys; ECB without padding, so the data must
 * already fill whole 8-byte blocks. Any other key, or a failure, gives null.
 */
public class DesCipher {

	public static byte[] encrypt(byte[] key, byte[] data) {
		return crypt(Cipher.ENCRYPT_MODE, key, data);
	}

	public static byte[] decrypt(byte[] key, byte[] data) {
		return crypt(Cipher.DECRYPT_MODE, key, data);
	}

	private static byte[] crypt(int mode, byte[] key, byte[] data) {
		try {
			Cipher cipher;
			if (key.length == 8) {
				cipher = Cipher.getInstance("DES/ECB/NoPadding");
				cipher.init(mode, new SecretKeySpec(key, "DES"));
			} else if (key.length == 16 || key.length == 24) {
				byte[] key24 = new byte[24];
				System.arraycopy(key, 0, key24, 0, key.length);
				// A 16-byte key is K1 K2, used as K1 K2 K1.
				System.arraycopy(key, 0, key24, key.length, 24 - key.length);
				cipher = Cipher.getInstance("DESede/ECB/NoPadding");
				cipher.init(mode, new SecretKeySpec(key24, "DESede"));
			} else {
				return null;
			}
			return cipher.doFinal(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
