/*
 * Tests UserHomeListActivity, the installer list of a category, reached from item 1 of the install
 * RecyclerView on MainActivity's tab 7. It checks the rows, the UserHomeItemInfoActivity Intent
 * and its user_id extra, a pull-down reload after the server's data changes, and two rows deleted
 * before their answers arrive. The row helper reads the on-screen child views, so it returns null
 * for rows that are not laid out. The package-visible picture helper is shared with
 * UserHomeFragmentTest.
 */
package com.melsatec.myapplication.user_app;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melsatec.myapplication.R;
import com.melsatec.myapplication.activity.MainActivity;
import com.melsatec.myapplication.stub.StubServer;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.melsatec.myapplication.Screens.answering;
import static com.melsatec.myapplication.Screens.logIn;
import static com.melsatec.myapplication.Screens.nextStarted;
import static com.melsatec.myapplication.Screens.openTab;
import static com.melsatec.myapplication.Screens.png;
import static com.melsatec.myapplication.Screens.pullDown;
import static com.melsatec.myapplication.Screens.server;
import static com.melsatec.myapplication.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserHomeListActivityTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = server();
    }

    @Test
    public void aCategoryListsTheInstallersARowOpensThatInstallersDetailsAndAPullReloads() {
        UserHomeListActivity category = open();
        // The title bar shows the name of the category that open clicked.
        assertEquals("指纹锁", text(category.findViewById(R.id.title_bar_text)));
        ListView list = ((PullToRefreshListView) category.findViewById(R.id.user_home_list_view)).getRefreshableView();
        // The waitUntil result is not asserted; the assertEquals that follows checks the same
        // count.
        waitUntil(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 5);
        assertEquals(5, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
        // Index 1 past the header is the second installer, built fresh from the adapter.
        View row = list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list);
        assertEquals("陈队长    13900000001", text(row.findViewById(R.id.tv_recommend_title)));
        assertEquals("智能门锁安装,门锁维修,更换锁芯", text(row.findViewById(R.id.tv_recommend_status)));

        row.findViewById(R.id.recommend_item_layout).performClick();
        Intent next = shadowOf(category).getNextStartedActivity();
        // The row passes the installer's user id, 3, to the details screen, which is then built
        // from that Intent.
        assertEquals("3", next.getStringExtra("user_id"));
        UserHomeItemInfoActivity info = Robolectric.buildActivity(UserHomeItemInfoActivity.class, next).setup().get();
        assertEquals("师傅信息", text(info.findViewById(R.id.title_bar_text)));

        // 李师傅 has finished his profile since: a pull from the top shows him, and the pull ends
        server.find("users", "id", "2").addProperty("isBase", "1");
        PullToRefreshListView pull = (PullToRefreshListView) category.findViewById(R.id.user_home_list_view);
        pullDown(pull);
        // The gesture must start a refresh, and the wait then needs both the new row and the end
        // of the refresh.
        assertTrue(pull.isRefreshing());
        assertTrue(waitUntil(() -> rows(list) == 6 && !pull.isRefreshing()));
    }

    @Test
    public void rowsDeletedOneAfterAnotherBeforeTheAnswersComeLeaveTheListAndTakeTheirPictureWithThem() throws Exception {
        // Stores a PNG as user 1's picture, so the first row shows a bitmap before the deletes.
        server.find("users", "id", "1").addProperty("user_img", server.store(png(), ".png"));
        UserHomeListActivity category = open();
        ListView list = ((PullToRefreshListView) category.findViewById(R.id.user_home_list_view)).getRefreshableView();
        // row(list, 0) is null until the first row is laid out, so it is checked before its
        // picture is read.
        assertTrue(waitUntil(() -> rows(list) == 5 && row(list, 0) != null && picture(row(list, 0)) instanceof BitmapDrawable));

        // Both delete taps happen before any answer is handled, and each is answered with this
        // code. The list drops from 5 rows to 3, and a different installer moves into the first
        // row.
        answering("{\"code\":1008001}", () -> {
            row(list, 0).findViewById(R.id.recommend_item_del).performClick();
            row(list, 1).findViewById(R.id.recommend_item_del).performClick();
            assertTrue(waitUntil(() -> rows(list) == 3 && text(row(list, 0).findViewById(R.id.tv_recommend_title)).startsWith("王工")));
        });
        assertEquals("赵工    13800000012", text(row(list, 1).findViewById(R.id.tv_recommend_title)));
        // The installer now in row 0 shows no picture, so the deleted row's bitmap is not carried
        // over.
        assertNull(picture(row(list, 0)));
    }

    /** Logs in a master, opens the customer-home tab of the main screen and its 指纹锁 category. */
    private static UserHomeListActivity open() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, logIn("13800000001")).setup().get();
        // The install RecyclerView on tab 7 holds the categories; item 1 opens the category this
        // test uses.
        RecyclerView install = (RecyclerView) openTab(main, 7).findViewById(R.id.user_home_rv_anzhuang);
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return install.findViewHolderForAdapterPosition(1) != null;
        });
        install.findViewHolderForAdapterPosition(1).itemView.performClick();
        // nextStarted returns the Intent that the click started, and building the activity from it
        // gives the category screen.
        return Robolectric.buildActivity(UserHomeListActivity.class, nextStarted(main)).setup().get();
    }

    private static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The view that the list shows for its row index (0 is the first installer). */
    private static View row(ListView list, int index) {
        // getChildAt indexes only the children on screen, so the first visible position is
        // subtracted; a row scrolled away gives null.
        return list.getChildAt(list.getHeaderViewsCount() + index - list.getFirstVisiblePosition());
    }

    static Drawable picture(View row) {
        return ((ImageView) row.findViewById(R.id.recommend_item_img)).getDrawable();
    }

    /**
     * Casts the view to TextView; any other view type throws ClassCastException.
     */
    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
