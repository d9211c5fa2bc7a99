/*
 * Formats numbers and text for amounts, rates and places: truncating a double to a set number of
 * decimals, producing two- or zero-decimal strings, showing amounts of 10000 or more in 万,
 * converting between percent strings and fractions, and picking a city name from an AMapLocation.
 * The percent helpers hand the arithmetic to Arith.
 */
package com.zenlalin.utils;

import android.text.TextUtils;

import com.amap.api.location.AMapLocation;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

public class ConvertUtil {

    /**
     * 保留小数点后几位
     */
    public static double BigDecimalFormatDouble(Double myDouble, int numberOfPlace) {

        // ROUND_DOWN truncates toward zero, so 3.14159 with 2 places gives 3.14 and -1.239 gives
        // -1.23. Places outside 0 to 6 fall back to 2.
        BigDecimal b = BigDecimal.valueOf(myDouble);
        switch (numberOfPlace) {
            case 0:
                return b.setScale(0, BigDecimal.ROUND_DOWN).doubleValue();
            case 1:
                return b.setScale(1, BigDecimal.ROUND_DOWN).doubleValue();
            case 2:
                return b.setScale(2, BigDecimal.ROUND_DOWN).doubleValue();
            case 3:
                return b.setScale(3, BigDecimal.ROUND_DOWN).doubleValue();
            case 4:
                return b.setScale(4, BigDecimal.ROUND_DOWN).doubleValue();
            case 5:
                return b.setScale(5, BigDecimal.ROUND_DOWN).doubleValue();
            case 6:
                return b.setScale(6, BigDecimal.ROUND_DOWN).doubleValue();
            default:
                return b.setScale(2, BigDecimal.ROUND_DOWN).doubleValue();
        }


    }

    public static String formatPoint2(double num) {
        String result = new DecimalFormat("#.00").format(num);
        // The pattern prints no integer digit below 1, so 0.5 formats as ".50" and gets a "0"
        // prefix to become "0.50".
        if (result.startsWith("."))
            result = "0" + result;
        return result;
    }

    public static String formatPoint0(double num) {
        String result = new DecimalFormat("#").format(num);
        return result;
    }

    public static String formatWan(String numStr) {

        double numD = Double.parseDouble(numStr);
        // Below 10000 the value keeps two decimals. Otherwise it is divided by 10000 and truncated
        // to one decimal, so 123456 gives "12.3万" and 10000 gives "1.0万".
        if (numD < 10000) {
            return formatPoint2(numD);
        } else {
            DecimalFormat format = new DecimalFormat("#.0");
            format.setRoundingMode(RoundingMode.DOWN);
            double numD2 = numD / 10000;
            String result = format.format(numD2);
            return result + "万";
        }
    }

    public static String formatPoint2(String numStr) {

        if (numStr == null) return "0";
        BigDecimal num = new BigDecimal(numStr);
        String result = new DecimalFormat("#.00").format(num);
        if (result.startsWith("."))
            result = "0" + result;

        return result;
    }

    public static String removePercent_Unit(String percentData) {

        // A "%" value is divided by 100 through Arith.div, so "5%" gives "0.05"; a "¥" value just
        // loses the symbol.
        if (percentData.contains("%")) {
            double Percentnumber = Double.parseDouble(percentData.replace("%", ""));
            Double result = Arith.div(Percentnumber, 100, 6);
            return result.toString();
        } else if (percentData.contains("¥")) {
            return percentData.replace("¥", "");
        }
        return percentData;
    }

    public static String addPercent(String number) {
        // Null or empty gives "0%". Otherwise the number is multiplied by 100, rounded to 5 places
        // and shown with two decimals, so "0.05" gives "5.00%".
        if (number == null || number.length() == 0) return "0%";
        double numberD = Double.parseDouble(number);
        double result = Arith.mul(numberD, 100);
        String result2 = String.valueOf(Arith.round(result, 5));
        return formatPoint2(Double.valueOf(result2)) + "%";
    }

    public static String getAmapCity(AMapLocation location) {
        // Takes the city unless it is empty or contains 省, 新疆 or 自治区, in which case the district
        // is used.
        if (!TextUtils.isEmpty(location.getCity()) && !location.getCity().contains("省") &&
                !location.getCity().contains("新疆") && !location.getCity().contains("自治区")) {
            return location.getCity();
        }
        return location.getDistrict();
    }
}
