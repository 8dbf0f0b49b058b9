package com.melsatec.myapplication;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.melsatec.myapplication.activity.LoginActivity;
import com.melsatec.myapplication.stub.StubServer;
import com.melsatec.myapplication.utils.CacheUtils;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** Shared by the tests: the stand-in server with its seed state, and waiting on the main looper for answers. */
public final class Screens {

    private Screens() {
    }

    /**
     * Starts the stand-in server (once per JVM) and gives it its seed state again; drops the preferences that
     * CacheUtils keeps in a static field, so each test starts as a fresh install.
     */
    public static StubServer server() throws Exception {
        StubServer server = StubServer.start();
        server.reset();
        Field preferences = CacheUtils.class.getDeclaredField("mSharedPreferences");
        preferences.setAccessible(true);
        preferences.set(null, null);
        return server;
    }

    /** Runs the main looper until the condition holds; xUtils answers on a pool thread, so give it up to 10 s. */
    public static boolean waitUntil(BooleanSupplier condition) {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return false;
    }

    /**
     * Logs in the way a user does (phone and the seed's password on the login screen) and returns the intent of the
     * screen that opens, or null.
     */
    public static Intent logIn(String phone) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.tel_text, phone);
        type(login, R.id.pws_text, "123456");
        click(login, R.id.login_btn);
        return nextStarted(login);
    }

    /** Waits for the activity to start another one and returns that intent, or null. */
    public static Intent nextStarted(Activity activity) {
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
