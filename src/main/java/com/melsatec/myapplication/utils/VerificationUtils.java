/*
 * Two stateless input checks; null counts as not a mobile number and as empty.
 */
package com.melsatec.myapplication.utils;

public class VerificationUtils {

    //手机号：1开头，第二位3-9，共11位数字
    public static boolean isMobileNO(String mobiles) {
        return mobiles != null && mobiles.matches("^1[3-9]\\d{9}$");
    }

    //字符串为null或只有空白
    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }
}
