/*
 * Static date helpers plus one click debouncer whose last accepted time is JVM-wide shared state.
 * Each formatter is built per call and uses the default time zone. The conversions take
 * second-based timestamps or fixed text patterns.
 */
package com.melsatec.myapplication.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtils {

    //两次点击的最小间隔（毫秒）
    private static final long MIN_CLICK_DELAY_TIME = 1000;
    /**
     * Only isFirstClick writes this. Starting at 0 means the first call passes.
     */
    private static long lastClickTime = 0;

    //防抖动：距上次有效点击超过1秒返回true
    public static boolean isFirstClick() {
        long curClickTime = System.currentTimeMillis();
        // A rejected click leaves lastClickTime alone, so the window counts from the last accepted
        // click: clicks 600 ms and 1100 ms after an accepted one give false, then true.
        if (curClickTime - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = curClickTime;
            return true;
        }
        return false;
    }

    //两个"yyyy-MM-dd HH:mm:ss"时间相隔的分钟数，无法解析时为0
    public static long spacingTime(String nowTime, String firstTime) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date now = sdf.parse(nowTime);
            Date first = sdf.parse(firstTime);
            // Integer division truncates toward zero: 90 seconds apart gives 1, and a nowTime
            // earlier than firstTime gives a negative count.
            return (now.getTime() - first.getTime()) / (60 * 1000);
        } catch (ParseException e) {
            return 0;
        }
    }

    //秒级时间戳 -> "yyyy-MM-dd HH:mm"
    public static String getStrTime(String cc_time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // Seconds are scaled to milliseconds; a non-numeric string throws NumberFormatException.
        return sdf.format(new Date(Long.parseLong(cc_time) * 1000L));
    }

    //秒级时间戳 -> "yyyy-MM-dd"
    public static String getStrTimeForYMD(String cc_time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(new Date(Long.parseLong(cc_time) * 1000L));
    }

    //"yyyy-MM-dd" -> 星期几
    public static String dateToWeek(String datetime) {
        String[] weekDays = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar cal = Calendar.getInstance();
        try {
            cal.setTime(sdf.parse(datetime));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // If parsing failed, cal still holds the current time, so today's weekday comes back.
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, hence the minus one.
        return weekDays[cal.get(Calendar.DAY_OF_WEEK) - 1];
    }
}
