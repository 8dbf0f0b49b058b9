/*
 * Tests the device list on tab 6 of MainActivity, held by ShopFragment: device names with a
 * default marker, a long-press dialog that sets the default or deletes a device, and a reload
 * triggered by a broadcast. The public static helpers openDevices, names and rowDialog give other
 * tests the same access. Rows are rebuilt through the adapter's getView, so each read reflects the
 * adapter's data at that moment.
 */
package com.melsatec.myapplication.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.melsatec.myapplication.R;
import com.melsatec.myapplication.Screens;
import com.melsatec.myapplication.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.melsatec.myapplication.Screens.answering;
import static com.melsatec.myapplication.Screens.server;
import static com.melsatec.myapplication.Screens.text;
import static com.melsatec.myapplication.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ShopFragmentTest {

    @Before
    public void setUp() throws Exception {
        // Called for its effect on the shared server; these tests never edit its data directly, so
        // the result is not kept.
        server();
    }

    @Test
    public void theDeviceTabListsTheUsersDevices() {
        ShopFragment shop = openDevices("13800000001");

        // Only the first device carries the default suffix in its name.
        assertEquals(Arrays.asList("客厅门锁(默认)", "仓库门锁"), names(shop));
        View row = row(shop, 1);
        assertEquals("设备ID:402", text(row, R.id.tv_id));
        assertEquals("2024-02-25 15:30", text(row, R.id.tv_time));
    }

    @Test
    public void theRowDialogSetsTheDefaultDeviceAndDeletesOne() {
        ShopFragment shop = openDevices("13800000001");

        // Setting device 402 as the default moves the suffix from the first row's name to the
        // second's.
        rowDialog(shop, 1).findViewById(R.id.text_set_default).performClick();
        assertTrue(waitUntil(() -> names(shop).equals(Arrays.asList("客厅门锁", "仓库门锁(默认)"))));
        assertEquals("设备：402 已设置为默认设备!", ShadowToast.getTextOfLatestToast());

        // Deleting row 0, device 401, leaves only the current default.
        rowDialog(shop, 0).findViewById(R.id.text_delete).performClick();
        assertTrue(waitUntil(() -> names(shop).equals(Arrays.asList("仓库门锁(默认)"))));
        assertEquals("设备：401 删除成功!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aDeviceListedWithoutTheDefaultFlagShowsAsAPlainDevice() throws Exception {
        ShopFragment shop = openDevices("13800000001");

        // answering replaces the device-list reply with one device that has no default field; the
        // wait stays inside the block so that the reload is answered with this body.
        answering("{\"code\":1,\"data\":[{\"id\":\"403\",\"name\":\"大门门锁\",\"create_time\":\"2024-03-01 09:00\"}]}", () -> {
            shop.getActivity().sendBroadcast(new Intent("Refresh_Device_List")); // as the device screens do after a change
            assertTrue(waitUntil(() -> list(shop).getAdapter().getCount() == 1));
        });
        assertEquals(Arrays.asList("大门门锁"), names(shop));
    }

    /** Logs in, opens the device tab of the main screen and waits for its list. */
    public static ShopFragment openDevices(String phone) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, Screens.logIn(phone)).setup().get();
        ((ViewGroup) main.findViewById(R.id.main_tab_bar)).getChildAt(6).performClick();
        // The loop keeps the last ShopFragment found; if there is none, shop stays null and names
        // fails on it.
        ShopFragment shop = null;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ShopFragment) {
                shop = (ShopFragment) fragment;
            }
        }
        // The lambda needs an effectively final variable, and shop is reassigned in the loop, so a
        // final copy is taken.
        ShopFragment devices = shop;
        // Waits until the first load has filled the list, so callers start from the loaded
        // devices.
        assertTrue(waitUntil(() -> !names(devices).isEmpty()));
        return shop;
    }

    /** The device names that the list shows, in order. */
    public static List<String> names(ShopFragment shop) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list(shop).getAdapter().getCount(); i++) {
            names.add(((TextView) row(shop, i).findViewById(R.id.tv_name)).getText().toString());
        }
        return names;
    }

    /** Long-presses a row and returns the dialog that opens. */
    public static Dialog rowDialog(ShopFragment shop, int position) {
        ListView list = list(shop);
        // Calls the long-click listener directly, passing the position as both position and id,
        // then takes the dialog it showed from ShadowDialog.
        list.getOnItemLongClickListener().onItemLongClick(list, row(shop, position), position, position);
        return ShadowDialog.getLatestDialog();
    }

    private static View row(ShopFragment shop, int position) {
        // Each call builds a fresh row view from the adapter, with no convertView to reuse.
        return list(shop).getAdapter().getView(position, null, list(shop));
    }

    private static ListView list(ShopFragment shop) {
        return (ListView) shop.getView().findViewById(R.id.list_view);
    }
}
