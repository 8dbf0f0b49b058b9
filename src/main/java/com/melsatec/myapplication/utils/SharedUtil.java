/*
 * Stores and reads string values in the private preferences file named "default". The
 * SharedPreferences handle is cached in a static field the first time either method runs. setPath
 * and getPath use the same calls with the fixed key "pic".
 */
package com.melsatec.myapplication.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedUtil {
    private static SharedPreferences sha;
    private static SharedPreferences.Editor editor;

    public static void saveInfo(Context context, String key, String value) {
      if(sha==null){
          sha=context.getSharedPreferences("default",Context.MODE_PRIVATE);
      }
        editor=sha.edit();
        editor.putString(key,value);
        editor.apply();
    }

    public static String getInfo(Context context, String key) {
        if(sha==null){
            sha=context.getSharedPreferences("default",Context.MODE_PRIVATE);
        }
        // A key that was never saved comes back as an empty string, not null.
        return sha.getString(key,"");
    }

    public static void setPath(Context context, String value) {
        saveInfo(context,"pic",value);
    }

    public static String getPath(Context context){
        return getInfo(context,"pic");
    }
}
