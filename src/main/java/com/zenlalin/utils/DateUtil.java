package com.zenlalin.utils;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

public class DateUtil {

    /**
     * 随机流水号：yyyyMMddHHmmss 加 4 位随机数
     */
    public static String getRandomTimeStamp() {
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", new Random().nextInt(10000));
    }

    public static String getYearMonthDay() {
        return new SimpleDateFormat("yyyyMMdd").format(new Date());
    }

    /**
     * 日期截为 yyyy-MM-dd；纯数字按毫秒时间戳处理
     */
    public static String dealShortDate(String date) {
        if (TextUtils.isEmpty(date)) return "";
        if (TextUtils.isDigitsOnly(date)) return convertLongShort(Long.parseLong(date));
        return date.length() > 10 ? date.substring(0, 10) : date;
    }

    public static String convertLongShort(long time) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
    }

    public static String convertLong(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
    }
}
