/*
 * Calls the private PosBlueManager.encodeTlv(tag, hexValue) through reflection and checks the
 * length field it writes between tag and value.
 */
package com.mobile.pos.lib.ble;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class PosBlueManagerTest {

	/** Request TLVs: tag, then a 1-byte length up to 127 bytes, 81 LL up to 255, else 82 LLLL; empty is tag 00. */
	@Test
	public void encodeTlvWritesRequestLengths() throws Exception {
		Method encodeTlv = PosBlueManager.class.getDeclaredMethod("encodeTlv", String.class, String.class);
		encodeTlv.setAccessible(true);
		PosBlueManager manager = new PosBlueManager();
		String v127 = repeat(127), v128 = repeat(128), v300 = repeat(300);

		assertEquals("01030A0B0C", encodeTlv.invoke(manager, "01", "0A0B0C"));
		assertEquals("027F" + v127, encodeTlv.invoke(manager, "02", v127));
		assertEquals("038180" + v128, encodeTlv.invoke(manager, "03", v128));
		// 300 bytes is 0x012C, written with lowercase hex digits after 82, so the expected string
		// keeps that case.
		assertEquals("9F0282012c" + v300, encodeTlv.invoke(manager, "9F02", v300));
		assertEquals("0400", encodeTlv.invoke(manager, "04", ""));
	}

	/**
	 * Returns the hex for the given number of 0x5A bytes, two characters per byte.
	 */
	private static String repeat(int bytes) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < bytes; i++) {
			sb.append("5A");
		}
		return sb.toString();
	}
}
