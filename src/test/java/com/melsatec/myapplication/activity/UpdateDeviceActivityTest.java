/*
 * Opens the device list through ShopFragmentTest's helpers, taps the edit action in the second
 * row's dialog and builds UpdateDeviceActivity from the intent that tap fired. After the test
 * renames the device and saves, it waits for the editor to finish. It then waits for the shop
 * list, read back through names, to show the new name second while the first device keeps its
 * default marker.
 */
package com.melsatec.myapplication.activity;

import android.content.Intent;
import android.widget.EditText;

import com.melsatec.myapplication.R;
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
import static com.melsatec.myapplication.fragment.ShopFragmentTest.rowDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UpdateDeviceActivityTest {

    @Before
    public void setUp() throws Exception {
        server();
    }

    @Test
    public void editingADeviceFromItsRowChangesTheList() {
        ShopFragment shop = openDevices("13800000001");
        // rowDialog gets row index 1, so the second device is edited, and the prefilled model
        // field shows that the editor received that device.
        rowDialog(shop, 1).findViewById(R.id.text_update).performClick();
        Intent edit = nextStarted(shop.getActivity());
        UpdateDeviceActivity update = Robolectric.buildActivity(UpdateDeviceActivity.class, edit).setup().get();
        assertEquals("ML-300", ((EditText) update.findViewById(R.id.device_model_text)).getText().toString());

        type(update, R.id.device_name_text, "后门门锁");
        click(update, R.id.update_device_btn);

        assertTrue(waitUntil(update::isFinishing));
        assertEquals("设备修改成功!", ShadowToast.getTextOfLatestToast());
        // The list is awaited on its own, because it updates after the editor has already
        // finished.
        assertTrue(waitUntil(() -> names(shop).equals(Arrays.asList("客厅门锁(默认)", "后门门锁"))));
    }
}
