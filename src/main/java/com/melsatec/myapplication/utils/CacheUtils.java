/*
 * Thin static wrapper over one SharedPreferences file, cacheWelcome, opened in private mode, for
 * reading and writing booleans, strings and ints. Whichever method runs first creates the instance
 * from the Context it is given, and every later call reuses it, so Contexts passed afterwards are
 * ignored.
 */
package com.melsatec.myapplication.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class CacheUtils {
    private static SharedPreferences mSharedPreferences;
    private static final String CACHE_FILE_NAME = "cacheWelcome";

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        if (mSharedPreferences == null) {
            mSharedPreferences = context.getSharedPreferences(CACHE_FILE_NAME, context.MODE_PRIVATE);
        }
        return mSharedPreferences.getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        if (mSharedPreferences == null) {
            mSharedPreferences = context.getSharedPreferences(CACHE_FILE_NAME, context.MODE_PRIVATE);
        }
        // commit writes synchronously and blocks the caller until the value is stored, and its
        // success flag is discarded.
        mSharedPreferences.edit().putBoolean(key, value).commit();
    }

    //设置键值
    public static void putSharePre(Context mContext, String field, String value) {
        if (mSharedPreferences == null) {
            mSharedPreferences = mContext.getSharedPreferences(CACHE_FILE_NAME, mContext.MODE_PRIVATE);
        }
        mSharedPreferences.edit().putString(field, value).commit();
    }

    //获取键值
    public static String getSharePreStr(Context mContext, String field) {
        if (mSharedPreferences == null) {
            mSharedPreferences = mContext.getSharedPreferences(CACHE_FILE_NAME, mContext.MODE_PRIVATE);
        }
        // A missing key reads as an empty string.
        return mSharedPreferences.getString(field, "");
    }

    //设置键值
    public static void putInt(Context mContext, String field, int value) {
        if (mSharedPreferences == null) {
            mSharedPreferences = mContext.getSharedPreferences(CACHE_FILE_NAME, mContext.MODE_PRIVATE);
        }
        mSharedPreferences.edit().putInt(field, value).commit();
    }

    //获取键值
    public static int getInt(Context mContext, String field) {
        if (mSharedPreferences == null) {
            mSharedPreferences = mContext.getSharedPreferences(CACHE_FILE_NAME, mContext.MODE_PRIVATE);
        }
        // A missing key reads as 0, so a stored 0 and an absent key look the same.
        return mSharedPreferences.getInt(field, 0);
    }

}
