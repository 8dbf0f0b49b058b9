/*
 * Process-wide static device name, password and id, each null until assigned.
 */
package com.melsatec.myapplication.utils;

/**
 * 一些全局值的配置
 */

public class SystemValue {
    public static String deviceName=null;//设备用户名
    public static String devicePass=null;//设备密码
    public static String deviceId=null;//设备id
}
