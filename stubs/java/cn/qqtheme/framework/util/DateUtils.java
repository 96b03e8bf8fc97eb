// Working replacement for the AndroidPicker fork (not served): two-digit numbers for dates and times.
package cn.qqtheme.framework.util;

public class DateUtils {
    /** 5 -> "05", 12 -> "12". */
    public static String fillZero(int number) {
        return number < 10 ? "0" + number : String.valueOf(number);
    }
}
