/*
 * Drives a logged-in master from the not-installed order list (statuses 2,3) through the first
 * order's details to its cancel screen, then checks that an empty reason is refused and a typed
 * one cancels the order. Robolectric does not launch started activities, so each next screen is
 * built from the Intent the previous screen recorded. Afterwards the StubServer kept from setUp is
 * read to confirm what the cancel stored on the order record.
 */
package com.melsatec.myapplication.activity;

import android.view.View;
import android.widget.TextView;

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
import static com.melsatec.myapplication.Screens.type;
import static com.melsatec.myapplication.Screens.waitUntil;
import static com.melsatec.myapplication.activity.OrdersInfoActivityTest.open;
import static com.melsatec.myapplication.activity.OrdersInfoActivityTest.row;
import static com.melsatec.myapplication.activity.OrdersInfoActivityTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrdersCancelActivityTest {

    /**
     * Kept so the test can read order 104 back from the server after the cancel.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = server();
    }

    @Test
    public void anEmptyReasonIsRefusedAndATypedOneCancelsTheOrderOutOfTheList() {
        logIn("13800000001");
        OrdersInfoActivity list = open("2,3", "", "未安装订单");
        assertTrue(waitUntil(() -> rows(list).getCount() == 2));
        row(list, 0).findViewById(R.id.btn_to_detail).performClick();
        OrdersItemInfoActivity info = Robolectric.buildActivity(OrdersItemInfoActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        // The details load asynchronously and the cancel button only becomes visible once the
        // order data is bound, so clicking earlier would hit a hidden view.
        assertTrue(waitUntil(() -> info.findViewById(R.id.btn_orders_cancel2).getVisibility() == View.VISIBLE));
        click(info, R.id.btn_orders_cancel2);
        OrdersCancelActivity cancel = Robolectric.buildActivity(OrdersCancelActivity.class, shadowOf(info).getNextStartedActivity()).setup().get();

        // With the comment box untouched, submit must only show the refusal toast and leave the
        // screen open.
        click(cancel, R.id.add_comments_btn);
        assertEquals("请输入取消原因!", ShadowToast.getTextOfLatestToast());
        type(cancel, R.id.edit_comments_text, "客户要求改期");
        click(cancel, R.id.add_comments_btn);
        assertTrue(waitUntil(cancel::isFinishing));
        assertEquals("订单已取消", ShadowToast.getTextOfLatestToast());

        assertTrue(waitUntil(() -> rows(list).getCount() == 1)); // the list reloads on the cancel's broadcast
        assertEquals("安装地址:  体育西路20号8楼", ((TextView) row(list, 0).findViewById(R.id.orders_item_adddress)).getText().toString());
        // Row 0 of the list was order 104, so that record must now hold status 1, an empty
        // worker_id and the typed reason as cancel_msg.
        JsonObject order = server.find("orders", "id", "104");
        assertEquals("1", order.get("status").getAsString());
        assertEquals("", order.get("worker_id").getAsString());
        assertEquals("客户要求改期", order.get("cancel_msg").getAsString());
    }
}
