/*
 * Static helpers for formatting dates, counts, phone numbers and strings for display. Four
 * ThreadLocal SimpleDateFormat instances, one set per thread, hold the patterns yyyy-MM-dd
 * HH:mm:ss, yyyy-MM-dd, yyyy年MM月dd日 and yyyy-MM. The date methods convert between millisecond
 * timestamps, Date objects and those patterns in the device's default time zone. getDayBetween,
 * isDate, friendly_time and isData compare parsed dates with the current clock. The other methods
 * handle counts, phone masking, assets, app version, JSON checks and unicode escapes.
 */
package com.brilezo.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.widget.TextView;

import cn.qqtheme.framework.util.DateUtils;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 *显示逻辑相关的工具方法集合
 */
public class StringUtils {



    /**
     * SimpleDateFormat keeps mutable parse state, so each thread gets its own instance from
     * initialValue instead of sharing one.
     */
    private final static ThreadLocal<SimpleDateFormat> dateFormater = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        }
    };

    private final static ThreadLocal<SimpleDateFormat> dateFormater2 = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("yyyy-MM-dd");
        }
    };

    private final static ThreadLocal<SimpleDateFormat> dateFormater3 = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("yyyy年MM月dd日");
        }
    };
    private final static ThreadLocal<SimpleDateFormat> getDateFormater = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("yyyy-MM");
        }
    };




    /***
     * 显示年月日的方法
     * @param timestamp
     * @return
     */
    public static String getTime(long timestamp) {
        // timestamp is in milliseconds; the day shown depends on the device time zone.
        return dateFormater2.get().format(new Date(timestamp));
    }

    /**
     * 显示年月日（记账日期的文字形式，与日期选择器写入的相同）
     *
     * @param timestamp
     * @return
     */
    public static String getTime2(long timestamp) {
        return dateFormater3.get().format(new Date(timestamp));
    }

    public static String getTime(String date) {
        String result="";
        try {
            // The input must match yyyy年MM月dd日 (as getTime2 and the date picker write it). On
            // failure this returns an empty string.
            Date d= dateFormater3.get().parse(date);
            result =dateFormater2.get().format(d);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return  result;
    }

    public static Date toDate(String sdate) {
        Date date = null;
        try {
            // Returns null when parsing fails. parse reads from the start of the text and may stop
            // early, so text with a time after the date still parses, giving midnight of that
            // date.
            date = dateFormater2.get().parse(sdate);
        } catch (ParseException e) {
        }

        return date;
    }

    //获取当前时间
    public static String getDataDay() {
        return dateFormater2.get().format(new Date());
    }
    public static String getDataYearMonth(){
        // Uses the yyyy-MM pattern, giving year and month with no day.
        return getDateFormater.get().format(new Date());
    }

    /**
     * 获取距今N天的时间
     *
     * @param checkIN 天数
     * @return Date
     */
    public static Date getDayBetween(int checkIN) {
        Date startDt = new Date();
        try {
            // Formatting and reparsing with the seconds pattern drops the milliseconds, so startDt
            // becomes now truncated to the whole second; if parsing fails it stays the untruncated
            // now.
            startDt = dateFormater.get().parse(dateFormater.get().format(startDt));
        } catch (ParseException e1) {
            e1.printStackTrace();
        }
        Calendar calendar = new GregorianCalendar();
        // Steps back 1 ms before adding days: at 10:00:00.450 with checkIN 3, the result is
        // 09:59:59.999 three days later.
        calendar.setTime(new Date(startDt.getTime() - 1));
        calendar.add(calendar.DATE, checkIN);
        Date endDt = calendar.getTime();
        return endDt;
    }

    /***
     * 获取启购日期
     *
     * @param day
     * @param textViewDate
     * @param textViewTime
     * @return
     */
    public static Calendar getDate(int day, TextView textViewDate, TextView textViewTime) {
        Calendar cale = Calendar.getInstance();
        cale.add(Calendar.MINUTE, day);
        int minute = cale.get(Calendar.MINUTE);
        int hour = cale.get(Calendar.HOUR_OF_DAY);
        String Time = dateFormater.get().format(cale.getTimeInMillis());
        // The part before the space is the date text shown in textViewDate.
        String[] timeArr = Time.split(" ");
        System.out.println(timeArr[0]);
        if (minute < day) {
            textViewTime.setText(DateUtils.fillZero(hour) + ":00");
        } else {
            textViewTime.setText(DateUtils.fillZero(hour) + ":" + day);
        }
        textViewDate.setText(timeArr[0]);
        cale.add(Calendar.DATE, hour);
        return cale;
    }

    /***
     * 返回启购日期
     *
     * @param cale
     * @return int[]
     */
    public static int[] setDate(Calendar cale) {
        int year = cale.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so January comes back as 0.
        int month = cale.get(Calendar.MONTH);
        int day = cale.get(Calendar.DATE);
        return new int[]{year, month, day};
    }


    /**
     * 判断入住时间不能小于离店时间
     *
     * @param enterText
     * @param checkIN
     * @return boolean
     */
    public static boolean isDate(String enterText, int checkIN) {
        // Returns true only when enterText parses as yyyy-MM-dd HH:mm:ss, lies after now, and lies
        // strictly before getDayBetween(checkIN); equal or later times and parse failures give
        // false. With checkIN 3, a time one hour from now passes, while one four days away does
        // not.
        LogUtil.i("========time=======" + enterText);

        Date startDt = null;
        try {
            startDt = dateFormater.get().parse(enterText);
        } catch (ParseException e1) {
            e1.printStackTrace();
            return false;
        }
        LogUtil.i("========startDt=======" + startDt);
        //入住时间
        Calendar enterTime = Calendar.getInstance();
        enterTime.setTime(startDt);
        System.out.println("======enterTime=====" + dateFormater.get().format(enterTime.getTimeInMillis()) + "================");
        //获取提前时间
        Calendar futureTime = java.util.Calendar.getInstance();
        futureTime.setTime(getDayBetween(checkIN));
        System.out.println("======futureTime=====" + dateFormater.get().format(futureTime.getTimeInMillis()) + "================");
        boolean retu = false;
        //比较
        int result = enterTime.compareTo(futureTime);
        //判断入住时间不能小于当前时间
        if (Calendar.getInstance().before(enterTime)) {

            //判断入住时间不能小于离店时间
            if (result == 0) {
                System.out.println("enterTime 等于 futureTime");
                retu = false;
            } else if (result < 0) {
                System.out.println("enterTime 小于 futureTime");
                retu = true;
            } else {
                System.out.println("enterTime 大于 futureTime");
                retu = false;
            }
        } else {
            System.out.println("enterTime 小于当前时间");
            retu = false;
        }
        return retu;
    }

    /**
     * 判断给定字符串是否空白串<br>
     * 空白串是指： 1)null、空字符串""或"null"；或者 2)字符全部是空格 \t\r\n
     *
     * @param input (Nullable)
     * @return boolean
     */
    public static boolean isEmpty(String input) {
        // The text "null" counts as empty; only space, tab, CR and LF count as blank, so other
        // whitespace such as a non-breaking space makes the input non-empty.
        if (input == null || input.equals("") || input.equals("null"))
            return true;
        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);
            if (c != ' ' && c != '\t' && c != '\r' && c != '\n') {
                return false;
            }
        }
        return true;
    }


    /**
     * 获取Assets中的数据
     *
     * @param context
     * @param name
     * @return
     */
    public static String getStringFromAssets(Context context, String name) {
        String res = "";
        // 返回一个 InputStream 表示打开的文件
        try (InputStream inputStream = context.getResources().getAssets().open(name)) {
            // The asset is sized by available() and read with one read call, then decoded as
            // GB2312; an IOException leaves the result empty.
            int length = inputStream.available();
            byte[] buffer = new byte[length];
            inputStream.read(buffer);
            res = new String(buffer, "GB2312");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return res;
    }

    public static String getRoundImageUrl(String url, int w){
        // url must not be null. The suffix uses w for width and height and w/2 with integer
        // division, so w 100 appends "@1e_100w_100h_1c_0i_0o_100Q_1x_50-2ci.png", and w 101 also
        // uses 50 for the last number.
        if(url.contains("img.imagehost.example")){
            String round = "@1e_"+w+"w_"+w+"h_1c_0i_0o_100Q_1x_"+w/2+"-2ci.png";
            url = url + round;
        }
        return url;
    }

    /**
     * 友好显示时间: 刚刚、x分钟前、x小时前、昨天、前天、x天前, 更早显示年月日
     * sdate 为 yyyy-MM-dd HH:mm:ss 或秒级时间戳, 解析不了时原样返回
     */
    public static String friendly_time(String sdate) {
        Date time;
        try {
            // Text of only digits is taken as seconds and multiplied by 1000; anything else must
            // match yyyy-MM-dd HH:mm:ss. Any exception, including one from a null sdate, returns
            // sdate unchanged.
            time = sdate.matches("\\d+") ? new Date(Long.parseLong(sdate) * 1000) : dateFormater.get().parse(sdate);
        } catch (Exception e) {
            return sdate;
        }
        long diff = System.currentTimeMillis() - time.getTime();
        // A time in the future gives a negative diff and so also shows 刚刚.
        if (diff < 60 * 1000L) {
            return "刚刚";
        } else if (diff < 60 * 60 * 1000L) {
            return diff / (60 * 1000L) + "分钟前";
        } else if (diff < 24 * 60 * 60 * 1000L) {
            // Integer division truncates: a 90-minute gap gives 1小时前.
            return diff / (60 * 60 * 1000L) + "小时前";
        }
        // Whole days: 36 hours gives 1 (昨天), 10 days still gives 10天前, and 11 or more falls
        // through to yyyy-MM-dd.
        long days = diff / (24 * 60 * 60 * 1000L);
        if (days == 1) {
            return "昨天";
        } else if (days == 2) {
            return "前天";
        } else if (days <= 10) {
            return days + "天前";
        }
        return dateFormater2.get().format(time);
    }

    /**
     * 预约时间(yyyy-MM-dd HH:mm:ss)是否晚于现在
     */
    public static boolean isData(String date) {
        try {
            // Only yyyy-MM-dd HH:mm:ss text is accepted; anything unparseable gives false.
            return dateFormater.get().parse(date).after(new Date());
        } catch (ParseException e) {
            return false;
        }
    }

    // 数量显示, 超过 999 显示 999+
    public static String getAnswerNum(String num) {
        if (isEmpty(num)) {
            return "0";
        }
        try {
            // "1200" becomes "999+", "999" stays, and non-numeric text such as "abc" is returned
            // as is; null, blank or "null" already gave "0" above.
            return Integer.parseInt(num) > 999 ? "999+" : num;
        } catch (NumberFormatException e) {
            return num;
        }
    }

    // 数字加一, 不是数字时原样返回
    public static String AddOne(String num) {
        try {
            // "41" gives "42"; int overflow wraps, so "2147483647" gives "-2147483648"; null or
            // non-numeric input comes back unchanged.
            return String.valueOf(Integer.parseInt(num) + 1);
        } catch (NumberFormatException e) {
            return num;
        }
    }

    // 手机号 3-4-4 分段: 138 0013 8000
    public static String getNumberFormat344(String phone) {
        if (phone == null || phone.length() <= 3) {
            return phone;
        }
        // Seven or fewer characters get only one space: "1380013" becomes "138 0013".
        if (phone.length() <= 7) {
            return phone.substring(0, 3) + " " + phone.substring(3);
        }
        return phone.substring(0, 3) + " " + phone.substring(3, 7) + " " + phone.substring(7);
    }

    // 手机号只显示前三位和后三位: 138*****000
    public static String getNumberFormat303(String phone) {
        if (phone == null || phone.length() <= 6) {
            return phone;
        }
        // One asterisk for each character past the sixth: eleven digits give five, and "1234567"
        // gives "123*567".
        StringBuilder sb = new StringBuilder(phone.substring(0, 3));
        for (int i = 6; i < phone.length(); i++) {
            sb.append('*');
        }
        return sb.append(phone.substring(phone.length() - 3)).toString();
    }

    // 当前时间戳(毫秒)
    public static String getCurrentTimestamp() {
        return String.valueOf(System.currentTimeMillis());
    }

    // 距毫秒时间戳 time 过去了多少分钟
    public static String numberTime(String time) {
        // time is in milliseconds; the minutes are truncated, and non-numeric text throws
        // NumberFormatException.
        return String.valueOf((System.currentTimeMillis() - Long.parseLong(time)) / (60 * 1000L));
    }

    public static String getAndroidID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * 当前版本 {versionName, versionCode}
     */
    public static String[] getCurrentVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // When the package lookup fails, the pair is {"", "0"}.
            return new String[]{info.versionName, String.valueOf(info.versionCode)};
        } catch (PackageManager.NameNotFoundException e) {
            return new String[]{"", "0"};
        }
    }

    public static boolean isJsonFormat(String json) {
        try {
            // Only a JSON object counts: text such as "[1]" makes the constructor throw, giving
            // false.
            new JSONObject(json);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    // 把反斜杠 u 加四位十六进制的转义转成字符
    public static String unicodeToString(String str) {
        // Matches a backslash, u and four hex digits. quoteReplacement keeps a decoded $ or
        // backslash from being read as a group reference, so an escape for $ yields a literal $.
        Matcher matcher = Pattern.compile("\\\\u([0-9a-fA-F]{4})").matcher(str);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            matcher.appendReplacement(sb, Matcher.quoteReplacement(String.valueOf((char) Integer.parseInt(matcher.group(1), 16))));
        }
        matcher.appendTail(sb);
        return sb.toString();
    }

}
