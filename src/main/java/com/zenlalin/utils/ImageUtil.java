package com.zenlalin.utils;

import android.graphics.BitmapFactory;

public class ImageUtil {

    /**
     * 读取图片文件，转为 JPEG 的 Base64 字符串
     */
    public static String getBase64StrFrombitmap(String filePath) {
        return Base64util.bitmapToBase64(BitmapFactory.decodeFile(filePath));
    }
}
