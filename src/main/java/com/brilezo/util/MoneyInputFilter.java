/*
 * Limits an amount typed into an Android text field to integerLength digits before the point and
 * decimalLength after it, 8 and 2 unless the second constructor sets them. filter receives each
 * edit and returns the text to insert, trimmed or emptied when the edit would break the limits.
 */
package com.brilezo.util;

import android.text.InputFilter;
import android.text.Spanned;

public class MoneyInputFilter implements InputFilter {
    private int integerLength = 8;// 小数点前的数字长度
    private int decimalLength = 2;// 小数点后的数字长度

    public MoneyInputFilter(){

    }

    public MoneyInputFilter(int integerLen, int decimalLen){
        this.integerLength = integerLen;
        this.decimalLength = decimalLen;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end,
                               Spanned dest, int dstart, int dend) {
        String destString = dest.toString();// 原字符串
        // .在输入框第几位
        int index = destString.indexOf(".");
        // 当原字符串存在小数点时
        if (index != -1) {
            String s = source.toString();

            // With a point already present, every incoming point is dropped, so a second one can
            // never enter. Typing after the point in 12.3 with the default limits gives dPos 5 and
            // diff 1, so a pasted 45 becomes 4 and the field reads 12.34; at 12.34 diff is 0 and
            // input is rejected.
            s = s.replace(".", "");
            if (dstart > index) {// 输入位置在小数点后边，限制小数后面的位数
                int dPos = index + 1+decimalLength;
                int diff = dPos-destString.length();

                if (diff >= 0) {
                    if (s.length() > diff) {
                        s = (String) s.subSequence(0, diff);
                    }
                }
            } else {// 输入位置在小数点前边，限制小数前面的位数
                int diff =  integerLength - index;
                if(diff >= 0){
                    if(s.length() > diff){
                        s = (String) s.subSequence(0, diff);
                    }
                }
            }
            return s;
        } else {// 原字符串没有小数点
            String sourceText = source.toString();
            int position = sourceText.indexOf(".");
            if (position != -1) {// 限制小数点前长度位数
                int pos =  integerLength - dest.length();
                if(pos >=0){
                    if (position>pos ) {// 长度超限制，直接截取源字符串
                        return source.subSequence(0, pos);
                    }
                }

                //截取小数点后len位
                int tail = dest.length() - dend;
                // Pasting 3.14159 into an empty field: tail is 0 and five decimals exceed 2, so
                // len is 1+1+2 = 4 and 3.14 is kept. A len at or below the point's position means
                // no decimal room is left, and the whole paste is rejected.
                if(source.length() - position -1 + tail > decimalLength)
                {
                    int len = position + 1 + decimalLength - tail;
                    if (len <= position) {
                        return "";
                    }
                    return source.subSequence(0, len);
                }
                return source;
            } else {//只限制整数
                int len = integerLength - dest.length();
                if(len >=0){
                    if (source.length()>len ) {// 长度超限制，直接截取源字符串
                        return source.subSequence(0, len);
                    }
                }
                return source;
            }
        }

    }
}
