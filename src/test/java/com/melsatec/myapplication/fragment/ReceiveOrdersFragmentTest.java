/*
 * Tests the receive-orders tab, child 2 of MainActivity's tab bar, against the StubServer: pages
 * of ten orders, the count on the tab and the home badge, pull refresh under a network failure,
 * accepting an order from a row, error and refused-order answers, and handing an order to a worker
 * through MyShifuActivity. Tests either call the fragment's onPullUpToRefresh and
 * onPullDownToRefresh directly or make a real gesture with Screens.pullDown, then poll with
 * waitUntil. The package-visible helpers rows and row skip the pull-to-refresh header and footer,
 * so index 0 is always the first order.
 */
package com.melsatec.myapplication.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melsatec.myapplication.R;
import com.melsatec.myapplication.activity.MainActivity;
import com.melsatec.myapplication.activity.MyShifuActivity;
import com.melsatec.myapplication.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.melsatec.myapplication.Screens.answering;
import static com.melsatec.myapplication.Screens.failing;
import static com.melsatec.myapplication.Screens.logIn;
import static com.melsatec.myapplication.Screens.nextStarted;
import static com.melsatec.myapplication.Screens.pullDown;
import static com.melsatec.myapplication.Screens.server;
import static com.melsatec.myapplication.Screens.text;
import static com.melsatec.myapplication.Screens.waitUntil;
import static com.melsatec.myapplication.activity.MyShifuActivityTest.sendToFirstWorker;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ReceiveOrdersFragmentTest {

    /**
     * Set before each test; addOrders and the assertions edit and read its data in place.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = server();
    }

    /** Eleven more new orders like 102: thirteen in all, two pages. */
    private void addOrders() {
        // Edits the server's orders array in place, so it must run before open for the first load
        // to see all thirteen orders.
        JsonArray orders = server.data.getAsJsonArray("orders");
        for (int i = 0; i < 11; i++) {
            // deepCopy keeps each added order separate; without it, every added entry would be the
            // same object and all would take the last id. The ids run from 900 to 910.
            JsonObject copy = server.find("orders", "id", "102").deepCopy();
            copy.addProperty("id", String.valueOf(900 + i));
            orders.add(copy);
        }
    }

    @Test
    public void newOrdersArePagedAndCountedOnTheTabAndTheHomeBadge() {
        addOrders();
        MainActivity main = open("13900000001");
        ListView list = list(main);
        // Of the 13 orders, the first page shows 10 rows, while the tab label and the home badge
        // show the full total.
        assertTrue(waitUntil(() -> rows(list) == 10 && tab(main).equals("接单(13)")));
        assertEquals("13", text(main, R.id.home_receive_orders_num));
        View first = row(list, 0);
        assertEquals("用户名:  刘女士    用户电话:  13700000001", text(first, R.id.receive_name_tel));
        assertEquals("立即接单", text(first, R.id.btn_to_receive_orders));

        // The handler is called directly with a null view. The second page brings the 3 remaining
        // rows (10 + 3 = 13), the next call finds none and shows the no-more-data toast, and a
        // pull down resets to the first 10.
        fragment(main).onPullUpToRefresh(null);
        assertTrue(waitUntil(() -> rows(list) == 13));
        fragment(main).onPullUpToRefresh(null);
        assertTrue(waitUntil(() -> "没有更多数据了!".equals(ShadowToast.getTextOfLatestToast())));
        fragment(main).onPullDownToRefresh(null);
        assertTrue(waitUntil(() -> rows(list) == 10));
    }

    @Test
    public void withoutNetworkAPullEndsWithTheFailureAndTheNextLoadMoreBringsThePageThatFailed() throws Exception {
        addOrders();
        MainActivity main = open("13900000001");
        ListView list = list(main);
        PullToRefreshListView pull = (PullToRefreshListView) fragment(main).getView().findViewById(R.id.receive_orders_list_view);
        assertTrue(waitUntil(() -> rows(list) == 10));

        // Inside failing, every request fails. The pull down starts refreshing, stops with the
        // failure toast, and a load-more then fails as well.
        failing(() -> {
            pullDown(pull);
            assertTrue(pull.isRefreshing());
            assertTrue(waitUntil(() -> !pull.isRefreshing()));
            assertEquals("数据请求失败!", ShadowToast.getTextOfLatestToast());
            fragment(main).onPullUpToRefresh(pull);
            // The second failure repeats the same toast text, so the toast count, not the latest
            // text, shows that it was displayed.
            assertTrue(waitUntil(() -> ShadowToast.shownToastCount() == 2));
        });
        // Once the requests work again, the next load-more brings rows 11 to 13, so the page that
        // failed was not skipped.
        fragment(main).onPullUpToRefresh(pull);
        assertTrue(waitUntil(() -> rows(list) == 13));
    }

    @Test
    public void acceptingFromTheRowGivesTheOrderToTheInstaller() {
        MainActivity main = open("13900000001");
        ListView list = list(main);
        assertTrue(waitUntil(() -> rows(list) == 2 && tab(main).equals("接单(2)")));

        // Row 1 holds order 102, the only order still open for acceptance once 101 is shown first.
        row(list, 1).findViewById(R.id.btn_to_receive_orders).performClick();

        assertTrue(waitUntil(() -> "接单成功".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("已接单", text(row(list, 1), R.id.btn_to_receive_orders));
        assertEquals("订单状态:  未预约", text(row(list, 1), R.id.receive_status));
        JsonObject order = server.find("orders", "id", "102");
        // The server now has the order at status 2 with worker 3, matching the row's new button
        // label and status text.
        assertEquals("2", order.get("status").getAsString());
        assertEquals("3", order.get("worker_id").getAsString());
        // After a reload the accepted order leaves the list: the rows go from 2 to 1 and the tab
        // count drops with them.
        fragment(main).onPullDownToRefresh(null);
        assertTrue(waitUntil(() -> rows(list) == 1 && tab(main).equals("接单(1)")));
    }

    @Test
    public void aBrokenAnswerShowsTheFailureAndATakenOrderIsRefused() throws Exception {
        MainActivity main = open("13900000001");
        ListView list = list(main);
        assertTrue(waitUntil(() -> rows(list) == 2));

        // answering makes the server reply with the literal body null, so the accept fails and the
        // button keeps its accept label.
        answering("null", () -> {
            row(list, 0).findViewById(R.id.btn_to_receive_orders).performClick();
            assertTrue(waitUntil(() -> "接单失败，请重试".equals(ShadowToast.getTextOfLatestToast())));
        });
        assertEquals("立即接单", text(row(list, 0), R.id.btn_to_receive_orders));

        Thread.sleep(1000); // the accept button ignores a second tap within a second
        server.find("orders", "id", "101").addProperty("status", "2"); // taken meanwhile by another installer
        row(list, 0).findViewById(R.id.btn_to_receive_orders).performClick();
        assertTrue(waitUntil(() -> "该订单已被接走或已取消".equals(ShadowToast.getTextOfLatestToast())));
        // The refused order is also removed from the list, taking it from 2 rows to 1.
        assertTrue(waitUntil(() -> rows(list) == 1));
    }

    @Test
    public void foremanHandsARowsOrderToHisWorker() {
        MainActivity main = open("13900000001");
        ListView list = list(main);
        assertTrue(waitUntil(() -> rows(list) == 2));

        // The send-to-worker button on row 1 starts a screen carrying order 102's id;
        // sendToFirstWorker then picks the first worker there.
        row(list, 1).findViewById(R.id.receive_send_to_shifu).performClick();
        Intent next = nextStarted(main);
        assertEquals("102", next.getStringExtra("OrdersID"));
        MyShifuActivity shifu = sendToFirstWorker(server, next);

        assertTrue(waitUntil(() -> "已将订单：102,转派给师傅：王工".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(shifu.isFinishing());
        JsonObject order = server.find("orders", "id", "102");
        // The server records the order as moved to worker 4, with the parent nickname set to the
        // foreman's.
        assertEquals("4", order.get("worker_id").getAsString());
        assertEquals("陈队长", order.get("parentNickname").getAsString());
        assertTrue(waitUntil(() -> rows(list) == 1));
    }

    /** Logs in and opens the main screen on the receive-orders tab. */
    private static MainActivity open(String phone) {
        // Tab bar child 2 is the receive-orders tab; the list is filled asynchronously after this
        // returns.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, logIn(phone)).setup().get();
        ((ViewGroup) main.findViewById(R.id.main_tab_bar)).getChildAt(2).performClick();
        return main;
    }

    private static ReceiveOrdersFragment fragment(MainActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ReceiveOrdersFragment) {
                return (ReceiveOrdersFragment) fragment;
            }
        }
        throw new AssertionError("no ReceiveOrdersFragment");
    }

    private static ListView list(MainActivity main) {
        // getRefreshableView returns the inner ListView, which holds the adapter and the header
        // and footer.
        return ((PullToRefreshListView) fragment(main).getView().findViewById(R.id.receive_orders_list_view)).getRefreshableView();
    }

    private static String tab(MainActivity main) {
        // The tab label is a TextView whose text carries the total in parentheses, such as a count
        // of 13 after addOrders.
        return ((TextView) ((ViewGroup) main.findViewById(R.id.main_tab_bar)).getChildAt(2)).getText().toString();
    }

    /** How many rows the list shows (without the pull-to-refresh header and footer). */
    static int rows(ListView list) {
        // Before the first answer there is no adapter, which counts as 0 rows so that waitUntil
        // can poll safely; otherwise the pull-to-refresh header and footer are subtracted.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The row view that the list's adapter gives for row i. */
    static View row(ListView list, int i) {
        // getView with a null convertView builds a new row from the adapter's current data, offset
        // past the header, rather than returning the view on screen.
        return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
    }
}
