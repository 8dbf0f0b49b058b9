/*
 * Tests the notes screen of an order, reached from the note link on the second row of the
 * not-installed list. The first test checks the empty-note refusal, the list and input after a
 * note is added, and that refreshing the order list turns that row's link from 添加备注 to 查看备注. The
 * second test builds the screen inside Screens.failing, so its requests fail, and checks that a
 * pull-down refresh stops spinning and shows the failure toast.
 */
package com.melsatec.myapplication.activity;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melsatec.myapplication.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.melsatec.myapplication.Screens.click;
import static com.melsatec.myapplication.Screens.failing;
import static com.melsatec.myapplication.Screens.logIn;
import static com.melsatec.myapplication.Screens.server;
import static com.melsatec.myapplication.Screens.text;
import static com.melsatec.myapplication.Screens.type;
import static com.melsatec.myapplication.Screens.waitUntil;
import static com.melsatec.myapplication.activity.OrdersInfoActivityTest.open;
import static com.melsatec.myapplication.activity.OrdersInfoActivityTest.row;
import static com.melsatec.myapplication.activity.OrdersInfoActivityTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrdersCommentsActivityTest {

    @Before
    public void setUp() throws Exception {
        // Called for its effect only; no test here reads server data back.
        server();
    }

    @Test
    public void theOrdersNotesAreListedAndOneIsAdded() {
        logIn("13800000001");
        OrdersInfoActivity list = open("2,3", "", "未安装订单");
        assertTrue(waitUntil(() -> rows(list).getCount() == 2));
        // With no notes yet the row's link reads 添加备注; the end of the test expects it to change
        // once a note exists.
        assertEquals("添加备注", text(row(list, 1), R.id.tv_orders_comments));
        row(list, 1).findViewById(R.id.tv_orders_comments).performClick();
        OrdersCommentsActivity notes = Robolectric.buildActivity(OrdersCommentsActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        ListView lv = ((PullToRefreshListView) notes.findViewById(R.id.comments_list_view)).getRefreshableView();
        // show_comments_text is shown while the list has no notes and is expected to be GONE after
        // the first one is added.
        assertEquals(View.VISIBLE, notes.findViewById(R.id.show_comments_text).getVisibility());

        click(notes, R.id.add_comments_btn);
        assertEquals("请输入备注信息!", ShadowToast.getTextOfLatestToast());
        type(notes, R.id.edit_comments_text, "客户周末在家");
        click(notes, R.id.add_comments_btn);
        // The ListView's adapter also counts the pull-to-refresh header and footer views, so they
        // are subtracted to count note rows only; 1 means the new note has been loaded.
        assertTrue(waitUntil(() -> lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount() == 1));
        assertEquals("备注已提交", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, notes.findViewById(R.id.show_comments_text).getVisibility());
        assertEquals("", text(notes, R.id.edit_comments_text));
        ListAdapter adapter = lv.getAdapter();
        // The first note sits at position getHeaderViewsCount(), just after the header views.
        assertEquals("客户周末在家", text(adapter.getView(lv.getHeaderViewsCount(), null, lv), R.id.comments_item_msg));

        // The order list does not reload by itself here, so its pull-down handler is called
        // directly, with a null view, to fetch the rows again.
        list.onPullDownToRefresh(null);
        assertTrue(waitUntil(() -> text(row(list, 1), R.id.tv_orders_comments).equals("查看备注")));
    }

    @Test
    public void aFailedPullOfTheNotesEndsTheRefreshAndSaysSo() throws Exception {
        logIn("13800000001");
        OrdersInfoActivity list = open("2,3", "", "未安装订单");
        assertTrue(waitUntil(() -> rows(list).getCount() == 2));
        row(list, 1).findViewById(R.id.tv_orders_comments).performClick();
        // Building the activity happens inside the lambda so its first load already fails, as does
        // the reload that follows.
        failing(() -> {
            OrdersCommentsActivity notes = Robolectric.buildActivity(OrdersCommentsActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
            PullToRefreshListView pull = (PullToRefreshListView) notes.findViewById(R.id.comments_list_view);
            pull.setRefreshing(true); // pulled down: the header spins and the screen reloads
            notes.onPullDownToRefresh(pull);
            // Both conditions are needed: the refresh header must have stopped and the failure
            // toast must be the latest one.
            assertTrue(waitUntil(() -> !pull.isRefreshing() && "加载失败!".equals(ShadowToast.getTextOfLatestToast())));
        });
    }
}
