/*
 * Computes age in whole years from a birthday string in "yyyy年MM月dd日" or "yyyy-MM-dd" form.
 * BirthdayToAge picks the pattern, and stringToInt parses it through stringToDate into the static
 * year, month and day fields, which are then compared with today's date. The parsed parts and the
 * result sit in static fields shared by every call.
 */
package com.zenlalin.utils;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class BirthdayToAgeUtil {

    // 出生年、月、日
    static private int year;
    static private int month;
    static private int day;
    static private int age;//计算结果
    static private String birthday;
    static private String ageStr;

    public static String BirthdayToAge(String mBirthday) {
        birthday = mBirthday;
        if (birthday.contains("年")) {
            stringToInt(birthday, "yyyy年MM月dd日");
        } else {
            stringToInt(birthday, "yyyy-MM-dd");
        }
        Calendar cal = Calendar.getInstance();
        // 当前年、月、日
        int yearNow = cal.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so one is added here and in stringToInt to compare months
        // as 1 to 12.
        int monthNow = cal.get(Calendar.MONTH) + 1;
        int dayNow = cal.get(Calendar.DAY_OF_MONTH);
        Log.d("1111", "yearNow：" + yearNow);
        Log.d("1111", "monthNow：" + monthNow);
        Log.d("1111", "dayNow：" + dayNow);
        int yearMinus = yearNow - year;
        int monthMinus = monthNow - month;
        int dayMinus = dayNow - day;
        // Starts from the year difference and subtracts one if this year's birthday is still
        // ahead. With a 30-year gap and a birth month three months later than today's, monthMinus
        // is -3 and the result is 29; a gap of zero or less gives 0.
        age = yearMinus;
        // 先大致赋值
        if (yearMinus <= 0) {// 选了未来的年份
            age = 0;
        } else {
            if (monthMinus < 0) {// 选了未来的月份
                age--;
            } else if (monthMinus == 0) {// 同月判断日
                if (dayMinus < 0) {// 选了未来的日期
                    age--;
                }
            }
        }
        ageStr = String.valueOf(age);
        return ageStr;
    }


    private static Date stringToDate(String dateStr, String formatStr) {
        Log.d("1111", "进入stringToDate");
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(formatStr);
            return sdf.parse(dateStr);
        } catch (Exception e) {
        }
        return new Date(); // 无法解析的日期按今天算，年龄为 0
    }

    private static void stringToInt(String dateStr, String formatStr) {
        Log.d("1111", "进入stringToLong");
        try {
            Calendar calendar = Calendar.getInstance();
            Date date = stringToDate(dateStr, formatStr);
            calendar.setTime(date);
            Log.d("1111", "调用stringToDate()获得的date：" + date);
            if (date != null) {
                year = calendar.get(Calendar.YEAR);
                month = calendar.get(Calendar.MONTH) + 1;
                day = calendar.get(Calendar.DAY_OF_MONTH);
            }
        } catch (Exception e) {
            Log.d("1111", "Exception：" + e);
        }
    }
}
