/*
 * Tests the messages tab in MainActivity against a StubServer: paging, the unread count in the tab
 * label, a failed pull, item clicks and deletes. openMain waits until both opening loads are done,
 * so each test starts from a settled list. list, count and rows read the ListView inside the
 * pull-to-refresh wrapper. addMessages adds eleven read messages so the list needs two pages, and
 * later pages are asked for by calling onPullUpToRefresh on the fragment directly.
 */
package com.melsatec.myapplication.fragment;

import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melsatec.myapplication.R;
import com.melsatec.myapplication.activity.MainActivity;
import com.melsatec.myapplication.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static com.melsatec.myapplication.Screens.failing;
import static com.melsatec.myapplication.Screens.logIn;
import static com.melsatec.myapplication.Screens.nextStarted;
import static com.melsatec.myapplication.Screens.pullDown;
import static com.melsatec.myapplication.Screens.server;
import static com.melsatec.myapplication.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MsgListFragmentTest {

    private StubServer server;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        server = server();
    }

    /**
     * Master 13800000001 has messages 301 (unread) and 302 (read); the messages tab is index 4. The tab loads its list
     * twice when it opens (initView, onResumeLazy) and each list answer asks for the unread count: once both counts are
     * asked for, both lists have been shown and neither can come back over what the test does next.
     */
    private void openMain() {
        main = Robolectric.buildActivity(MainActivity.class, logIn("13800000001")).setup().get();
        assertTrue(waitUntil(() -> server.answered("getMessageCount") == 2));
    }

    private ListView list() {
        return ((PullToRefreshListView) main.findViewById(R.id.msg_list_view)).getRefreshableView();
    }

    private String msgTab() {
        return ((TextView) ((ViewGroup) main.findViewById(R.id.main_tab_bar)).getChildAt(4)).getText().toString();
    }

    private int count() {
        // Header and footer views are subtracted so the count covers data rows only.
        return list().getCount() - list().getHeaderViewsCount() - list().getFooterViewsCount();
    }

    /** The rows that the list shows on the screen, as "title status". */
    private List<String> rows() {
        ListView lv = list();
        List<String> rows = new ArrayList<>();
        // Only children laid out on screen are read, and those without a title view, such as
        // header and footer, are skipped.
        for (int i = 0; i < lv.getChildCount(); i++) {
            TextView title = (TextView) lv.getChildAt(i).findViewById(R.id.tv_msg_title);
            if (title != null) {
                rows.add(title.getText() + " " + ((TextView) lv.getChildAt(i).findViewById(R.id.tv_msg_status)).getText());
            }
        }
        return rows;
    }

    /** Eleven more read messages for master 13800000001: thirteen in all, two pages. */
    private void addMessages() {
        // Ids are "90" plus the index, "900" to "9010", and user_id "1" places them under the
        // master's account.
        for (int i = 0; i < 11; i++) {
            JsonObject message = new JsonObject();
            message.addProperty("id", "90" + i);
            message.addProperty("user_id", "1");
            message.addProperty("name", "通知" + i);
            message.addProperty("message_status", "1");
            server.data.getAsJsonArray("messages").add(message);
        }
    }

    @Test
    public void theMessagesTabListsTheUsersMessagesPageByPageWithTheUnreadCount() throws Exception {
        addMessages();
        openMain();

        assertTrue(waitUntil(() -> msgTab().equals("消息(1)")));
        // The first page shows ten of the thirteen messages.
        assertEquals(10, count());
        // The two seeded messages fill the first two rows, the unread one first.
        assertEquals("您有一个新订单待预约 未读", rows().get(0));
        assertEquals("订单已完成 已读", rows().get(1));

        MsgListFragment fragment = (MsgListFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MsgListFragment).findFirst().get();
        // Calling the fragment's pull-up listener directly asks for the next page, and its three
        // messages bring the count to thirteen.
        fragment.onPullUpToRefresh((PullToRefreshListView) main.findViewById(R.id.msg_list_view));
        assertTrue(waitUntil(() -> count() == 13));
    }

    @Test
    public void withoutNetworkAPullEndsWithTheFailureAndTheNextLoadMoreBringsThePageThatFailed() throws Exception {
        addMessages();
        openMain();
        PullToRefreshListView pull = (PullToRefreshListView) main.findViewById(R.id.msg_list_view);
        MsgListFragment fragment = (MsgListFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MsgListFragment).findFirst().get();

        // Inside failing the requests fail, so the pull ends with the error toast and the
        // load-more call that follows fails as well, giving a second toast.
        failing(() -> {
            pullDown(pull);
            // The pull is refreshing at once, before its request has failed.
            assertTrue(pull.isRefreshing());
            assertTrue(waitUntil(() -> !pull.isRefreshing()));
            assertEquals("数据请求失败!", ShadowToast.getTextOfLatestToast());
            fragment.onPullUpToRefresh(pull);
            // Waiting for the second toast makes sure the failed load-more has ended before
            // requests work again.
            assertTrue(waitUntil(() -> ShadowToast.shownToastCount() == 2));
        });
        // With requests working again, the next load-more asks once more for the page that failed,
        // so the list reaches all thirteen without skipping it.
        fragment.onPullUpToRefresh(pull);
        assertTrue(waitUntil(() -> count() == 13));
    }

    @Test
    public void aListItemClickOpensTheMessageOfThatRowNotTheOneBelowIt() {
        openMain();
        // Only the two seeded messages exist here, so one page holds both.
        assertTrue(waitUntil(() -> count() == 2));

        // Child 1 and position 1 both count the header, so the clicked row is the first data row,
        // and the id 301 shows the click maps to that row and not the one below.
        list().performItemClick(list().getChildAt(1), 1, 0);

        assertEquals("301", nextStarted(main).getStringExtra("article_id"));
    }

    @Test
    public void deletingAMessageTakesItOffTheList() {
        openMain();
        assertTrue(waitUntil(() -> count() == 2));

        // Child 2 is the second data row, message 302.
        list().getChildAt(2).findViewById(R.id.msg_item_del).performClick();

        assertTrue(waitUntil(() -> count() == 1));
        assertEquals("消息已删除!", ShadowToast.getTextOfLatestToast());
        assertEquals("您有一个新订单待预约 未读", rows().get(0));
        // The delete also removes the record from the server's store.
        assertNull(server.find("messages", "id", "302"));
    }

    @Test
    public void messagesDeletedOneAfterAnotherBeforeTheAnswersComeAllLeaveTheList() {
        // A deep copy of 302 with id 304 gives a third message without altering the original
        // record.
        JsonObject third = server.find("messages", "id", "302").deepCopy();
        third.addProperty("id", "304");
        server.data.getAsJsonArray("messages").add(third);
        openMain();
        assertTrue(waitUntil(() -> count() == 3));

        // The children are read in the loop without waiting, so positions 1 to 3 still map to the
        // three rows when each is clicked.
        for (int i = 1; i <= 3; i++) {
            list().getChildAt(i).findViewById(R.id.msg_item_del).performClick();
        }

        // Three answered deletes and an empty list show that no click removed the wrong row or was
        // lost.
        assertTrue(waitUntil(() -> server.answered("articleMessageDel") == 3 && count() == 0));
    }
}
