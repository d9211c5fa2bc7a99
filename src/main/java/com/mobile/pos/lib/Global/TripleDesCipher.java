/*
 * Encrypts bytes with triple DES in ECB mode without padding. A 16-byte key is expanded to 24
 * bytes, and the method returns null for any other key length or any cipher failure.
 */
package com.mobile.pos.lib.Global;

import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class TripleDesCipher {
	private static final String Algorithm = "DESede/ECB/NOPadding"; // 定义加密算法

	public static byte[] encryptDesEde(byte[] keybyte, byte[] src) {
		try {

			SecretKeySpec deskey = null;
			byte[] keybyte1 = new byte[24];
			if (keybyte.length == 16) {

				// Two-key form: the first 8 key bytes are copied again into bytes 16–23.
				System.arraycopy(keybyte, 0, keybyte1, 0, 16);
				System.arraycopy(keybyte, 0, keybyte1, 16, 8);
				deskey = new SecretKeySpec(keybyte1, "DESede");
			} else if (keybyte.length == 24) {

				System.arraycopy(keybyte, 0, keybyte1, 0, 24);
				deskey = new SecretKeySpec(keybyte1, "DESede");
			} else {
				return null;
			}

			Cipher cipher = Cipher.getInstance(Algorithm);

			cipher.init(Cipher.ENCRYPT_MODE, deskey);

			// With no padding, src must be a multiple of 8 bytes; otherwise the catch returns
			// null.
			return cipher.doFinal(src);
		} catch (NoSuchAlgorithmException e1) {
			e1.printStackTrace();

		} catch (NoSuchPaddingException e2) {
			e2.printStackTrace();

		} catch (Exception e3) {
			e3.printStackTrace();
		}

		return null;
	}
}
