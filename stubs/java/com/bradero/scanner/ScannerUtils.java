// Stand-in for the bradero scanner's ScannerUtils: a plain recogniser; the ID card it sees is the one a test or a try put in front of it with showFront/showBack.
package com.bradero.scanner;

import android.content.Context;
import android.graphics.Bitmap;

import org.json.JSONException;
import org.json.JSONObject;

public final class ScannerUtils {
    private static Result sCard;

    /** Puts the portrait side of a card in view: name, ID number and birth date as printed (e.g. "1990-01-31"). */
    public static synchronized void showFront(String name, String cardNumber, String birth) {
        try {
            sCard = new Result();
            sCard.type = 1;
            sCard.data = new JSONObject().put("name", name).put("cardNumber", cardNumber).put("birth", birth).toString();
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Puts the emblem side of a card in view. */
    public static synchronized void showBack() {
        sCard = new Result();
        sCard.type = 2;
    }

    /** Takes the card away. */
    public static synchronized void removeCard() {
        sCard = null;
    }

    /** A copy of the card in view, or null when there is none. */
    static synchronized Result recognise() {
        if (sCard == null) {
            return null;
        }
        Result result = new Result();
        result.type = sCard.type;
        result.data = sCard.data;
        return result;
    }

    /** The card in view read from a picture, or null when there is no card or no picture. */
    public static Result decodeIdCard(Context context, Bitmap bitmap) {
        return bitmap == null ? null : recognise();
    }
}
