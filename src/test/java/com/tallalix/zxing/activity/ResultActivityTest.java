/*
 * Walks the add-device flow across activities. The shop fragment's add button starts
 * ResultActivity, whose scan icon starts CaptureActivity. The typed scan text comes back to a new
 * ResultActivity in the "result" extra. Each next activity is built from the intent that the
 * previous one recorded. The second test builds the form directly from an intent holding partial
 * JSON.
 */
package com.tallalix.zxing.activity;

import android.content.Intent;
import android.widget.EditText;

import com.melsatec.myapplication.R;
import com.melsatec.myapplication.Screens;
import com.melsatec.myapplication.fragment.ShopFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static com.melsatec.myapplication.Screens.click;
import static com.melsatec.myapplication.Screens.nextStarted;
import static com.melsatec.myapplication.Screens.server;
import static com.melsatec.myapplication.Screens.type;
import static com.melsatec.myapplication.Screens.waitUntil;
import static com.melsatec.myapplication.fragment.ShopFragmentTest.names;
import static com.melsatec.myapplication.fragment.ShopFragmentTest.openDevices;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ResultActivityTest {

    @Before
    public void setUp() throws Exception {
        // Each test needs the server running; this class keeps no reference to it.
        server();
    }

    @Test
    public void aScannedDeviceIsAddedAndTheListReloads() {
        ShopFragment shop = openDevices("13800000001");
        shop.getView().findViewById(R.id.add_device).performClick();
        // nextStarted gives the intent that the activity last started, so each screen is built as
        // the app launched it.
        ResultActivity form = Robolectric.buildActivity(ResultActivity.class, nextStarted(shop.getActivity())).setup().get();
        click(form, R.id.title_bar_scan_img);
        CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class, nextStarted(form)).setup().get();
        // All six editable device fields are given, so the add request carries no empty field.
        type(scanner, R.id.capture_result_text, "{\"name\":\"车库门锁\",\"device_model\":\"ML-500\",\"device_suid\":\"CAM9\","
                + "\"device_suser\":\"admin\",\"device_spwd\":\"cam9\",\"device_duid\":\"CTL9\"}");
        click(scanner, R.id.capture_ok_btn);
        ResultActivity scanned = Robolectric.buildActivity(ResultActivity.class, nextStarted(scanner)).setup().get();
        // The scanned JSON is spread into the form's fields; device_model is the field checked.
        assertEquals("ML-500", scanned.<EditText>findViewById(R.id.device_model_text).getText().toString());

        click(scanned, R.id.add_device_btn);

        // The add completes asynchronously, and the form finishing marks success.
        assertTrue(waitUntil(scanned::isFinishing));
        assertEquals("添加成功!", ShadowToast.getTextOfLatestToast());
        // The new device is expected last, and only the first entry keeps "(默认)", so adding a
        // device does not move the default.
        assertTrue(waitUntil(() -> names(shop).equals(Arrays.asList("客厅门锁(默认)", "仓库门锁", "车库门锁"))));
    }

    @Test
    public void aDeviceWithAnEmptyFieldIsRefused() {
        Screens.logIn("13800000001");
        ResultActivity form = Robolectric.buildActivity(ResultActivity.class,
                new Intent().putExtra("result", "{\"name\":\"车库门锁\",\"device_model\":\"ML-500\"}")).setup().get();
        click(form, R.id.add_device_btn);

        assertTrue(waitUntil(() -> "添加失败!".equals(ShadowToast.getTextOfLatestToast())));
        // After the refusal the form stays open.
        assertFalse(form.isFinishing());
    }
}
