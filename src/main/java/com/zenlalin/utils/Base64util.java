/*
 * Turns a Bitmap into a single-line Base64 string of its JPEG encoding at quality 100, returning
 * null for a null bitmap.
 */
package com.zenlalin.utils;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class Base64util {


    public static String bitmapToBase64(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }

        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

            baos.flush();
            // ByteArrayOutputStream keeps its bytes after close, so toByteArray still works; the
            // close in finally then has no effect.
            baos.close();

            byte[] bitmapBytes = baos.toByteArray();
            result = Base64.encodeToString(bitmapBytes, Base64.NO_WRAP);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Yields "" rather than null when an IOException stops the encoding.
        return TextUtils.isEmpty(result) ? "" : result;
    }
}
