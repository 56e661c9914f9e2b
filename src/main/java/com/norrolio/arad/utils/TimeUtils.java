package com.norrolio.arad.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    /**
     * How long ago the time was, as a reader says it: 刚刚, 12秒前, 5分钟前, 今天 09:30, 昨天 18:02,
     * and the date for anything older or in the future.
     *
     * @param millis the time in milliseconds since the epoch
     */
    public static String getFriendlyTimeSpanByNow(long millis) {
        long now = System.currentTimeMillis();
        long span = now - millis;
        if (span < 0) {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(millis));
        }
        if (span < 1000) {
            return "刚刚";
        }
        if (span < 60 * 1000) {
            return String.format(Locale.CHINA, "%d秒前", span / 1000);
        }
        if (span < 60 * 60 * 1000) {
            return String.format(Locale.CHINA, "%d分钟前", span / (60 * 1000));
        }
        Calendar today = Calendar.getInstance();
        today.setTimeInMillis(now);
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        long startOfToday = today.getTimeInMillis();
        String clock = new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date(millis));
        if (millis >= startOfToday) {
            return "今天 " + clock;
        }
        if (millis >= startOfToday - 24 * 60 * 60 * 1000L) {
            return "昨天 " + clock;
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millis));
    }
}
