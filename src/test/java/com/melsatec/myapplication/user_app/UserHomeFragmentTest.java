/*
 * Tests the customer-home tab, index 7 of MainActivity, as a foreman: the news headline, the
 * foreman card, a RecyclerView of recommended masters, and a paged pull-to-refresh list of
 * installers. Clicks on cards and rows start activities, and delete buttons go through
 * articleMessageDel. openHome sets the main, home and list fields that rows() and pullUp read, so
 * each test must call it first. The main looper is idled explicitly so that the RecyclerView lays
 * out its view holders before they are looked up.
 */
package com.melsatec.myapplication.user_app;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melsatec.myapplication.R;
import com.melsatec.myapplication.activity.MainActivity;
import com.melsatec.myapplication.activity.MsgItemInfoActivity;
import com.melsatec.myapplication.stub.StubServer;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.melsatec.myapplication.Screens.answering;
import static com.melsatec.myapplication.Screens.logIn;
import static com.melsatec.myapplication.Screens.openTab;
import static com.melsatec.myapplication.Screens.png;
import static com.melsatec.myapplication.Screens.server;
import static com.melsatec.myapplication.Screens.text;
import static com.melsatec.myapplication.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserHomeFragmentTest {

    private StubServer server;
    /**
     * These fields are null until openHome runs; rows() and pullUp fail if they are called
     * earlier.
     */
    private MainActivity main;
    private View home;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        server = server();
    }

    @Test
    public void homeShowsTheNewsTheForemanTheRecommendedMastersAndPagesThroughTheInstallers() {
        // Eight copies of the first user, with new ids from 900 to 907 and new mobiles, bring the
        // recommended cards to 11 and the installer list to 13 over two pages.
        for (int i = 0; i < 8; i++) {
            // deepCopy keeps each added user separate, so changing the id and mobile does not
            // change the first user or the other copies.
            JsonObject master = server.data.getAsJsonArray("users").get(0).getAsJsonObject().deepCopy();
            master.addProperty("id", "90" + i);
            master.addProperty("mobile", "1380000009" + i);
            server.data.getAsJsonArray("users").add(master);
        }
        openHome();

        RecyclerView recommend = (RecyclerView) home.findViewById(R.id.user_home_rv_recommend);
        // The waitUntil result is not asserted; the assertions below check the same values once
        // the wait returns.
        waitUntil(() -> recommend.getAdapter().getItemCount() == 11 && !text(home, R.id.tv_base_foreman_title).isEmpty()
                && !text(home, R.id.new_head_title).isEmpty());
        assertEquals("锁芯等级怎么选", text(home, R.id.new_head_title));
        assertEquals("陈队长    13900000001", text(home, R.id.tv_base_foreman_title));
        assertEquals("智能门锁安装,门锁维修,更换锁芯", text(home, R.id.tv_base_foreman_status));
        assertEquals("已安装：1单", text(home, R.id.tv_base_foreman_setup_num));
        assertEquals(11, recommend.getAdapter().getItemCount());

        // The first page shows 10 of the 13 installers.
        assertEquals(10, rows());
        View first = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("张师傅    13800000001", text(first, R.id.tv_recommend_title));
        assertEquals("已安装：1单", text(first, R.id.tv_recommend_item_setup_num));

        PullToRefreshListView pull = (PullToRefreshListView) home.findViewById(R.id.user_home_list_view);
        // A real drag gesture rather than a direct handler call. It should load the last 3 rows
        // and end the refresh, so the list can be pulled again.
        pullUp(pull);
        waitUntil(() -> rows() == 13 && !pull.isRefreshing());
        assertEquals(13, rows());
        assertFalse("the list can be pulled again", pull.isRefreshing());
    }

    @Test
    public void rowActionsOpenTheInstallerOrMessageScreenAndTheStandInRefusesToDeleteAnInstaller() {
        openHome();
        RecyclerView recommend = (RecyclerView) home.findViewById(R.id.user_home_rv_recommend);
        waitUntil(() -> {
            // Each poll idles the looper for 100 ms; findViewHolderForAdapterPosition stays null
            // until the RecyclerView has laid out that position.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return recommend.findViewHolderForAdapterPosition(0) != null;
        });
        View card = recommend.findViewHolderForAdapterPosition(0).itemView;

        card.performClick();
        // A click on the card both shows this toast and starts UserHomeItemInfoActivity.
        assertEquals("0adapter_recommend+`````!", ShadowToast.getTextOfLatestToast());
        assertEquals(UserHomeItemInfoActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The inner layout of the same card starts MsgItemInfoActivity with article id 1 instead.
        card.findViewById(R.id.recommend_item_layout).performClick();
        Intent message = shadowOf(main).getNextStartedActivity();
        assertEquals(MsgItemInfoActivity.class.getName(), message.getComponent().getClassName());
        assertEquals("1", message.getStringExtra("article_id"));
        home.findViewById(R.id.base_foreman_layout).performClick();
        assertEquals(UserHomeItemInfoActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        row.findViewById(R.id.recommend_item_layout).performClick();
        assertEquals(UserHomeItemInfoActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Both delete buttons send the installer's id to articleMessageDel; it names no message of this user.
        row.findViewById(R.id.recommend_item_del).performClick();
        card.findViewById(R.id.recommend_item_del).performClick();
        // assertFalse on waitUntil means the full wait runs out with no success toast and no
        // shrinking: the list stays at 5 rows or more and the cards at 3 or more.
        assertFalse(waitUntil(() -> "消息已删除!".equals(ShadowToast.getTextOfLatestToast())
                || rows() < 5 || recommend.getAdapter().getItemCount() < 3));
        // The server still holds all 3 messages.
        assertEquals(3, server.data.getAsJsonArray("messages").size());
    }

    @Test
    public void aRecommendedMasterDeletedWithADoubleTapGoesAloneAndTakesHisPictureWithHim() throws Exception {
        // Stores a PNG and gives user 1 that picture, so the first card loads a bitmap.
        server.find("users", "id", "1").addProperty("user_img", server.store(png(), ".png"));
        openHome();
        RecyclerView recommend = (RecyclerView) home.findViewById(R.id.user_home_rv_recommend);
        // Waiting for card 2 ensures all three cards are laid out, and card 0 must show a
        // BitmapDrawable before the delete.
        assertTrue(waitUntil(() -> card(recommend, 2) != null && UserHomeListActivityTest.picture(card(recommend, 0)) instanceof BitmapDrawable));

        View first = card(recommend, 0);
        // Earlier toasts may exist, so the count is taken as a baseline.
        int toasts = ShadowToast.shownToastCount();
        // Both taps on the same delete button are answered with this code, and each shows a toast,
        // but only one card goes: 3 becomes 2. The card that moves up to position 0 shows no
        // picture, so the deleted master's image is not carried over.
        answering("{\"code\":1008001}", () -> {
            first.findViewById(R.id.recommend_item_del).performClick();
            first.findViewById(R.id.recommend_item_del).performClick();
            assertTrue(waitUntil(() -> ShadowToast.shownToastCount() == toasts + 2));
        });
        assertEquals(2, recommend.getAdapter().getItemCount());
        assertEquals("王工    13800000011", text(card(recommend, 0), R.id.tv_recommend_title));
        assertNull(UserHomeListActivityTest.picture(card(recommend, 0)));
    }

    /** The card that the recommended list shows at position, once laid out, or null. */
    private static View card(RecyclerView recommend, int position) {
        // Idles the main looper for 100 ms so that layout can bind the position before the lookup.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView.ViewHolder holder = recommend.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /** Logs in as a foreman, opens the main screen on its customer-home tab (index 7), waits for the installers. */
    private void openHome() {
        main = Robolectric.buildActivity(MainActivity.class, logIn("13900000001")).setup().get();
        home = openTab(main, 7);
        list = ((PullToRefreshListView) home.findViewById(R.id.user_home_list_view)).getRefreshableView();
        // Not asserted; the callers' own waits check the data they need.
        waitUntil(() -> rows() > 0);
    }

    /** Scrolls the list to its last row and drags it up, as a finger pulls for the next page. */
    private void pullUp(PullToRefreshListView pull) {
        // Selecting the second-last row scrolls the list to its end so that an upward drag counts
        // as a pull for the next page; idling for a second lets the scroll settle.
        list.setSelection(list.getCount() - 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        long now = SystemClock.uptimeMillis();
        // The drag starts at 90% of the height and moves to 0 in 20-pixel steps, with every event
        // using the same timestamp.
        float x = pull.getWidth() / 2f;
        float top = pull.getHeight() * 0.9f;
        pull.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, top, 0));
        for (float y = top; y > 0; y -= 20) {
            pull.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        pull.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 0, 0));
    }

    private int rows() {
        // Unwraps the HeaderViewListAdapter, so the count leaves out the pull-to-refresh header
        // and footer views.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }
}
