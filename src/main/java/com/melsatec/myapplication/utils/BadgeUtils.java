/*
 * Sends the launcher badge broadcast, naming the package and its launch activity so that the
 * receiver can match the icon.
 */
package com.melsatec.myapplication.utils;

import android.content.Context;
import android.content.Intent;

/**
 * 桌面图标角标：发送启动器通用的 BADGE_COUNT_UPDATE 广播（支持它的启动器会在图标上显示数字，其余忽略）
 */
public class BadgeUtils {

    public static void setBadgeCount(Context context, int count) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", count);
        intent.putExtra("badge_count_package_name", context.getPackageName());
        intent.putExtra("badge_count_class_name", launch.getComponent().getClassName());
        context.sendBroadcast(intent);
    }

    public static void resetBadgeCount(Context context) {
        // Sends a count of 0 through the same broadcast.
        setBadgeCount(context, 0);
    }
}
