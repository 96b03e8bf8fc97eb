/*
 * Converts date strings by building fresh SimpleDateFormat objects on every call, so no state is
 * shared between calls or threads. Most methods parse yyyy-MM-dd HH:mm:ss or yyyy-MM-dd text and
 * either reformat it or compare it with the current time. Depending on the method, a failure gives
 * an empty string, the input itself, false or 0. getAge relies on getBirthdayDate for parsing.
 */
package com.brilezo.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtil {
    //  时间转换 2016-08-28 15:22:55 to 2016年08月28日
    public static String getYearMonthDate(String time) {
        String timeString = "";
        SimpleDateFormat format = null;
        SimpleDateFormat format2 = null;
        Date data = null;
        try {
            format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            format2 = new SimpleDateFormat("yyyy年MM月dd日");
            // Any exception, including one from a null time, leaves the result empty.
            data = format.parse(time);
            timeString = format2.format(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return timeString;
    }

    //  时间转换 2016-08-28 15:22:55 to 8月28日 15:22，失败时返回原字符串
    public static String getMonthDate(String time) {
        String timeString = "";
        SimpleDateFormat format = null;
        SimpleDateFormat format2 = null;
        Date data = null;
        try {
            format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            format2 = new SimpleDateFormat("M月dd日 HH:mm");
            data = format.parse(time);
            timeString = format2.format(data);
        } catch (Exception e) {
            timeString = time;
        }
        return timeString;
    }

    /**
     * 判断日期是否不晚于当前时间
     */
    public static boolean determineTheDate(String time) {
        boolean falg = false;
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        try {
            // A yyyy-MM-dd date parses to the start of that day, so today's date counts as not
            // later than now and returns true.
            calendar.setTime(format.parse(time));
            long frist = calendar.getTimeInMillis();
            if (frist <= System.currentTimeMillis()) {
                falg = true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return falg;
    }

    /**
     * 计算两个时间相隔的天数
     * <p>
     * 同一天返回空串，不足一天但跨日返回 "1"
     */
    public static String getGapCount(String time, long time2) {
        String getCount = "";
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Formats only the day of month; used to tell whether two times under half a day apart
        // fall on different days.
        SimpleDateFormat dd = new SimpleDateFormat("dd");
        try {
            calendar.setTime(format.parse(time));
            long frist = calendar.getTimeInMillis();
            if (frist < time2) {
                // Adding 0.5 before truncating rounds to the nearest day: 1.6 days gives 2.1 and
                // so "2", while 0.4 days gives 0.9 and falls to case 0.
                double gapCount = (double) (time2 - frist) / (24 * 60 * 60 * 1000) + 0.5;

                LogUtil.e((time2 - frist) + "..activities.." + ((time2 - frist) / (24 * 60 * 60 * 1000)) + "..activities.." + gapCount + "..activities.." + dd.format(frist) + "..activities.." + dd.format(time2) + "..activities.." + (dd.format(frist).equals(dd.format(time2)) ? "" : 1));
                switch ((int) gapCount) {
                    case 0:
                        // Under half a day apart, the day of month decides: 23:00 and 02:00 the
                        // next day give "1", and two times on the same day give "".
                        getCount = dd.format(frist).equals(dd.format(time2)) ? "" : "1";
                        break;
                    default:
                        // Appending the int to "" turns it into its decimal text.
                        getCount += (int) gapCount;
                        break;
                }
            } else {
                // Same rounding with the operands swapped, so the result is the distance whichever
                // time is earlier.
                double gapCount = (double) (frist - time2) / (24 * 60 * 60 * 1000) + 0.5;
                LogUtil.e((frist - time2) + "..activities.." + ((time2 - frist) / (24 * 60 * 60 * 1000)) + "..activities.." + gapCount + "..activities.." + dd.format(frist) + "..activities.." + dd.format(time2) + "..activities.." + (dd.format(frist).equals(dd.format(time2)) ? "" : 1));
                switch ((int) gapCount) {
                    case 0:
                        getCount = dd.format(frist).equals(dd.format(time2)) ? "" : "1";
                        break;
                    default:
                        getCount += (int) gapCount;
                        break;
                }
            }

        } catch (ParseException e) {
            // Unparseable time gives "", the same as two times on one day.
            getCount = "";
            e.printStackTrace();
        }
        return getCount;
    }

    //  时间转换 2016-08-28 15:22:55 to 15:22
    public static String getHourMini(String time) {
        String timeString = "";
        SimpleDateFormat format = null;
        SimpleDateFormat format2 = null;
        Date data = null;
        try {
            format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            format2 = new SimpleDateFormat("HH:mm");
            data = format.parse(time);
            timeString = format2.format(data);
            LogUtil.e("...getHourMini..." + timeString + "..." + data.toString());
        } catch (Exception e) {

        }
        // Stays empty when parsing fails, since the catch block does nothing.
        return timeString;
    }

    //得到年
    public static int getYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    //得到月
    public static int getMonth() {
        // Calendar.MONTH is zero-based, so 1 is added to give 1 to 12.
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }
    //得到日
    public static int getDayOfmonth() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    /**
     * 通过用户设置的生日得到年龄
     */
    public static int getAge(String birthday) {
        int age = 0;
        if (birthday == null || birthday.equals("")) {
            age = 0;
        } else {
            Calendar cal = Calendar.getInstance();
            Date date = getBirthdayDate(birthday);
            // An unparseable birthday or one later than now gives 0.
            if (date == null || cal.getTime().before(date))
                age = 0;
            else {
                int yearNow = cal.get(Calendar.YEAR);
                int monthNow = cal.get(Calendar.MONTH);
                int dayOfMonthNow = cal.get(Calendar.DAY_OF_MONTH);

                cal.setTime(date);
                int yearBirth = cal.get(Calendar.YEAR);
                int monthBirth = cal.get(Calendar.MONTH);
                int dayOfMonthBirth = cal.get(Calendar.DAY_OF_MONTH);

                // The year difference is reduced by one until the birthday's month and day are
                // reached: for someone born on 20 May, on 19 May the age is one less than the year
                // difference, and on 20 May it equals it.
                age = yearNow - yearBirth;
                if (monthNow <= monthBirth) {
                    if (monthNow == monthBirth) {
                        if (dayOfMonthNow < dayOfMonthBirth)
                            age--;
                    } else {
                        age--;
                    }
                }
            }
        }
        return age;
    }

    /**
     * private方法 ,所有获取年龄的都应该调用该方法
     */
    private static Date getBirthdayDate(String birthday) {
        Date date;
        // Expects yyyy-MM-dd; a parse failure returns null, which getAge turns into 0.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            date = dateFormat.parse(birthday);
        } catch (ParseException e) {
            e.printStackTrace();
            date = null;
        }
        return date;
    }


}
