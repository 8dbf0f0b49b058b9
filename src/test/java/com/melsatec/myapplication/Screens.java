package com.melsatec.myapplication;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melsatec.myapplication.activity.LoginActivity;
import com.melsatec.myapplication.activity.MainActivity;
import com.melsatec.myapplication.stub.StubServer;
import com.melsatec.myapplication.utils.CacheUtils;
import com.melsatec.myapplication.utils.TimeUtils;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import javax.imageio.ImageIO;

import static org.robolectric.Shadows.shadowOf;

/** Shared by the tests: the stand-in server with its seed state, and waiting on the main looper for answers. */
public final class Screens {

    private Screens() {
    }

    /**
     * Starts the stand-in server (once per JVM) and gives it its seed state again; drops the preferences that
     * CacheUtils keeps in a static field and the last click that TimeUtils.isFirstClick() debounces, so each test
     * starts as a fresh install.
     */
    public static StubServer server() throws Exception {
        // start() reuses the running server. reset() restores the seed data that later tests
        // assert against.
        StubServer server = StubServer.start();
        server.reset();
        // Field names are looked up as strings, so renaming them in CacheUtils or TimeUtils fails
        // here with NoSuchFieldException.
        Field preferences = CacheUtils.class.getDeclaredField("mSharedPreferences");
        preferences.setAccessible(true);
        preferences.set(null, null);
        Field lastClick = TimeUtils.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        // Must be a long, matching the field type. A value of 0 lets the next isFirstClick() pass.
        lastClick.set(null, 0L);
        return server;
    }

    /** Runs the main looper until the condition holds; xUtils answers on a pool thread, so give it up to 10 s. */
    public static boolean waitUntil(BooleanSupplier condition) {
        // 200 tries with 50 ms sleeps is about 10 s. A timeout returns false instead of throwing,
        // so callers assert on the result when it matters.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // The interrupt flag is restored and polling continues.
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
        // Must equal the password stored for every seed user.
        type(login, R.id.pws_text, "123456");
        click(login, R.id.login_btn);
        return nextStarted(login);
    }

    /** Waits for the activity to start another one and returns that intent, or null. */
    public static Intent nextStarted(Activity activity) {
        // peek does not consume the intent but get does, so the next call sees the following
        // start. Returns null on timeout.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Taps the main screen's tab label at index and returns its page's view once the (lazy) page has made it. */
    public static View openTab(MainActivity main, int index) {
        ((ViewGroup) main.findViewById(R.id.main_tab_bar)).getChildAt(index).performClick();
        // The tag under which FragmentPagerAdapter registers the fragment for a pager position.
        String tag = "android:switcher:" + R.id.main_view_pager + ":" + index;
        Supplier<View> page = () -> main.getSupportFragmentManager().findFragmentByTag(tag) == null
                ? null : main.getSupportFragmentManager().findFragmentByTag(tag).getView();
        // A page whose root has no children yet counts as not made.
        waitUntil(() -> page.get() instanceof ViewGroup && ((ViewGroup) page.get()).getChildCount() > 0);
        return page.get();
    }

    /** Runs action (which waits for what it expects) while every app request gets body as its answer: a broken backend. */
    public static void answering(String body, Runnable action) throws IOException {
        answering(200, body, action);
    }

    /** Runs action while every app request fails with HTTP 500, so the app's onError runs: no working network. */
    public static void failing(Runnable action) throws IOException {
        answering(500, "", action);
    }

    private static void answering(int status, String body, Runnable action) throws IOException {
        // Port 0 lets the OS pick a free port, bound to loopback only.
        HttpServer broken = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        broken.createContext("/", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // For HttpServer, -1 means no body. A length of 0 would mean a chunked body.
            exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        broken.start();
        // App requests reach servers through the HTTP proxy port, so repointing it diverts every
        // request. The property must already be set, because restoring a null value would throw.
        String port = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", String.valueOf(broken.getAddress().getPort()));
        try {
            action.run();
        } finally {
            System.setProperty("http.proxyPort", port);
            broken.stop(0);
        }
    }

    /** A finger pulls the list down from its top and lets go: how a user refreshes it. */
    public static void pullDown(PullToRefreshListView view) {
        long time = SystemClock.uptimeMillis();
        // Twelve events with one shared timestamp: DOWN at y=0, ten MOVEs in 40 px steps, then UP
        // at y=440.
        for (int i = 0; i <= 11; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(time, time, action, view.getWidth() / 2f, 40f * i, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    /** A small PNG picture, as a photo to upload. */
    public static byte[] png() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Unlike type(), a click idles the main looper so work posted by the handler runs before
        // the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
