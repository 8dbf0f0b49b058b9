/*
 * Robolectric tests of the orders tab, which is child 1 of MainActivity's tab bar, run against a
 * fresh StubServer from setUp. Each test logs in with Screens.logIn and builds MainActivity
 * through its lifecycle. Because the counts arrive asynchronously, each test polls with waitUntil
 * before asserting the per-status count labels and the OrdersInfoActivity Intent that a status row
 * starts. The second test holds the server's monitor while the screen is created and destroyed,
 * then checks the counts shown when the user comes back.
 */
package com.melsatec.myapplication.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.melsatec.myapplication.R;
import com.melsatec.myapplication.activity.MainActivity;
import com.melsatec.myapplication.activity.OrdersInfoActivity;
import com.melsatec.myapplication.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static com.melsatec.myapplication.Screens.logIn;
import static com.melsatec.myapplication.Screens.openTab;
import static com.melsatec.myapplication.Screens.server;
import static com.melsatec.myapplication.Screens.text;
import static com.melsatec.myapplication.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrdersFragmentTest {

    /**
     * Assigned before each test so that test bodies can edit the server's orders and read how many
     * times it answered an endpoint.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = server();
    }

    @Test
    public void countsPerStatusOpenTheirListAndTheRefreshButtonReloadsThem() throws Exception {
        // logIn yields the Intent the activity is built with, and setup() drives it through
        // create, start and resume before the tab is clicked.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, logIn("13800000001")).setup().get();
        ((ViewGroup) main.findViewById(R.id.main_tab_bar)).getChildAt(1).performClick();
        // ordersFragment searches the fragment manager, so the tab click above must come first or
        // it throws AssertionError.
        View screen = ordersFragment(main).getView();

        // the tab loads its counts twice (initData, onResumeLazy): both answered before the data changes
        assertTrue(waitUntil(() -> server.answered("getMyOrdersCountList") == 2
                && text(screen, R.id.tv_quanbu).equals("全部订单 (3)")));
        assertEquals("已安装订单 (1)", text(screen, R.id.tv_yianzhuang));
        assertEquals("未安装订单 (2)", text(screen, R.id.tv_weianzhuang));
        assertEquals("已付款订单 (1)", text(screen, R.id.tv_yifukuan));

        // The not-installed row starts the list screen for both status codes, comma-separated,
        // with its label minus the count as the title.
        screen.findViewById(R.id.weiyuyue_ll).performClick();
        Intent list = shadowOf(main).getNextStartedActivity();
        assertEquals(OrdersInfoActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("2,3", list.getStringExtra("status"));
        assertEquals("未安装订单", list.getStringExtra("orders_info_title"));

        // meanwhile a new order is dispatched to him; the title bar's refresh button (hidden by the screen) reloads
        JsonObject order = server.find("orders", "id", "101");
        order.addProperty("worker_id", "1");
        order.addProperty("status", "2");
        Thread.sleep(1000); // TimeUtils.isFirstClick: the login click was less than a second ago
        screen.findViewById(R.id.title_bar_right_img).performClick();
        assertTrue(waitUntil(() -> text(screen, R.id.tv_quanbu).equals("全部订单 (4)")));
        assertEquals("未安装订单 (3)", text(screen, R.id.tv_weianzhuang));
    }

    @Test
    public void countsThatComeAfterHeLeftTheScreenAreShownWhenHeComesBack() {
        Intent next = logIn("13800000001");
        synchronized (server) { // the stand-in answers only once he has left the screen
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, next).setup();
            ((ViewGroup) controller.get().findViewById(R.id.main_tab_bar)).getChildAt(1).performClick();
            // The activity is torn down in lifecycle order while the server is still locked, so
            // both count answers arrive after the view is gone.
            controller.pause().stop().destroy();
        }
        // Both count requests are answered once the lock is released; the test waits for the
        // second one so the kept counts are final before reopening.
        assertTrue(waitUntil(() -> server.answered("getMyOrdersCountList") == 2));

        // back within the hour, the tab shows the counts kept from the last answer
        MainActivity main = Robolectric.buildActivity(MainActivity.class, logIn("13800000001")).setup().get();
        // The count is read straight after openTab returns the tab's view, with no wait for a new
        // answer.
        assertEquals("全部订单 (3)", text(openTab(main, 1), R.id.tv_quanbu));
    }

    /**
     * Returns the first OrdersFragment among the activity's fragments, typed as Fragment because
     * only its view is needed; none found fails the test.
     */
    private static Fragment ordersFragment(MainActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof OrdersFragment) {
                return fragment;
            }
        }
        throw new AssertionError("no OrdersFragment");
    }
}
