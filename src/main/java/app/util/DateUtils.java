/*
 * Static date helpers built on SimpleDateFormat and Calendar, using the default time zone and
 * locale. They cover hour differences, reformatting between patterns, age from a yyyyMMdd birth
 * date, yyyyMMdd or yyyyMM strings for earlier days or months, and formatting of now or a given
 * Date. Each method creates its own formatter, so no formatter is shared between calls.
 */
package app.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {

    /**
     * The order of the arguments does not matter; the absolute difference is truncated to whole
     * hours, so 5,400,000 ms (1.5 hours) gives 1.
     */
    public static long hoursBetween(long milis1, long milis2) {
        long diff = Math.abs(milis1 - milis2);
        return diff / 1000 / 60 / 60;
    }

    /**
     * Parses with srcFormat and writes with desFormat, so a yyyyMMdd string converted to
     * yyyy-MM-dd just gains dashes. A parse failure prints the stack trace and returns an empty
     * string. A bad pattern throws from the constructors, which sit outside the try.
     */
    public static String reformatDate(String strDate, String srcFormat, String desFormat) {
        SimpleDateFormat sdf = new SimpleDateFormat(srcFormat);
        SimpleDateFormat newSdf = new SimpleDateFormat(desFormat);
        try {
            Date date = sdf.parse(strDate);
            return newSdf.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        } catch (Throwable e) {
            // any other failure also yields an empty string
        }
        return "";
    }

    /**
     * A string that does not parse as yyyyMMdd is rethrown wrapped in a RuntimeException. The
     * result is the difference in calendar years, less one while this year's birthday is still
     * ahead: for someone born on day 20 of a month, on day 19 of that month the age is one below
     * the year difference.
     */
    public static int getAge(String dateOfBirth) {
        long birthTimeMills;
        try {
            SimpleDateFormat dfs = new SimpleDateFormat("yyyyMMdd");
            Date birthDay = null;
            birthDay = dfs.parse(dateOfBirth);
            birthTimeMills = birthDay.getTime();
        } catch (ParseException e) {
            throw new RuntimeException(e);
        }
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(System.currentTimeMillis());
        Calendar birth = Calendar.getInstance();
        birth.setTimeInMillis(birthTimeMills);
        // The month is compared first; within the same month the day decides whether the
        // birthday has been reached.
        if (
                now.get(Calendar.MONTH) > birth.get(Calendar.MONTH) // 已过月份
                        || (now.get(Calendar.MONTH) == birth.get(Calendar.MONTH)
                        && now.get(Calendar.DAY_OF_MONTH) >= birth.get(Calendar.DAY_OF_MONTH))
        ) {
            return now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        } else return now.get(Calendar.YEAR) - birth.get(Calendar.YEAR) - 1;
    }

    /**
     * Counts back from the current moment; adding a negative day count rolls months and years over
     * as needed, and a negative days value moves forward.
     */
    public static String getDateBefore(int days) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        Calendar calendar = Calendar.getInstance();//此处可换为具体某一时间
        calendar.setTime(new Date());
        calendar.add(Calendar.DAY_OF_MONTH, -days);
        Date monday = calendar.getTime();
        return format.format(monday);
    }

    /**
     * Returns midnight at the start of the day 180 days back, because parsing a yyyyMMdd string
     * drops the time of day. If that parse failed, the current time would be returned instead.
     */
    public static Date getSixMonthsAgo()// 返回6个月前的时间
    {
        Date endTime = new Date();
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        String time = format.format(endTime);
        com.orhanobut.logger.Logger.d("=== time %s", time);
        String sixBeforeStr = DateUtils.getMonthBefore(time, 5);
        com.orhanobut.logger.Logger.d("=== sixBeforeStr %s", sixBeforeStr);
        try {
            endTime = format.parse(DateUtils.getDateBefore(180));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return endTime;
    }

    /**
     * Expects dateStr to begin with four year digits followed by two month digits, and returns
     * yyyyMM. For month 03 and before 5, 3 - 5 = -2, so the month becomes 12 - (5 - 3) = 10 and
     * the year drops by one. Months under 10 get a leading zero.
     */
    public static String getMonthBefore(String dateStr, int before) {
        String month = dateStr.substring(4, 6);
        String year = dateStr.substring(0, 4);
        int monthi = Integer.parseInt(month);
        int yeari = Integer.parseInt(year);
        monthi = monthi - before;
        if (monthi <= 0)//前推一年
        {
            monthi = 12 - (before - Integer.parseInt(month));
            yeari--;
        }
        if (monthi < 10) {
            return yeari + "0" + monthi;
        }
        Logger.logDebug("===time===", yeari + "" + monthi);
        return yeari + "" + monthi;
    }

    /**
     * 当前时间，pattern格式可由调用者自定义
     */
    public static String formatNow(String pattern) {
        Date now = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat(pattern);
        String dateString = formatter.format(now);
        return dateString;
    }

    public static String getToday() {
        Date now = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        String dateString = formatter.format(now);
        return dateString;
    }


    /**
     * 将Date格式化为自定义格式的日期字符串。
     */
    public static String formatDate(Date date, String pattern) {
        // A null date throws here, before any formatting.
        com.orhanobut.logger.Logger.d(" === choice date millis: %s", date.getTime());
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
        String dateStr = simpleDateFormat.format(date);
        return dateStr;
    }


    public static String formatNowWithPattern(String pattern) {
        Date now = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat(pattern);
        String dateStr = formatter.format(now);
        return dateStr;
    }
}
