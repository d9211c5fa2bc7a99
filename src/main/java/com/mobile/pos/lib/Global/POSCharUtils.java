/*
 * Character, checksum and message helpers for the POS library: conversions between bytes, chars
 * and hex text, digit and amount checks, four check schemes (weighted 2-1 modulo 10, LRC, XOR and
 * a byte sum) each with a builder and a verifier, a DES-based MAC, TLV parsing into ReaderState
 * records, amount padding and debug logging. Strings are treated as one byte per char, so helpers
 * such as StringToByteArray keep only the low eight bits of each char. The showLog methods print
 * only while POSConstant.isDebug is set, and most of them also pass the message to
 * Global.saveLogToFile.
 */
package com.mobile.pos.lib.Global;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.mobile.pos.lib.ble.ReaderState;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class POSCharUtils {
	private final static String TAG = "POSCharUtils";

	/**
	 * 字节数组转成字符数组
	 * 
	 * @param byte_array
	 * @return
	 */
	public static char[] ByteToCharArray(byte[] byte_array) {
		// Masking with 0xff after the cast turns negative bytes into 128..255 instead of
		// sign-extended chars; e.g. byte -1 becomes char 255, not 65535.
		char[] arr = new char[byte_array.length];
		for (int i = 0; i < arr.length; i++) {
			char temp_char = (char) byte_array[i];
			temp_char = (char) (temp_char & 0xff);
			arr[i] = temp_char;
		}
		return arr;
	}

	/**
	 * 将字符串编码为ASCII码对应的char数组
	 * 
	 * @param string
	 * @return
	 */
	public static char[] StringToASCIIArray(String string) {
		if (string != null) {
			// A null string gives an empty array rather than null.
			return string.toCharArray();
		} else {
			return new char[] {};
		}
	}

	/**
	 * 字符串转成字节数组
	 * 
	 * @param srt
	 * @return
	 */
	public static byte[] StringToByteArray(String srt) {
		int sLen = srt.length();
		byte[] data = new byte[sLen];
		for (int i = 0; i < sLen; i++) {
			// The cast keeps only the low eight bits of each char, so any char above 255 loses its
			// high bits.
			data[i] = (byte) srt.charAt(i);
		}
		return data;
	}

	/**
	 * 字节转字符
	 * 
	 * @param b
	 * @return
	 */
	public static char byte2char(byte b) {
		// Same masking as ByteToCharArray for a single byte, so the result is always in 0..255.
		char temp_char = (char) b;
		temp_char = (char) (temp_char & 0xff);
		return temp_char;
	}

	/**
	 * 判断是否支持蓝牙4.0
	 * 
	 * @return
	 */
	public static boolean checkBleVer(Context context) {
		// Returns false both when the feature is absent and when querying the package manager
		// throws.
		boolean flag = false;
		try {
			// Use this check to determine whether BLE is supported on the
			// device. Then you can
			// selectively disable BLE-related features.
			if (context.getPackageManager().hasSystemFeature(
					PackageManager.FEATURE_BLUETOOTH_LE)) {
				flag = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}
	
	/**
	 * 逐字符检测，任一字符匹配模式即返回false
	 * @param str
	 * @return
	 */
	public static boolean checkHexStr(String str){
		boolean flag = true;
		Pattern pattern = Pattern.compile("");
		char[] ss = str.toCharArray();
		for (char c : ss) {
			Matcher isNum = pattern.matcher(c + "");
			if (isNum.find()) {
				flag = false;
				break;
			}
		}
		return flag;
	}

	/**
	 * 检测字符串为数字组成
	 * @param str 待检测字符串
	 * @return
	 */
	public static boolean checkNum(String str) {
		// Tests each character against a pattern matching any non-digit and stops at the first
		// match. An empty string has no characters and so returns true.
		boolean flag = true;
		Pattern pattern = Pattern.compile("[^0-9]");
		char[] ss = str.toCharArray();
		for (char c : ss) {
			Matcher isNum = pattern.matcher(c + "");
			if (isNum.find()) {
				flag = false;
				break;
			}
		}

		return flag;
	}

	/**
	 * 逐字符检测，任一字符匹配模式即返回false
	 * @param str
	 * @return
	 */
	public static boolean checkNumOrZ(String str) {
		boolean flag = true;
		Pattern pattern = Pattern.compile("");
		char[] ss = str.toCharArray();
		for (char c : ss) {
			Matcher isNum = pattern.matcher(c + "");
			if (isNum.find()) {
				flag = false;
				break;
			}
		}
		return flag;
	}

	/**
	 * 检测货币型输入字符串是否只由数字和小数点组成
	 * @param str 待检测字符串
	 * @return
	 */
	public static boolean checkNumIsMoney(String str) {
		// Allows only digits and '.', without counting the dots, so "1.2.3" passes and an empty
		// string passes too.
		boolean flag = true;
		Pattern pattern = Pattern.compile("[^0-9.]");
		char[] ss = str.toCharArray();
		for (char c : ss) {
			Matcher isNum = pattern.matcher(c + "");
			if (isNum.find()) {
				flag = false;
				break;
			}
		}
		return flag;
	}

	/**
	 * 检测校验21方法的输出是否正确
	 * @param outPutStr 待校验字符串
	 * @return
	 */
	public static String checkOutStr_21(String outPutStr){
		// Recomputes the digit enc21Int appends: char codes of the body weighted 2,1,2,... from
		// the left are summed, and the digit is (10 - sum % 10) % 10. Example: "122" has body
		// "12", codes 49 and 50, sum 49*2 + 50 = 148, digit 2, so "12" is returned. A non-digit
		// last char or an empty string lands in the catch and gives "ERROR".
		try {
			int len = outPutStr.length();
			int check = Integer.parseInt(outPutStr.substring(len - 1, len));
			int[] weight = new int[] { 2, 1 };
			char[] src = outPutStr.substring(0, len - 1).toCharArray();
			int temp = 0;
			for (int i = 0; i < len - 1; i++) {
				temp += src[i] * weight[i % 2];
			}

			// The extra % 10 in the comparison maps a remainder of 0 to check digit 0 instead of
			// 10.
			temp = 10 - temp % 10;
			if (check == temp % 10) {
				// 返回结果
				return outPutStr.substring(0, len - 1);
			}
		} catch (Exception e) {
		}
		return "ERROR";
	}

	/**
	 * 检测校验LRC方法的输出是否正确
	 * @param outPutStr 待校验字符串
	 * @return
	 */
	public static boolean checkOutStr_LRC(String outPutStr){
		// Strings shorter than three characters are rejected before any sum is taken.
		int len = outPutStr.length();
		if (len < 3) {
			return false;
		}
		String strSrc = outPutStr.substring(0, len - 1);
		String strLrc = outPutStr.substring(len - 1, len);
		char[] src = strSrc.toCharArray();
		int temp = 0;
		for (int i = 0; i < len - 1; i++) {
			temp += src[i];
		}

		// Mirrors encLRCInt: keeps the last two hex digits of the body's char-code sum, decodes
		// them, and compares the final char with (256 - value) & 0xff.
		String temps = Integer.toHexString(temp);
		int tempsLen = temps.length();
		temps = tempsLen > 2 ? temps.substring(tempsLen - 2) : temps;
		temp = Integer.decode("" + temps);

		char testTemp = (char) (255 - (char) temp);
		testTemp = (char) (testTemp + 1);
		testTemp = (char) (testTemp & 0xff);

		if (strLrc.charAt(0) == testTemp) {
			return true;
		}

		return false;
	}

	/**
	 * 检测校验异或方法的输出是否正确
	 * @param outPutStr 待校验字符串
	 * @return
	 */
	public static boolean checkOutStr_XOR(String outPutStr){
		// Requires at least four characters. The loop XORs the chars at indices 0 to len - 3,
		// leaving out the one just before the final check char, and compares the result with that
		// final char.
		int len = outPutStr.length();
		if (len < 4) {
			return false;
		}

		String strSrc = outPutStr.substring(0, len - 1);
		String strLrc = outPutStr.substring(len - 1, len);

		char[] src = strSrc.toCharArray();
		char temp = 0x00;
		for (int i = 0; i < len - 2; i++) {
			temp = (char) (temp ^ src[i]);
		}

		if (strLrc.charAt(0) == temp) {
			return true;
		}
		return false;
	}

	/**
	 * 检测校验和方法的输出是否正确
	 * @param outPutStr 待校验字符串
	 * @return
	 */
	public static String checkOutStr_sum(String outPutStr){
		// Returns the body without its final char when that char matches the low part of the
		// body's char-code sum, otherwise "ERROR"; inputs shorter than three chars and any parse
		// failure also give "ERROR".
		try {
			String testStr = "";
			int len = outPutStr.length();
			if (len < 3) {
				return "ERROR";
			}
			String str = outPutStr.substring(0, len - 1);
			String check = outPutStr.substring(len - 1, len);
			char[] src = str.toCharArray();
			int temp = 0;
			for (int i = 0; i < len - 1; i++) {
				temp += src[i];
			}

			String temps = Integer.toHexString(temp);
			int tempsLen = temps.length();

			// A sum below 0x10 has a one-digit hex form and is compared directly; larger sums are
			// cut to their last two hex digits and decoded, the same steps encSumInt uses.
			if (tempsLen < 2) {
				if (check.charAt(0) == temp) {
					testStr = str;
					return testStr;
				}
			} else {
				temps = temps.substring(tempsLen - 2);
				int testTemp = Integer.decode("" + temps);
				if (check.charAt(0) == testTemp) {
					testStr = str;
					return testStr;
				}
			}
		} catch (Exception e) {
		}
		return "ERROR";
	}

	/**
	 * 处理货币型数据
	 * @param moneyStr 待处理字符串
	 * @return
	 */
	public static String dealMoneyStr(String moneyStr) {
		// Builds a 12-digit amount: the integer part left-padded with zeros to 10 digits, then
		// exactly two decimal digits. Example: "12.5" gives "0000000012" + "50" = "000000001250",
		// and "7" gives "000000000700". More than one dot returns an empty string, and extra
		// decimals are cut, not rounded.
		String[] spliterStr = moneyStr.split("\\.");
		int len = spliterStr.length;
		String resultStr = "";
		StringBuffer buffer = new StringBuffer();
		if (len == 1) {
			int n = 10 - moneyStr.length();
			for (int i = 0; i < n; i++) {
				buffer.append("0");
			}
			buffer.append(spliterStr[0]);
			buffer.append("00");
		} else if (len == 2) {
			int n = 10 - spliterStr[0].length();
			for (int i = 0; i < n; i++) {
				buffer.append("0");
			}
			buffer.append(spliterStr[0]);
			// An integer part longer than 10 digits gets no padding, so the result grows beyond 12
			// characters.
			int m = spliterStr[1].length();
			if (m > 2) {
				resultStr = spliterStr[1].substring(0, 2);
			} else if (m == 1) {
				resultStr = spliterStr[1] + "0";
			} else if (m == 2) {
				resultStr = spliterStr[1];
			}
			buffer.append(resultStr);
		} else {
			return resultStr;
		}
		resultStr = buffer.toString();
		return resultStr;
	}

	/**
	 * 处理单字节的二进制
	 * 参数模板如0x82则表示1000 0010
	 * @param arg 待处理字符串
	 * @return
	 */
	public static String dealStr2BINARY(String arg) {
		// Expands each char into eight '0'/'1' characters, most significant bit first, using only
		// the low eight bits; e.g. char 0x82 gives "10000010", so an n-char input yields 8n
		// characters.
		StringBuffer buffer = new StringBuffer();
		int len = arg.length();
		for (int i = 0; i < len; i++) {
			char c = arg.charAt(i);
			for (int j = 7; j >= 0; j--) {
				char temp = (char) ((char) (1 << j) & c);
				if (temp != 0) {
					buffer.append("1");
				} else {
					buffer.append("0");
				}
			}
		}
		return buffer.toString();
	}

	/**
	 * 获取21加密数组
	 * @param decData 数据为字符串时，取其Ascii码值
	 * @return
	 */
	public static String enc21Int(String decData) {
		// Appends a check digit: char codes weighted 2,1,2,1,... from the left are summed and the
		// digit is (10 - sum % 10) % 10. Example: "12" sums 49*2 + 50 = 148, giving digit 2 and
		// "122", which checkOutStr_21 accepts. A null input is caught and returns "ERROR".
		try {
			int len = decData.length();
			char[] temp = decData.toCharArray();
			int[] weight = new int[] { 2, 1 };
			int b = 0;
			for (int i = 0; i < len; i++) {
				b += temp[i] * weight[i % 2];
			}
			b = 10 - b % 10;
			decData = decData + b % 10;
			return decData;
		} catch (Exception e) {
		}

		return "ERROR";
	}

	/**
	 * 获取LRC加密数组
	 * @param decData 数据为字符串时，取其Ascii码值
	 * @return
	 */
	public static char encLRCInt(String decData) {
		// Returns, rather than appends, the LRC char: the char-code sum is cut to its last two hex
		// digits, decoded, and turned into (255 - value + 1) & 0xff, which equals (256 - value) &
		// 0xff.
		int len = decData.length();
		char[] temp = decData.toCharArray();
		int b = 0;
		for (int i = 0; i < len; i++) {
			b += temp[i];
		}

		String temps = Integer.toHexString(b);
		int tempsLen = temps.length();
		temps = tempsLen > 2 ? temps.substring(tempsLen - 2) : temps;
		b = Integer.decode("" + temps);

		char testTemp = (char) (255 - (char) b);
		testTemp = (char) (testTemp + 1);
		testTemp = (char) (testTemp & 0xff);

		return testTemp;
	}

	/**
	 * 获取Sum校验和加密数组
	 * @param decData 数据为字符串时，取其Ascii码值
	 * @return
	 */
	public static String encSumInt(String decData) {
		// Appends one char holding the low part of the char-code sum, computed with the same steps
		// checkOutStr_sum repeats, so a string built here passes that check; a null input returns
		// "ERROR".
		try {
			int len = decData.length();
			char[] temp = decData.toCharArray();
			int b = 0;
			for (int i = 0; i < len; i++) {
				b += temp[i];
			}
			String temps = Integer.toHexString(b);
			int tempsLen = temps.length();

			if (tempsLen < 2) {
				decData = decData + (char) b;
				return decData;
			} else {
				temps = temps.substring(tempsLen - 2);
				b = Integer.decode("" + temps);
				decData = decData + (char) b;
				return decData;
			}
		} catch (Exception e) {
		}

		return "ERROR";
	}

	/**
	 * 获取异或加密数组
	 * @param decData 数据为字符串时，取其Ascii码值
	 * @return
	 */
	public static char encXORInt(byte[] decData) {
		// XORs every byte after byte2char masks it to 0..255, so the result always fits one byte;
		// an empty array gives 0.
		char b = 0x00;
		for (byte item : decData) {
			b = (char) (b ^ byte2char(item));
		}
		return b;
	}

	/**
	 * 根据源串计算MAC值
	 * 1.要加密的数据进行格式化，即如果不是8的整数倍，后面补零组成8的倍数字节。
	 * 2.对格式化数据，每8字节做一次异或运算。
	 * 3.然后对运算结果前8字节做一次DES加密，结果再与下8字节进行异或后做二次DES加密。
	 * 4.结果的前4字节做为MAC值，以二进制字符串返回
	 * @param macSrcData
	 * @return
	 */
	public static String getMac(String macSrcData) {
		// Pads with 0x00 chars to a multiple of 8; n is reset when the length is already aligned
		// so that no extra full block is added. Example: 13 chars get 3 pad chars, 16 chars get
		// none.
		int len = macSrcData.length();
		int n = 8 - len % 8;
		if (n == 8) {
			n = 0;
		}

		String pf = macSrcData;
		for (int i = 0; i < n; i++) {
			pf = pf + (char) 0x00;
		}
		showLogD(TAG, "补足8字节整数倍后的字符串::" + showResult16Str(StringToByteArray(pf)));
		int begin = 0;
		len = pf.length();
		List<String> chunks = new ArrayList<String>();
		// Splits the padded text into 8-char blocks; the padding means substring never runs past
		// the end.
		for (; begin < len;) {
			int end = begin + 8;
			String temp = pf.substring(begin, end);
			chunks.add(temp);
			begin = end;
		}

		n = chunks.size();
		byte[] buf = new byte[8];
		// XORs each block into buf column by column, leaving one 8-byte XOR of all blocks; buf
		// starts as zeros, so the first block goes in unchanged.
		for (int i = 0; i < n; i++) {
			for (int j = 0; j < 8; j++) {
				char c = chunks.get(i).charAt(j);
				buf[j] = (byte) ((buf[j] ^ ((byte) (c & 0xff))) & 0xff);
			}
			showLogD(TAG, i + "" + showResult16Str(buf));
		}

		// The XOR result becomes 16 hex characters and then the bytes of those characters, so
		// front holds 16 ASCII bytes: the first 8 are encrypted, and the last 8 are XORed with
		// that ciphertext and encrypted again under the same POSConstant.MACKey.
		String result = showResult16Str(buf);
		showLogD(TAG, result + "");

		byte[] front = StringToByteArray(result);
		System.arraycopy(front, 0, buf, 0, 8);
		showLogD(TAG, showResult16Str(buf) + "");

		byte[] encrypted = DesCipher.encrypt(StringToByteArray(POSConstant.MACKey), buf);
		showLogD(TAG, showResult16Str(encrypted) + "");

		System.arraycopy(front, 8, buf, 0, 8);
		showLogD(TAG, showResult16Str(buf) + "");

		for (int i = 0; i < 8; i++) {
			buf[i] = (byte) (encrypted[i] ^ buf[i] & 0xff);
		}
		showLogD(TAG, showResult16Str(buf) + "");
		byte[] macResult = DesCipher.encrypt(StringToByteArray(POSConstant.MACKey), buf);
		showLogD(TAG, "对后八字节异或结果进行加密::" + showResult16Str(macResult) + "");

		// Takes the first 8 hex characters, i.e. the first 4 bytes of the second encryption, and
		// returns them expanded by dealStr2BINARY into 64 '0'/'1' characters, eight for each hex
		// character's char code.
		String eightResult = showResult16Str(macResult);
		String fourBit = eightResult.substring(0, 8);

		showLogD(TAG, "取加密结果前四位作为MAC值::" + fourBit);
		return dealStr2BINARY(fourBit);
	}

	/**
	 * 十六进制字符串转换为字节数组 字符串长度能被2整除（每8位2进制数为一个字节）
	 * 
	 * @param hexStr
	 * @return
	 */
	public static byte[] hexString2ByteArray(String hexStr) {
		// Odd lengths return null, while a non-hex pair or a null string ends in the catch and
		// returns an empty array, so callers face two different failure values. Example: "0AFF"
		// gives {0x0A, (byte)0xFF}, the cast wrapping 255 to -1.
		try {
			int len = hexStr.length();
			// 字符串长度不能被2整除，说明字符串有误，直接返回空
			if (len % 2 != 0) {
				return null;
			}

			byte[] result = new byte[len / 2];

			for (int i = 0; i < len; i += 2) {
				int curIndex = i + 2;
				String temp = hexStr.substring(i, curIndex);
				result[i / 2] = (byte) Integer.parseInt(temp, 16);
			}
			return result;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new byte[] {};
	}

	/**
	 * 当前是否连接网络
	 * @param context  
	 * @return
	 */
	public static boolean isConnect(Context context) {
		// "connectivity" is the value of Context.CONNECTIVITY_SERVICE. The result is true only
		// when an active network exists and reports both isConnected and state CONNECTED; any
		// exception gives false.
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService("connectivity");
			if (connectivityManager != null) {
				NetworkInfo info = connectivityManager.getActiveNetworkInfo();
				if (info != null && info.isConnected()
						&& info.getState() == NetworkInfo.State.CONNECTED) {
					return true;
				}
			}
		} catch (Exception e) {
			Log.v("error", e.toString());
		}

		return false;
	}

	/**
	 * map集合解析到消息包 以键值的升序进行处理
	 * @param params  
	 * @return
	 */
	public static String map2Str(Map<Integer, String> params) {
		// Sorts the keys ascending with an exchange sort, then appends
		// PosPackageBuilder.buildField output for each key in that order, so the message layout
		// does not depend on the map's iteration order; e.g. keys {11, 3, 41} are built as 3, 11,
		// 41. A null map gives an empty string.
		String javaReqStr = "";
		if (params == null) {
			return "";
		}
		// 定义装载基准值的数组
		Set<Integer> set = params.keySet();
		Integer[] arrayInt = new Integer[set.size()];
		set.toArray(arrayInt);
		final int N = arrayInt.length;
		// 升序比较算法
		for (int step = 0; step < N - 1; step++) {
			for (int j = step + 1; j < N; j++) {
				if (arrayInt[step] > arrayInt[j]) {
					int tmp = arrayInt[step];
					arrayInt[step] = arrayInt[j];
					arrayInt[j] = tmp;
				}
			}
		}

		for (int i = 0; i < N; i++) {
			String field = params.get(arrayInt[i]);
			javaReqStr += PosPackageBuilder.buildField(arrayInt[i], field);
		}

		return javaReqStr;
	}

	/**
	 * 解析TLV格式数据
	 * 标签为1字节，以0x5F、0x9F、0xDF开头时为2字节；
	 * 长度为1字节，0x81表示后跟1字节长度，0x82表示后跟2字节长度；
	 * 遇到0xFF标签时结束解析
	 * @param decData
	 * @return 解析出的数据集合，数据不完整时返回null
	 */
	public static ArrayList<ReaderState> praseTLVStr(byte[] decData) {
		try {
			// 目标数组
			ArrayList<ReaderState> list = new ArrayList<ReaderState>();
			int strLen = decData.length;
			int curIndex = 0;
			char flag = 0x00;
			while (curIndex < strLen) {

				showLogE(TAG, "strLen::" + strLen + ">>>curIndex::" + curIndex);

				// Each entry starts with a tag byte. Example: 9F 10 02 AB CD FF yields one entry
				// with mode 2, status 0x9F, flag 0x10, length 2 and name "ABCD", after which 0xFF
				// ends parsing.
				char bit1 = byte2char(decData[curIndex]);
				curIndex++;
				int model = 1;
				flag = 0x00;
				if (bit1 == 0xFF) {
					return list;
				} else if (bit1 == 0x5F || bit1 == 0x9F || bit1 == 0xDF) {
					// If a two-byte tag starts on the last byte this read overruns; the exception
					// is caught below and the method returns null.
					flag = byte2char(decData[curIndex]);
					curIndex++;
					model = 2;
				}

				// Makes sure a length byte remains before it is read.
				if (curIndex >= strLen) {
					showLogE(TAG, "strLen::" + strLen + ">>>curIndex::" + curIndex);
					return null;
				}

				// 处理长度字节
				int len = byte2char(decData[curIndex]);
				curIndex++;
				// 0x81 and 0x82 introduce one or two following length bytes, big-endian for 0x82;
				// e.g. 82 01 04 gives 0x0104 = 260. Any other value, including 0x83 and above, is
				// the length itself.
				if (len == 0x81) {
					len = byte2char(decData[curIndex]);
					curIndex++;
				}
				// 如果是两个字节长度
				else if (len == 0x82) {
					char high = byte2char(decData[curIndex]);
					curIndex++;
					char low = byte2char(decData[curIndex]);
					curIndex++;
					len = low + (high << 8);
				}
				showLogD(TAG, Integer.toHexString(bit1) + "" + len);
				// 判断包长
				if (curIndex + len > strLen) {
					showLogE(TAG, "strLen::" + strLen + ">>>curIndex::" + curIndex + ">>>len::" + len);
					return null;
				} else {
					byte[] temp = new byte[len];
					System.arraycopy(decData, curIndex, temp, 0, len);
					curIndex += len;
					String s = showResult16Str(temp);
					showLogD(TAG, s + "");

					ReaderState state = new ReaderState();

					// The tag byte is passed as status, the second tag byte or 0 as flag, and the
					// value as uppercase hex text as name.
					state.setMode(model);
					state.setStatus(bit1);
					state.setFlag(flag);
					state.setLength(len);
					state.setName(s);

					list.add(state);
				}
			}
			// 返回所有的包集合
			return list;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 转置数组
	 * @param decData
	 * @return
	 */
	public static byte[] reverse(byte[] decData) {

		// Returns a new array with the byte order reversed, leaving the input unchanged; e.g.
		// {1,2,3} becomes {3,2,1}.
		byte[] b = new byte[decData.length];

		for (int i = 0; i < decData.length; i++) {
			b[b.length - i - 1] = decData[i];
		}
		return b;
	}

	/**
	 * 日志输出
	 * @param TAG
	 * @param msg
	 */
	public static void showLog(String TAG, String msg) {
		// Every showLog variant does nothing unless POSConstant.isDebug is true.
		if (POSConstant.isDebug) {
			Log.i(TAG, msg);
			Global.saveLogToFile(TAG + ">>>>>>>" + msg + "\n\n");
		}
	}

	public static void showLogV(String TAG, String msg) {
		if (POSConstant.isDebug) {
			Log.v(TAG, msg);
			Global.saveLogToFile(TAG + ">>>>>>>" + msg + "\n\n");
		}
	}

	/**
	 * Logs through Log.i, the same level as showLog and showLogI.
	 */
	public static void showLogD(String TAG, String msg) {
		if (POSConstant.isDebug) {
			Log.i(TAG, msg);
			Global.saveLogToFile(TAG + ">>>>>>>" + msg + "\n\n");
		}
	}

	public static void showLogI(String TAG, String msg) {
		if (POSConstant.isDebug) {
			Log.i(TAG, msg);
			Global.saveLogToFile(TAG + ">>>>>>>" + msg + "\n\n");
		}
	}

	/**
	 * Unlike the other variants, warnings are not passed to Global.saveLogToFile.
	 */
	public static void showLogW(String TAG, String msg) {
		if (POSConstant.isDebug) {
			Log.w(TAG, msg);
		}
	}

	public static void showLogE(String TAG, String msg) {
		if (POSConstant.isDebug) {
			Log.e(TAG, msg);
			Global.saveLogToFile(TAG + ">>>>>>>" + msg + "\n\n");
		}
	}

	/**
	 * 字节数组转成十六进制字符串
	 * @param b
	 * @return
	 */
	public static String showResult16Str(byte[] b) {
		// Null gives an empty string. Each byte becomes exactly two uppercase hex digits:
		// toHexString sign-extends negatives, so -1 gives "ffffffff", cut to "FF", and 5 gives
		// "5", padded to "05".
		String temp = "";
		String back = "";
		if (b == null) {
			return "";
		}
		for (int i = 0; i < b.length; i++) {
			temp = Integer.toHexString(b[i]);
			// 负数会扩展为ffffffXX，只取最后两个字符
			int tempLen = temp.length();
			if(tempLen > 2){
				temp = temp.substring(tempLen - 2);
				temp = temp.toUpperCase();
			}else if(tempLen ==1){
				temp = "0" + temp.toUpperCase();
			}else{
				temp = temp.toUpperCase();
			}
			back = back + temp;
		}
		return back;
	}

	/**
	 * 字符串长度转化成BCD码
	 * 
	 * @param msg
	 * @return
	 */
	public static String strLenToBCDString(String msg, int defaultLength) {
		// Returns the decimal character count as text left-padded with zeros; e.g. a 37-char
		// message with defaultLength 4 gives "0037". Counts longer than defaultLength are returned
		// as they are.
		String lenStr = msg.length() + "";
		if (defaultLength > lenStr.length()) {
			// 补0
			int n = lenStr.length();
			for (int i = 0; i < defaultLength - n; i++) {
				lenStr = "0" + lenStr;
			}
		}
		return lenStr;
	}

	/**
	 * 字节数组转换成以空格分隔的十六进制字符串
	 * @param b
	 * @return
	 */
	public static String showResult0xStr(byte[] b) {
		// Each byte is written as lowercase hex followed by a space, including after the last
		// byte; the one-digit branch adds no leading zero, so 5 gives "5 ".
		String temp = "";
		String back = "";

		for (int i = 0; i < b.length; i++) {
			temp = Integer.toHexString(b[i]);
			int tempLen = temp.length();
			// 负数会扩展为ffffffXX，只取最后两个字符
			temp = tempLen > 2 ? temp.substring(tempLen - 2) : tempLen == 1 ? ""
					+ temp
					: temp;
			back = back + temp + " ";
		}
		return back;
	}

	/**
	 * 逐字节格式化数组的指定区间并拼接
	 * 
	 * @param b
	 * @param index
	 * @param len
	 * @return
	 */
	public static String toHexCode(byte[] b, int index, int len) {
		// Reads b from index up to index + len - 1, so that range must lie within b or an
		// out-of-bounds exception is thrown.
		StringBuilder sb = new StringBuilder(b.length * 2);
		for (int i = index; i < index + len; i++) {
			sb.append(String.format("", b[i]).toUpperCase());
		}
		return sb.toString();
	}

	/**
	 * 判断IP地址格式是否合法
	 *
	 * @param idAddress
	 * @return
	 */
	public static boolean verifyIP(String idAddress)
    {
        if (idAddress == null || "".equals(idAddress))
        {
            return false;
        }
        String[] idSection = idAddress.split("\\.");
        int length = idSection.length;
        if (length != 4)
        {
            return false;
        }
        else
        {
            for (int i = 0; i < length; i++)
            {
                String temp = idSection[i];

                if (!POSCharUtils.checkNum(temp))
                {
                    return false;
                }

                // checkNum runs first so parseInt only sees digit strings; an empty part, as in
                // "1..2.3", passes checkNum but fails the length test before parseInt is reached.
                if (temp.length() > 3 || temp.length() < 1 || Integer.parseInt(temp) > 255)
                {
                    return false;
                }
            }
        }
        return true;
    }
	
}
