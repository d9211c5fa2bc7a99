/*
 * Packs strings of hex digits into BCD bytes, two digits per byte with the first in the high
 * nibble, and unpacks them back to uppercase hex text. strToBcd and both public ascToBcd overloads
 * pack, bcdToStr unpacks, and the private byte overload maps one ASCII digit to its nibble.
 */
package com.zenlalin.utils;

public class BCDUtil {
    private BCDUtil() {
    }

    /**
     * @see：String转成bcd码用于报文传输
     * @param：str 字符串
     * @return: 转为bcd字节数组
     */
    public static byte[] strToBcd(String str) {
        int len_s = str.length();
        // An odd-length string gets a leading "0", so "123" packs as 0x01 0x23.
        if ((len_s % 2) != 0) {
            str = "0" + str;
            len_s = str.length();
        }

        byte[] brr = new byte[len_s];
        byte[] hexs = new byte[(len_s >= 2) ? (len_s >> 1) : len_s];
        brr = str.getBytes();

        for (int i = 0; i < str.length() / 2; i++) {
            int high = 0;
            int low = 0;
            // Digits map to 0-9 and lowercase letters to the letter minus 'a' plus 10. Anything
            // else is treated as uppercase, so "1F" gives high 1, low 15 and the byte 0x1F.
            if (brr[2 * i] >= 48 && brr[2 * i] <= 57) {
                high = brr[2 * i] - 48;
            } else if ((brr[2 * i] >= 97) && (brr[2 * i] <= 122)) {
                high = brr[2 * i] - 97 + 10;
            } else {
                high = brr[2 * i] - 65 + 10;
            }

            if (brr[2 * i + 1] >= 48 && brr[2 * i + 1] <= 57) {
                low = brr[2 * i + 1] - 48;
            } else if (brr[2 * i + 1] >= 97 && brr[2 * i + 1] <= 122) {
                low = brr[2 * i + 1] - 97 + 10;
            } else {
                low = brr[2 * i + 1] - 65 + 10;
            }
            hexs[i] = (byte) ((high << 4) + low);
        }
        return hexs;
    }

    /**
     * @see：ascii转bcd
     * @param：asc 字符数组
     * @return：转为bcd数据
     */
    public static byte[] ascToBcd(byte[] asc) {
        return ascToBcd(asc, asc.length);
    }

    /**
     * @see：ascii转bcd
     * @param: len 字符数组长度
     * @param ascii
     * @return
     */
    public static byte[] ascToBcd(byte[] ascii, int len) {
        // Odd lengths get a zero low nibble at the end instead of a leading zero. "123" gives 0x12
        // then 0x30, because the last pass finds j equal to len.
        byte[] bcd = new byte[(len + 1) / 2];
        int j = 0;
        int i = 0;
        for (; i < (len + 1) / 2; i++) {
            bcd[i] = ascToBcd(ascii[j++]);
            bcd[i] = (byte) (((j >= len) ? 0x00 : ascToBcd(ascii[j++])) + (bcd[i] << 4));
        }
        return bcd;
    }

    /**
     * @see：bcd转字符串
     * @param: b bcd字节数组
     * @return：转为字符串
     */
    public static String bcdToStr(byte[] b) {
        char[] temp = new char[b.length * 2];
        for (int i = 0; i < b.length; i++) {
            // Masking after the shift drops the sign-extension bits of negative bytes, so the byte
            // 0xAB gives "AB" rather than a wrong high digit.
            char val = (char) (((b[i] & 0xf0) >> 4) & 0x0f);
            temp[i * 2] = (char) (val > 9 ? val + 'A' - 10 : val + '0');
            val = (char) (b[i] & 0x0f);
            temp[i * 2 + 1] = (char) (val > 9 ? val + 'A' - 10 : val + '0');
        }
        return new String(temp);
    }

    /**
     * @see：ascii转bcd
     * @param: asc ASCII字节码
     * @return 转为bcd字节数据
     */
    private static byte ascToBcd(byte asc) {
        byte bcd;

        if ((asc >= '0') && (asc <= '9'))
            bcd = (byte) (asc - '0');
        else if ((asc >= 'A') && (asc <= 'F'))
            bcd = (byte) (asc - 'A' + 10);
        else if ((asc >= 'a') && (asc <= 'f'))
            bcd = (byte) (asc - 'a' + 10);
        else
            bcd = (byte) (asc - 48);
        return bcd;
    }
}
