/*
 * Small string helpers: an emptiness test, joining varargs with a separator, and reading a raw
 * resource to text through FileUtils.readAll.
 */
package com.zenlalin.utils;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;

public class StringUtil {

    public static boolean isNotEmpty(String str) {
        return !TextUtils.isEmpty(str);
    }

    /**
     * 用分隔符连接各参数，如 ("|", "a", "b") 得 "a|b"
     */
    public static String mergeMutableArgs(String separator, String... args) {
        return TextUtils.join(separator, args);
    }

    public static String readFileFromRaw(Context context, int rawId) {
        try (InputStream in = context.getResources().openRawResource(rawId)) {
            return FileUtils.readAll(in);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }
}
