/*
 * Checks the lock-measurement screen reached from an order's details. Order 106 must show its
 * stored measurements. Order 104 has none: it must refuse an empty submission, then store typed
 * values and checkbox flags in the order's lock object on the server. lockData opens the details
 * screen through OrdersItemInfoActivityTest.details, waits for its lock data button, clicks it and
 * builds the screen from the started intent, so each call gets a fresh screen.
 */
package com.melsatec.myapplication.activity;

import android.widget.CheckBox;

import com.google.gson.JsonObject;
import com.melsatec.myapplication.R;
import com.melsatec.myapplication.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.melsatec.myapplication.Screens.click;
import static com.melsatec.myapplication.Screens.logIn;
import static com.melsatec.myapplication.Screens.server;
import static com.melsatec.myapplication.Screens.text;
import static com.melsatec.myapplication.Screens.type;
import static com.melsatec.myapplication.Screens.waitUntil;
import static com.melsatec.myapplication.activity.OrdersItemInfoActivityTest.details;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LockDataActivityTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = server();
        // Every test runs as this logged-in user, and the details screens opened by lockData
        // depend on that login.
        logIn("13800000001");
    }

    @Test
    public void theLockDataOfTheGivenOrderShowsAndNewDataIsKept() {
        LockDataActivity measured = lockData("106");
        // The fields fill only after the server answers, so the first one is waited for; the
        // others are read once it has arrived.
        assertTrue(waitUntil(() -> text(measured, R.id.et_cedang_a).equals("240")));
        assertEquals("50", text(measured, R.id.et_menhou_c));
        assertEquals("木门", text(measured, R.id.et_lock_describe));
        assertTrue(((CheckBox) measured.findViewById(R.id.cb_is_hook)).isChecked());

        LockDataActivity fresh = lockData("104");
        click(fresh, R.id.lock_data_btn);
        // Submitting untouched fields only raises the prompt toast, which is read at once without
        // waiting for any answer.
        assertEquals("请输入测量数据!", ShadowToast.getTextOfLatestToast());
        type(fresh, R.id.et_cedang_a, "230");
        type(fresh, R.id.et_cedang_b, "25");
        type(fresh, R.id.et_menhou_c, "55");
        // Only the false-lock box is ticked, so the server later holds "1" for is_falseLock and
        // "0" for is_hook; checkbox states are stored as strings.
        click(fresh, R.id.cb_is_false_lock);
        click(fresh, R.id.lock_data_btn);
        assertTrue(waitUntil(fresh::isFinishing));
        assertEquals("测量数据已提交!", ShadowToast.getTextOfLatestToast());
        JsonObject lock = server.find("orders", "id", "104").getAsJsonObject("lock");
        assertEquals("230", lock.get("ceDang_A").getAsString());
        assertEquals("1", lock.get("is_falseLock").getAsString());
        assertEquals("0", lock.get("is_hook").getAsString());
        // The details screen is reopened to see its button label switch to view/change once the
        // order has lock data.
        OrdersItemInfoActivity info = details("104");
        assertTrue(waitUntil(() -> text(info, R.id.btn_orders_lock_data).equals("查看/修改测量数据")));
    }

    /** Opened from the order's details screen, as its lock data button does. */
    private static LockDataActivity lockData(String order) {
        OrdersItemInfoActivity info = details(order);
        // The button is waited for because it is shown only after the details have loaded.
        assertTrue(waitUntil(() -> info.findViewById(R.id.btn_orders_lock_data).isShown()));
        click(info, R.id.btn_orders_lock_data);
        return Robolectric.buildActivity(LockDataActivity.class, shadowOf(info).getNextStartedActivity()).setup().get();
    }
}
