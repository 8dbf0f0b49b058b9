/*
 * Follows an unread message from the messages tab into its detail screen and back. The main screen
 * is held by an ActivityController so it can be paused and stopped while the detail screen is
 * open, then restarted and resumed on return. The test checks that the tab's unread count goes
 * from one to none and that the row's status turns to read.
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
import org.robolectric.android.controller.ActivityController;

import static com.melsatec.myapplication.Screens.click;
import static com.melsatec.myapplication.Screens.logIn;
import static com.melsatec.myapplication.Screens.nextStarted;
import static com.melsatec.myapplication.Screens.server;
import static com.melsatec.myapplication.Screens.text;
import static com.melsatec.myapplication.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MsgItemInfoActivityTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = server();
    }

    @Test
    public void openingAnUnreadMessageShowsItsTextAndTheUnreadCountDrops() {
        // The controller is kept, not just the activity, because the lifecycle steps below need
        // it.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, logIn("13800000001")).setup();
        MainActivity main = controller.get();
        TextView msgTab = (TextView) ((ViewGroup) main.findViewById(R.id.main_tab_bar)).getChildAt(4);
        ListView list = ((PullToRefreshListView) main.findViewById(R.id.msg_list_view)).getRefreshableView();
        // both of the tab's loads shown: each list answer asks for the unread count
        assertTrue(waitUntil(() -> server.answered("getMessageCount") == 2 && msgTab.getText().toString().equals("消息(1)")));

        // The row layout inside list child 1, the unread message's row, takes the click.
        list.getChildAt(1).findViewById(R.id.msg_item_layout).performClick();
        Intent next = nextStarted(main);
        // Pausing and stopping mirror the main screen going behind the detail screen, so the later
        // restart and resume match a real return.
        controller.pause().stop();
        MsgItemInfoActivity info = Robolectric.buildActivity(MsgItemInfoActivity.class, next).setup().get();
        TextView content = (TextView) info.findViewById(R.id.msg_info_content);
        assertTrue(waitUntil(() -> content.getText().toString().startsWith("订单ORD20240303001已派给您")));
        assertEquals("您有一个新订单待预约", text(info, R.id.msg_info_title));

        click(info, R.id.title_bar_back_btn);
        // After back is pressed, the main screen is restarted and resumed. The tab and row change
        // only after that, so both are waited for.
        controller.restart().resume();
        assertTrue(waitUntil(() -> msgTab.getText().toString().equals("消息")));
        TextView status = (TextView) list.getChildAt(1).findViewById(R.id.tv_msg_status);
        assertTrue(waitUntil(() -> status.getText().toString().equals("已读")));
    }
}
