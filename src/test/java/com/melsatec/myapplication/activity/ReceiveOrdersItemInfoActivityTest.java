/*
 * Drives the order-details screen opened from the receive-orders tab against a StubServer. setUp
 * logs in by phone, switches to the tab at index 2 and waits for two order rows. openDetails taps
 * a row's detail button and builds the details screen from the intent that click fired. One test
 * accepts the second row's order and checks the toast, that the screen closes, the worker_id
 * stored for order 102, the row's button label and the home count. The other makes the server
 * answer "null" and checks that the screen stays open and order 101 keeps status "1".
 */
package com.melsatec.myapplication.activity;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melsatec.myapplication.R;
import com.melsatec.myapplication.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.melsatec.myapplication.Screens.answering;
import static com.melsatec.myapplication.Screens.click;
import static com.melsatec.myapplication.Screens.logIn;
import static com.melsatec.myapplication.Screens.nextStarted;
import static com.melsatec.myapplication.Screens.server;
import static com.melsatec.myapplication.Screens.text;
import static com.melsatec.myapplication.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ReceiveOrdersItemInfoActivityTest {

    private StubServer server;
    private MainActivity main;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        server = server();
        main = Robolectric.buildActivity(MainActivity.class, logIn("13800000001")).setup().get();
        ((ViewGroup) main.findViewById(R.id.main_tab_bar)).getChildAt(2).performClick();
        // The pull-to-refresh view wraps the real ListView, whose adapter also counts header and
        // footer views, so those are subtracted to count only order rows.
        list = ((PullToRefreshListView) main.findViewById(R.id.receive_orders_list_view)).getRefreshableView();
        assertTrue(waitUntil(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 2));
    }

    @Test
    public void theDetailsShowTheOrderAndAcceptIt() {
        ReceiveOrdersItemInfoActivity info = openDetails(1);
        assertTrue(waitUntil(() -> text(info, R.id.tv_orders_info_id).equals("订单编号:  ORD20240302001")));
        assertEquals("安装类别:  更换锁芯(1套)", text(info, R.id.tv_orders_info_setup_type));
        assertEquals("用户支付", text(info, R.id.tv_orders_info_payment_type));
        assertEquals("厂家名称:  示例锁业", text(info, R.id.tv_orders_info_user_name));
        assertEquals("确认接单", text(info, R.id.btn_receive_orders));

        click(info, R.id.btn_receive_orders);

        assertTrue(waitUntil(() -> "接单成功".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(info.isFinishing());
        // Row index 1 is order 102, so its server record is where the acceptance must appear.
        assertEquals("1", server.find("orders", "id", "102").get("worker_id").getAsString());
        // The row view is fetched from the adapter again, at the header offset, so the label
        // reflects the adapter's data after the acceptance.
        TextView row = (TextView) list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list).findViewById(R.id.btn_to_receive_orders);
        assertEquals("已接单", row.getText().toString());
        assertTrue(waitUntil(() -> text(main, R.id.home_receive_orders_num).equals("1")));
    }

    @Test
    public void aBrokenAnswerShowsTheFailure() throws Exception {
        ReceiveOrdersItemInfoActivity info = openDetails(0);
        assertTrue(waitUntil(() -> text(info, R.id.btn_receive_orders).equals("确认接单")));

        // The click and the wait both sit inside the answering block, so the accept request is
        // made while the server replies with the body null.
        answering("null", () -> {
            click(info, R.id.btn_receive_orders);
            assertTrue(waitUntil(() -> "接单失败，请重试".equals(ShadowToast.getTextOfLatestToast())));
        });
        assertFalse(info.isFinishing());
        assertEquals("1", server.find("orders", "id", "101").get("status").getAsString());
    }

    /** Taps the row's "订单详情" and opens the screen that it starts. */
    private ReceiveOrdersItemInfoActivity openDetails(int row) {
        // Adapter positions include the list's header views, so the row index is shifted by their
        // count.
        list.getAdapter().getView(list.getHeaderViewsCount() + row, null, list).findViewById(R.id.btn_to_detail).performClick();
        // Building the details screen from the fired intent passes the same extras the app would.
        Intent next = nextStarted(main);
        return Robolectric.buildActivity(ReceiveOrdersItemInfoActivity.class, next).setup().get();
    }
}
