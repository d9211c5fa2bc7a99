/*
 * Wraps Android SharedPreferences for reading and writing single entries, each passed as a
 * two-element array holding the key and then the value or default. save and get pick the typed
 * accessor from the runtime class of element 1, covering String, Integer, Long, Float and Boolean.
 * The one-argument forms and the key helpers use DefaultPrefsFile, and every method except getAll
 * takes its context from CommonGlobal.
 */
package com.zenlalin.mpos.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenlalin.common.CommonGlobal;

import java.util.Map;

public class PreferenceManager {
	/**
	 * 默认的文件名
	 */
	private static String DEFAULT_FILE = "DefaultPrefsFile";


	public static Map<String, ?> getAll(Context context,String fileName) {
		return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getAll();
	}

	/**
	 * 存储在默认的文件里面
	 * 
	 * @param keyValue
	 *            第0个元素代表key，第1个元素开头代表值
	 */
	public static void save(Object[] keyValue) {
		save(DEFAULT_FILE, keyValue);
	}

	/**
	 * 从默认的文件里面取 取出值不包括key是不确定默认是否存在时使用该方法键值和默认数据类型必须区分开，不能既是String类型又是Int类型
	 * 
	 * @param keyValue
	 *            第0个元素代表key，第1个元素开头代表值
	 * @return 有值,返回默认的文件里面取到的值，没有值，返回默认值
	 */
	public static Object get(Object[] keyValue) {
		return get(DEFAULT_FILE, keyValue);
	}

	/**
	 * 根据名称来存储
	 * 
	 * @param fileName
	 *            文件名称
	 * @param keyValue
	 *            第0个元素代表key，第1个元素开头代表值
	 */
	public static void save(String fileName, Object[] keyValue) {
		try {
			SharedPreferences sp = CommonGlobal.getApplicationContext().getSharedPreferences(fileName,android.content.Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			// A value of any other type, or null, matches no branch, so nothing is written,
			// although commit still runs.
			if (keyValue[1] instanceof String) {
				editor.putString(keyValue[0].toString(), keyValue[1].toString());
			} else if (keyValue[1] instanceof Integer) {
				editor.putInt(keyValue[0].toString(), Integer.parseInt(keyValue[1].toString()));
			} else if (keyValue[1] instanceof Long) {
				editor.putLong(keyValue[0].toString(), Long.parseLong(keyValue[1].toString()));
			} else if (keyValue[1] instanceof Float) {
				editor.putFloat(keyValue[0].toString(), Float.parseFloat(keyValue[1].toString()));
			} else if (keyValue[1] instanceof Boolean) {
				editor.putBoolean(keyValue[0].toString(), Boolean.parseBoolean(keyValue[1]
						.toString()));
			}
			// commit writes synchronously on the calling thread.
			editor.commit();
		} catch (Exception e) {
			// Errors, such as an array shorter than two elements, are printed and swallowed, so
			// the caller gets no sign of failure.
			e.printStackTrace();
		}
	}

	/**
	 * 根据名称来取 取出值不包括key是不确定默认是否存在时使用该方法
	 * 
	 * @param fileName
	 *            文件名称
	 * @param keyValue
	 *            第0个元素代表key，第1个元素开头代表默认值
	 * @return 有值,返回从fileName的文件里面取到的值，没有值，返回默认值
	 */
	public static Object get(String fileName, Object[] keyValue) {
		try {
			SharedPreferences sp = CommonGlobal.getApplicationContext().getSharedPreferences(fileName,android.content.Context.MODE_PRIVATE);
			// Example: after save({"k", 5}), get({"k", 0}) returns 5, while get({"k", ""}) makes
			// getString throw ClassCastException, which is caught and yields null.
			if (keyValue[1] instanceof String) {
				return sp.getString(keyValue[0].toString(), keyValue[1].toString());
			} else if (keyValue[1] instanceof Integer) {
				return sp.getInt(keyValue[0].toString(), Integer.parseInt(keyValue[1].toString()));
			} else if (keyValue[1] instanceof Long) {
				return sp.getLong(keyValue[0].toString(), Long.parseLong(keyValue[1].toString()));
			} else if (keyValue[1] instanceof Float) {
				return sp.getFloat(keyValue[0].toString(), Float.parseFloat(keyValue[1].toString()));
			} else if (keyValue[1] instanceof Boolean) {
				return sp.getBoolean(keyValue[0].toString(), Boolean.parseBoolean(keyValue[1]
						.toString()));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached after an exception or when the default has an unsupported type.
		return null;
	}
	
	/**
	 * When the key is absent, this returns "", getValueByKeyNull returns "-1" and getBoolean
	 * returns true.
	 */
	public static String getValueByKey(String key){
		Context context = CommonGlobal.getApplicationContext();
    	SharedPreferences sp = context.getSharedPreferences(DEFAULT_FILE,
    			android.content.Context.MODE_PRIVATE);
    	return sp.getString(key, "");
	}
	
	public static String getValueByKeyNull(String key){
		Context context = CommonGlobal.getApplicationContext();
    	SharedPreferences sp = context.getSharedPreferences(DEFAULT_FILE,
    			android.content.Context.MODE_PRIVATE);
    	return sp.getString(key, "-1");
	}
	
	public static Boolean getBoolean(String key){
		SharedPreferences sp = CommonGlobal.getApplicationContext().getSharedPreferences(DEFAULT_FILE,android.content.Context.MODE_PRIVATE);
		return sp.getBoolean(key, true);
	}
}
