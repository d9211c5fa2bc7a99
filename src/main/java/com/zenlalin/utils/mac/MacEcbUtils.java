package com.zenlalin.utils.mac;

import com.landicorp.mpos.sand.LDSandReader;
import com.landicorp.robert.comm.util.StringUtil;

import java.util.Arrays;

/**
 * POS "ECB" MAC with the MAC key loaded in the reader: XOR of the 8-byte blocks (last one padded
 * with 0x00), hex text of it, encrypt its first 8 characters, XOR with the last 8, encrypt again,
 * and the first 8 characters of the hex text of that.
 */
public class MacEcbUtils {

    public byte[] calculate(LDSandReader reader, byte[] data) {
        byte[] block = new byte[8];
        for (int i = 0; i < data.length; i++) {
            block[i % 8] ^= data[i];
        }
        byte[] hex = StringUtil.byte2HexStr(block).getBytes();
        byte[] enc = reader.encryptByMacKey(Arrays.copyOf(hex, 8));
        for (int i = 0; i < 8; i++) {
            enc[i] ^= hex[8 + i];
        }
        return Arrays.copyOf(StringUtil.byte2HexStr(reader.encryptByMacKey(enc)).getBytes(), 8);
    }
}
