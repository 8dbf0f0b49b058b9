/*
 * Tests the main screen's tabs, counts and left menu. page finds an attached fragment of a given
 * type, tap clicks a view inside that fragment and lets queued work run, shown reads the
 * ViewPager's current page, and tab reads a tab label. The tests check three things. Home tiles
 * and tab labels switch pages, and the orders page builds its content only when first shown. The
 * new-orders count appears on its tab and on the home tile. Opening the screen saves the user's
 * area and parent id, and the left drawer opens onto its menu fragment.
 */
package com.melsatec.myapplication.activity;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.melsatec.myapplication.R;
import com.melsatec.myapplication.fragment.HomeFragment;
import com.melsatec.myapplication.fragment.MainMenuLeftFragment;
import com.melsatec.myapplication.fragment.OrdersFragment;
import com.melsatec.myapplication.fragment.ReceiveOrdersFragment;
import com.melsatec.myapplication.stub.StubServer;
import com.melsatec.myapplication.utils.CacheUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static com.melsatec.myapplication.Screens.logIn;
import static com.melsatec.myapplication.Screens.server;
import static com.melsatec.myapplication.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private StubServer server;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        server = server();
    }

    /**
     * Returns the first attached fragment of the type, or null if none. Callers dereference the
     * result directly, so a missing page fails with a NullPointerException.
     */
    private Fragment page(Class<? extends Fragment> type) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment;
            }
        }
        return null;
    }

    private void tap(Class<? extends Fragment> type, int id) {
        page(type).getView().findViewById(id).performClick();
        // Waits on an always-true condition so that work queued by the click can run before the
        // caller reads the page.
        waitUntil(() -> true);
    }

    private int shown() {
        return ((ViewPager) main.findViewById(R.id.main_view_pager)).getCurrentItem();
    }

    private String tab(int position) {
        return ((TextView) ((ViewGroup) main.findViewById(R.id.main_tab_bar)).getChildAt(position)).getText().toString();
    }

    @Test
    public void labelsAndTilesSwitchTabsAndALazyTabLoadsWhenFirstShown() {
        main = Robolectric.buildActivity(MainActivity.class, logIn("13900000001")).setup().get();
        ViewGroup orders = (ViewGroup) page(OrdersFragment.class).getView();
        // Before being shown, the orders page's root view has no children: it loads lazily.
        assertEquals(0, orders.getChildCount());

        tap(HomeFragment.class, R.id.my_orders_ll);
        assertEquals(1, shown());
        // Once page 1 is shown, its root has gained one child, the loaded content.
        assertEquals(1, orders.getChildCount());
        tap(HomeFragment.class, R.id.receive_orders_ll);
        assertEquals(2, shown());
        // The scan icon in the receive-orders page's title bar leads to page 3.
        tap(ReceiveOrdersFragment.class, R.id.title_bar_scan_img);
        assertEquals(3, shown());
        ((ViewGroup) main.findViewById(R.id.main_tab_bar)).getChildAt(5).performClick();
        // Clicking the tab bar's sixth child shows page 5, so tab index and page index line up.
        assertEquals(5, shown());
    }

    @Test
    public void theNewOrdersCountShowsOnItsTabAndTheHomeTile() {
        Intent next = logIn("13900000001");
        // until the server answers a count, the home tile shows the one saved at login
        JsonObject foreman = server.find("users", "mobile", "13900000001");
        String userToken = foreman.get("user_token").getAsString();
        // With the token blank, the server gives no count, so the home tile can only show the
        // value saved at login, 2.
        foreman.addProperty("user_token", "");
        main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        TextView homeCount = (TextView) page(HomeFragment.class).getView().findViewById(R.id.home_receive_orders_num);
        assertEquals("2", homeCount.getText().toString());

        // With the token restored and order 102 moved to status 2, one new order remains. After
        // the refresh broadcast the tab reads one and the tile 1.
        foreman.addProperty("user_token", userToken);
        server.find("orders", "id", "102").addProperty("status", "2");
        // The action string must match the one the main screen listens for; otherwise the counts
        // stay as they were.
        main.sendBroadcast(new Intent("Refresh_Receive_Orders_List"));
        assertTrue(waitUntil(() -> tab(2).equals("接单(1)")));
        assertEquals("1", homeCount.getText().toString());
    }

    @Test
    public void theLeftMenuOpensAndRefreshesTheSavedAreaAndParent() {
        Intent next = logIn("13800000011");
        JsonObject worker = server.find("users", "mobile", "13800000011");
        // The worker's area and parent are changed on the server before the main screen is built,
        // so the values saved afterward can only come from a fetch made after this point.
        worker.addProperty("provinces_txt", "浙江省");
        worker.addProperty("citys_txt", "杭州市");
        worker.addProperty("area_txt", "西湖区");
        worker.addProperty("parentId", "6");
        main = Robolectric.buildActivity(MainActivity.class, next).setup().get();

        // Saved keys are the phone followed by a suffix, which keeps each user's values apart.
        assertTrue(waitUntil(() -> CacheUtils.getInt(main, "13800000011PARENT_ID") == 6));
        assertEquals("浙江省", CacheUtils.getSharePreStr(main, "13800000011SELECT_PROVINCE"));
        assertEquals("杭州市", CacheUtils.getSharePreStr(main, "13800000011SELECT_CITY"));
        assertEquals("西湖区", CacheUtils.getSharePreStr(main, "13800000011SELECT_AREA"));

        main.OpenLeftMenu();
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.main_drawer_layout);
        // Runs up to 50 frames of 20 ms, one second of looper time, for the drawer to open. Each
        // pass advances the clock, then steps the drawer's scroll.
        for (int frame = 0; frame < 50 && !drawer.isDrawerOpen(GravityCompat.START); frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            drawer.computeScroll(); // what drawing a frame does: the drawer slides on
        }
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_left_menu) instanceof MainMenuLeftFragment);
    }
}
