/*
 * Static helpers shared by the POS library: a lazily created singleton instance, the external
 * storage path, folder creation, a null-or-empty string check, byte array joining and slicing, and
 * length and hex text conversions. The hex conversions hand the byte-to-text work to POSCharUtils,
 * and strLenToHexString treats its input as hex text in which every two characters are one byte.
 */
package com.mobile.pos.lib.Global;

import android.annotation.SuppressLint;
import android.os.Environment;

import java.io.File;
import java.io.UnsupportedEncodingException;

@SuppressLint("DefaultLocale")
public class Global {
    private static Global m_Global;
	private final static String TAG = "Global";
	public static final String version = "1.0.4";

	private Global() {

	}

	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static Global getInstance() {
		if (m_Global == null) {
			m_Global = new Global();
		}
		return m_Global;
	}
	
	// 获取当前SD卡目录
    public static String getSDPath(){ 
      // Stays null when external storage is not mounted, so callers must check for null before
      // building paths from the result.
      String sdPath = null;
      boolean sdCardExist = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
      if(sdCardExist) { 
        sdPath = Environment.getExternalStorageDirectory().getPath();
        return sdPath;
      }else{
        return sdPath;
      }
    }
 
    
	/**
	 * 保存日志
	 * 
	 * @param log
	 */
	public static void saveLogToFile(String log) {
	}

	/**
	 * 判断文件夹是否存在，如果不存在则创建文件夹
	 * @param folderName  
	 */
	public static void isExist(String folderName) {
		File folder = new File(folderName);
		if (!folder.exists()) {
			// mkdirs also creates any missing parent folders; its boolean result is ignored, so a
			// failed creation is not reported to the caller.
			folder.mkdirs();
		}
	}

	/**
	 * 判断字符串是否为空
	 * 
	 * @param value
	 * @return boolean
	 */
	public static boolean isEmpty(String value) {
		if (value == null || "".equals(value)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 合并byte数据
	 * 
	 * @param data1
	 * @param data2
	 * @return
	 */
	public static byte[] mergeByte(byte[] data1, byte[] data2) {
		byte[] returnData;
		// Null counts as empty: when only one side is null the other array itself is returned, not
		// a copy, and when both are null the result is null.
		if (data1 == null && data2 == null) {
			return null;
		}
		if (data1 == null) {
			return data2;
		}
		if (data2 == null) {
			return data1;
		}
		// Example: {1,2} and {3} give a new 3-byte array {1,2,3}, with data2 placed starting at
		// index data1.length.
		returnData = new byte[data1.length + data2.length];
		System.arraycopy(data1, 0, returnData, 0, data1.length);
		System.arraycopy(data2, 0, returnData, data1.length, data2.length);
		return returnData;
	}

	/**
	 * 十六进制字符串的字节长度转换为16进制字符--(长度默认两个字符)
	 * 
	 * @param msg
	 * @return
	 */
	public static String strLenToHexString(String msg) {
		return strLenToHexString(msg, 2);
	}

	/**
	 * 十六进制字符串的字节长度转换为16进制字符--不足defaultLength时前补0
	 * 
	 * @param msg
	 * @return
	 */
	public static String strLenToHexString(String msg, int defaultLength) {
		// Divides the character count by two because each byte is two hex characters; e.g. a
		// 20-character string is 10 bytes, giving "A", which the loop pads to "0A" for
		// defaultLength 2. An odd length drops the half byte, and a result longer than
		// defaultLength is returned unpadded.
		String lenHex = Integer.toHexString(msg.length() / 2).toUpperCase();
		if (defaultLength > lenHex.length()) {
			int n = lenHex.length();
			for (int i = 0; i < defaultLength - n; i++) {
				lenHex = "0" + lenHex;
			}
		}
		return lenHex;
	}

	/**
	 * 字符串转16进制
	 * @param str
	 * @return
	 */
	public static String strToHexStr(String str) {
		// Null or empty input gives an empty string, as does an encoding failure.
		if (isEmpty(str)) {
			return "";
		}
		String hexStr = "";
		try {
			hexStr = POSCharUtils.showResult16Str(str.getBytes(""));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return "";
		}
		return hexStr;
	}
	
	/**
	 * 16进制转字符串
	 * @param str
	 * @return
	 */
	public static String hexStrToStr(String str){
		try {
			// Any exception while decoding, such as one caused by the null array
			// hexString2ByteArray returns for odd-length input, is caught and an empty string
			// returned.
			return new String(POSCharUtils.hexString2ByteArray(str),"");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
	
	/**
	 * 截取数组
	 * @param src
	 * @param begin
	 * @param count
	 * @return
	 */
	public static byte[] subByte(byte[] src, int begin, int count) {
		if (src == null) {
			return null;
		} else {
			// Only a null src is checked; begin and count must lie within src or System.arraycopy
			// throws. Example: a 6-byte src with begin 2 and count 3 copies bytes 2 to 4.
			byte[] bs = new byte[count];
			System.arraycopy(src, begin, bs, 0, count);
			return bs;
		}
	}
}
