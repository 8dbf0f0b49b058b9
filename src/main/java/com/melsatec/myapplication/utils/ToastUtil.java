/*
 * Shows centred short or long toasts through a lazily created singleton that keeps a reference to
 * the last toast. Each call cancels that toast before making a new one, so messages replace each
 * other instead of queuing. Every show method is synchronized on the class and builds its toast
 * from the context returned by application.ins().
 */
package com.melsatec.myapplication.utils;

import android.view.Gravity;
import android.widget.Toast;

import com.melsatec.myapplication.application;

/**
 * 吐司  toast弹框
 */

public class ToastUtil {
    private Toast toast;
    private static ToastUtil util;

    /**
     * Double-checked creation under the class lock, so only one instance is built even if the
     * first calls race.
     */
    private static ToastUtil instance(){
        if (util == null) {
            synchronized (ToastUtil.class) {
                if (util == null) {
                    util = new ToastUtil();
                }
            }
        }
        return util;
    }

    /**
     * res is a string resource id handed straight to Toast.makeText.
     */
    public static synchronized void show(int res) {
        // Cancelling first keeps rapid calls from stacking toasts on screen.
        if (instance().toast != null) {
            instance().toast.cancel();
        }
        instance().toast = Toast.makeText(application.ins(), res, Toast.LENGTH_SHORT);
        instance().toast.setGravity(Gravity.CENTER, 0, 0);
        instance().toast.show();
    }

    public static synchronized void show(String text) {
        if (instance().toast != null) {
            instance().toast.cancel();
        }
        instance().toast = Toast.makeText(application.ins(), text, Toast.LENGTH_SHORT);
        instance().toast.setGravity(Gravity.CENTER, 0, 0);
        instance().toast.show();
    }

    public static synchronized void showLong(String text) {
        if (instance().toast != null) {
            instance().toast.cancel();
        }
        instance().toast = Toast.makeText(application.ins(), text, Toast.LENGTH_LONG);
        instance().toast.setGravity(Gravity.CENTER, 0, 0);
        instance().toast.show();
    }
}
