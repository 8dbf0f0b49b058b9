/*
 * Exercises the order list screen: filtering by status and by day, paging by pulling up,
 * searching, booking an install time from a row, opening an order's details, and a foreman
 * dispatching an order to a worker. Each test logs in a user, edits StubServer records where it
 * needs a particular state, builds the list with open(), and waits with waitUntil until the
 * asynchronous load shows. The static helpers open, rows and row are also imported by the cancel
 * and notes tests, so changing them changes those tests too.
 */
package com.melsatec.myapplication.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melsatec.myapplication.R;
import com.melsatec.myapplication.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;

import static com.melsatec.myapplication.Screens.click;
import static com.melsatec.myapplication.Screens.logIn;
import static com.melsatec.myapplication.Screens.server;
import static com.melsatec.myapplication.Screens.text;
import static com.melsatec.myapplication.Screens.type;
import static com.melsatec.myapplication.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrdersInfoActivityTest {

    /**
     * Tests use server.data and server.find both to prepare orders before a screen loads and to
     * check what a screen saved.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = server();
    }

    @Test
    public void theListFiltersByStatusAndDayPagesAndSearches() {
        logIn("13800000001");
        for (int i = 0; i < 10; i++) { // ten more installed orders of his, made today
            // Each copy of order 106 gets a fresh id from 200 to 209 and the current time in
            // seconds as add_time, so all ten fall under the today filter.
            JsonObject order = server.find("orders", "id", "106").deepCopy();
            order.addProperty("id", String.valueOf(200 + i));
            order.addProperty("add_time", String.valueOf(System.currentTimeMillis() / 1000));
            server.data.getAsJsonArray("orders").add(order);
        }
        OrdersInfoActivity all = open("", "", "全部订单");
        // 13 is the three orders this user already had plus the ten copies, while the first page
        // holds only 10 rows.
        assertTrue(waitUntil(() -> title(all).equals("全部订单(13)")));
        assertEquals(10, rows(all).getCount());
        all.onPullUpToRefresh(null); // pulling the list up
        // The second page adds the remaining 3 rows: 10 + 3 = 13.
        assertTrue(waitUntil(() -> rows(all).getCount() == 13));

        click(all, R.id.btn_weianzhuang);
        // The not-installed button narrows the 13 to 2, and the title gains the filter name and
        // the new count.
        assertTrue(waitUntil(() -> title(all).equals("全部订单-未安装(2)")));
        assertEquals("订单状态:  已预约", text(row(all, 0), R.id.orders_item_status));
        type(all, R.id.orders_search_et, "体育西路");
        click(all, R.id.orders_search_btn);
        // The search keeps the status filter: of the 2 not-installed orders only 1 matches the
        // address text.
        assertTrue(waitUntil(() -> title(all).equals("全部订单-未安装(1)")));
        assertEquals("订单状态:  未预约", text(row(all, 0), R.id.orders_item_status));

        OrdersInfoActivity installed = open("4,5", "", "已安装订单");
        // 11 installed orders: the ten copies plus order 106 itself.
        assertTrue(waitUntil(() -> title(installed).equals("已安装订单(11)")));
        click(installed, R.id.btn_today);
        // Only the ten copies were stamped with the current time, so today gives 10 and yesterday
        // gives 0.
        assertTrue(waitUntil(() -> title(installed).equals("已安装订单-今天(10)")));
        click(installed, R.id.btn_yesterday);
        assertTrue(waitUntil(() -> title(installed).equals("已安装订单-昨天(0)")));
        assertEquals(0, rows(installed).getCount());

        // the title bar's search button (hidden by the screen) opens SearchActivity, which lists what was typed
        installed.findViewById(R.id.title_bar_scan_img).performClick();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, shadowOf(installed).getNextStartedActivity()).setup().get();
        // Searching by order number starts a new OrdersInfoActivity, built here from the Intent
        // SearchActivity recorded.
        type(search, R.id.search_et, "ORD20240303001");
        click(search, R.id.search_btn);
        OrdersInfoActivity found = Robolectric.buildActivity(OrdersInfoActivity.class, shadowOf(search).getNextStartedActivity()).setup().get();
        assertTrue(waitUntil(() -> title(found).equals("搜索订单(1)")));
        assertEquals("安装地址:  体育西路20号8楼", text(row(found, 0), R.id.orders_item_adddress));
    }

    @Test
    public void aRowBooksTheInstallTimeAndOpensTheDetails() throws Exception {
        logIn("13800000001");
        OrdersInfoActivity list = open("2,3", "", "未安装订单");
        assertTrue(waitUntil(() -> rows(list).getCount() == 2));
        // Row 1 is order 103, still to be booked, so it shows the booking button.
        View row = row(list, 1);
        assertEquals("我要预约", text(row, R.id.btn_to_right_commit));
        // The first click reveals the row's date controls; the second opens the date picker.
        row.findViewById(R.id.btn_to_right_commit).performClick();
        row.findViewById(R.id.btn_bespeak_time).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so (2030, 0, 15) is 15 January 2030, shown as
        // 2030年1月15日.
        picker.updateDate(2030, 0, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dialog's callback may post work to the main looper; idling runs it before the row's
        // text is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2030年1月15日", text(row, R.id.btn_bespeak_time));
        row.findViewById(R.id.btn_commit_bespeak_time).performClick();

        // Submitting sends the picked date, the list reloads and row 1 then shows the booked
        // status.
        assertTrue(waitUntil(() -> text(row(list, 1), R.id.orders_item_status).equals("订单状态:  已预约")));
        assertEquals("预约时间已提交!", ShadowToast.getTextOfLatestToast());
        JsonObject order = server.find("orders", "id", "103");
        assertEquals("3", order.get("status").getAsString());
        // booktime is stored in seconds: local midnight of 2030-01-15 in milliseconds, divided by
        // 1000.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").parse("2030-01-15").getTime() / 1000, order.get("booktime").getAsLong());

        // row() builds a new view for position 1 from the reloaded data, so the click uses the
        // current order.
        row(list, 1).findViewById(R.id.btn_to_detail).performClick();
        Intent details = shadowOf(list).getNextStartedActivity();
        assertEquals(OrdersItemInfoActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("103", details.getStringExtra("OrdersID"));
        // The row passes its order id and the cancel flag on to the details screen.
        assertTrue(details.getBooleanExtra("ShowOrdersCancel", false));
    }

    @Test
    public void aDatePickedOnOneRowIsNotSentForAnother() {
        JsonObject other = server.find("orders", "id", "104"); // a second order still to book
        other.addProperty("status", "2");
        other.addProperty("status_txt", "未预约");
        other.addProperty("btn_status", "我要预约");
        logIn("13800000001");
        OrdersInfoActivity list = open("2,3", "", "未安装订单");
        assertTrue(waitUntil(() -> rows(list).getCount() == 2));
        // Both row views are built before any click and each keeps its own listeners, so a date
        // picked on the second must not count for the first.
        View first = row(list, 0);
        View second = row(list, 1);
        second.findViewById(R.id.btn_to_right_commit).performClick();
        second.findViewById(R.id.btn_bespeak_time).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2030, 0, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        first.findViewById(R.id.btn_to_right_commit).performClick();
        first.findViewById(R.id.btn_commit_bespeak_time).performClick();
        // The first row never had a date picked, so its submit is refused instead of sending the
        // second row's date.
        assertEquals("请先选择预约时间!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aForemanDispatchesAnOrderFromItsRowToHisWorker() {
        JsonObject order = server.find("orders", "id", "102"); // taken by the foreman
        order.addProperty("status", "2");
        order.addProperty("status_txt", "未预约");
        order.addProperty("btn_status", "我要预约");
        order.addProperty("worker_id", "3");
        logIn("13900000001");
        OrdersInfoActivity list = open("2,3", "", "未安装订单");
        // Logged in as the foreman, only order 102 matches statuses 2,3 for him.
        assertTrue(waitUntil(() -> rows(list).getCount() == 1));
        View send = row(list, 0).findViewById(R.id.tv_send_to_shifu);
        assertEquals(View.VISIBLE, send.getVisibility());
        send.performClick();

        // The worker screen is built from the Intent the list recorded and driven by
        // MyShifuActivityTest's helper, which is given the same server.
        MyShifuActivity workers = MyShifuActivityTest.sendToFirstWorker(server, shadowOf(list).getNextStartedActivity());

        assertTrue(waitUntil(() -> workers.isFinishing()));
        assertTrue(waitUntil(() -> text(row(list, 0), R.id.orders_item_worker_name_tel).startsWith("转派师傅:  王工")));
        // order is the live server record, so this reads the worker_id the dispatch stored,
        // changed from 3 to 4.
        assertEquals("4", order.get("worker_id").getAsString());
    }

    /** As OrdersFragment starts the list for one of its counts. */
    static OrdersInfoActivity open(String status, String paymentStatus, String title) {
        // status is a comma-separated list of statuses or empty for all; the title becomes the
        // title bar text, with the filter name and count appended as the tests above show.
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), OrdersInfoActivity.class);
        intent.putExtra("status", status);
        intent.putExtra("payment_status", paymentStatus);
        intent.putExtra("orders_info_title", title);
        return Robolectric.buildActivity(OrdersInfoActivity.class, intent).setup().get();
    }

    /**
     * PullToRefreshListView adds header and footer views, so the raw adapter's count would include
     * them; unwrapping leaves a count of orders only.
     */
    static ListAdapter rows(Activity list) {
        return adapter(((PullToRefreshListView) list.findViewById(R.id.orders_list_view)).getRefreshableView());
    }

    /**
     * Asks the adapter for a fresh view with no recycled view, bound to the data now at that
     * position; clicks on it run the adapter's own listeners.
     */
    static View row(Activity list, int position) {
        return rows(list).getView(position, null, ((PullToRefreshListView) list.findViewById(R.id.orders_list_view)).getRefreshableView());
    }

    private static ListAdapter adapter(ListView list) {
        ListAdapter adapter = list.getAdapter();
        // ListView wraps its adapter in a HeaderViewListAdapter when header or footer views exist;
        // in that case the wrapped adapter is returned.
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    private static String title(Activity activity) {
        return text(activity, R.id.title_bar_text);
    }
}
