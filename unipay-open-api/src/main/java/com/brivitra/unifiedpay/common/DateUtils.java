/*
 * Returns the current moment one calendar day earlier in the default time zone, rolling back
 * across month and year ends.
 */
package com.brivitra.unifiedpay.common;

import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具
 */
public class DateUtils {

    /**
     * 昨天的此刻
     */
    public static Date getYesterday() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, -1);
        return calendar.getTime();
    }
}
