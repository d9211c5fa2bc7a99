package com.zenlalin.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtil {

    /**
     * 保存为 PNG 图片
     */
    public static void saveBitmap(Bitmap bitmap, String path) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void deletePic(File file) {
        if (file.exists()) file.delete();
    }

    /**
     * 删除目录下的 jpg 图片
     */
    public static void deleteJPG(File dir) {
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File file : files) {
            if (file.getName().toLowerCase().endsWith(".jpg")) file.delete();
        }
    }
}
