/*
 * Checks POSCharUtils.praseTLVStr on hand-built reply bodies. Each ReaderState carries the tag
 * width as mode, the first and second tag bytes as status and flag, the value length, and the
 * value in hex as name.
 */
package com.mobile.pos.lib.Global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.mobile.pos.lib.ble.ReaderState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class POSCharUtilsTest {

	/** Reply TLVs: 1- and 2-byte tags, short, 81 and 82 lengths, FF ends; a cut-off TLV gives null. */
	@Test
	public void praseTLVStrReadsReplyTlvs() {
		String v128 = repeat("AB", 128);
		String v256 = repeat("CD", 256);
		// The length fields 81 80 and 82 01 00 read as 128 and 256. Parsing stops at the FF bytes,
		// so the trailing 0102 yields no entry.
		byte[] body = POSCharUtils.hexString2ByteArray(
				"0102A1B2" + "9F2601CC" + "0581" + "80" + v128 + "0A820100" + v256 + "FFFF0102");
		ArrayList<ReaderState> list = POSCharUtils.praseTLVStr(body);

		assertEquals(4, list.size());
		assertTlv(list.get(0), 1, 0x01, 2, "A1B2");
		assertTlv(list.get(1), 2, 0x9F, 1, "CC");
		assertEquals(0x26, list.get(1).getFlag());
		assertTlv(list.get(2), 1, 0x05, 128, v128);
		assertTlv(list.get(3), 1, 0x0A, 256, v256);

		// A declared length of 5 with only two value bytes left, and a tag with no length after
		// it, each make the whole result null.
		assertNull(POSCharUtils.praseTLVStr(POSCharUtils.hexString2ByteArray("0105A1B2")));
		assertNull(POSCharUtils.praseTLVStr(POSCharUtils.hexString2ByteArray("0102A1B2DF26")));
	}

	private static void assertTlv(ReaderState tlv, int tagWidth, int firstTagByte, int length, String hexValue) {
		assertEquals(tagWidth, tlv.getMode());
		assertEquals(firstTagByte, tlv.getStatus());
		assertEquals(length, tlv.getLength());
		assertEquals(hexValue, tlv.getName());
	}

	static String repeat(String s, int n) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) {
			sb.append(s);
		}
		return sb.toString();
	}
}
