/*
 * Application subclass that starts xUtils when the process begins and keeps a static handle to
 * itself plus two server-supplied settings held as strings. The settings start with the defaults
 * below and are replaced through the static setters; they live only in memory and return to the
 * defaults when the process restarts.
 */
package com.melsatec.myapplication;

import android.app.Application;
import android.content.Context;

import org.xutils.x;

/**
 *    应用入口：初始化xUtils，保存登录时服务器下发的配置
 *
 */
public class application extends Application {
    private static application instance;
    //最多可选择的安装类型数
    private static String configSetupTypeNumber = "6";
    //订单数量重新请求的间隔(分钟)
    private static String configSetupNumberRuntime = "5";

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else runs so that ins() can hand out the application context; before
        // onCreate it is null.
        instance = this;
        x.Ext.init(this);
    }

    public static Context ins() {
        return instance;
    }

    public static String getConfigSetupTypeNumber() {
        return configSetupTypeNumber;
    }

    public static void setConfigSetupTypeNumber(String configSetupTypeNumber) {
        application.configSetupTypeNumber = configSetupTypeNumber;
    }

    public static String getConfigSetupNumberRuntime() {
        return configSetupNumberRuntime;
    }

    public static void setConfigSetupNumberRuntime(String configSetupNumberRuntime) {
        application.configSetupNumberRuntime = configSetupNumberRuntime;
    }
}
