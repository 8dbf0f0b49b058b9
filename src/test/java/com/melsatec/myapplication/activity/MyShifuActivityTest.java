/*
 * Tests the foreman's worker list. setUp gives order 105 to worker 4 and order 103 to worker 5 so
 * each has one count, opens the list from the orders tab and waits until both loads have shown.
 * row and rows read the adapter directly, skipping header and footer views, so they do not depend
 * on rows being laid out. The tests cover listing and search, a failing pull-down, ending
 * cooperation with one or both workers, and dialing a worker. sendToFirstWorker is public and
 * static so tests that start this screen from a dispatch button can reuse it.
 */
package com.melsatec.myapplication.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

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

import static com.melsatec.myapplication.Screens.click;
import static com.melsatec.myapplication.Screens.failing;
import static com.melsatec.myapplication.Screens.logIn;
import static com.melsatec.myapplication.Screens.nextStarted;
import static com.melsatec.myapplication.Screens.server;
import static com.melsatec.myapplication.Screens.text;
import static com.melsatec.myapplication.Screens.type;
import static com.melsatec.myapplication.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyShifuActivityTest {

    private StubServer server;
    private MyShifuActivity shifu;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        server = server();
        server.find("orders", "id", "105").addProperty("worker_id", "4"); // 王工 installed it
        server.find("orders", "id", "103").addProperty("worker_id", "5"); // 赵工 is still to install it
        shifu = open();
        list = ((PullToRefreshListView) shifu.findViewById(R.id.my_shifu_list)).getRefreshableView();
        // the screen loads its list twice (onCreate, onResume); each list answer asks for the counts
        assertTrue(waitUntil(() -> server.answered("getUsersSubAccountSetupNum") == 2
                && rows(list) == 2 && text(row(list, 1), R.id.tv_setup_number_not).equals("未安装:1次")));
    }

    @Test
    public void theForemansWorkersAreListedWithTheirCountsAndSearched() {
        View wang = row(list, 0);
        assertEquals("王工", text(wang, R.id.tv_shifu_name));
        assertEquals("13800000011", text(wang, R.id.tv_shifu_tel));
        // 王工's one install comes from order 105, given to worker 4 in setUp.
        assertEquals("已安装:1次", text(wang, R.id.tv_setup_number));
        assertEquals("南山区", text(wang, R.id.tv_shifu_address));
        assertEquals("解除合作", text(wang, R.id.btn_send_shifu));

        type(shifu, R.id.shifu_search_et, "赵");
        click(shifu, R.id.shifu_search_btn);
        // The search narrows the list to the one matching worker.
        assertTrue(waitUntil(() -> rows(list) == 1 && text(row(list, 0), R.id.tv_shifu_name).equals("赵工")));
        type(shifu, R.id.shifu_search_et, "");
        click(shifu, R.id.shifu_search_btn);
        assertEquals(1, rows(list)); // an empty text is refused: the list is not cleared
        // A pull-down reload brings back the full list of two.
        shifu.onPullDownToRefresh(null);
        assertTrue(waitUntil(() -> rows(list) == 2));
    }

    @Test
    public void aFailedPullDownEndsTheRefreshAndSaysSo() throws Exception {
        PullToRefreshListView pull = (PullToRefreshListView) shifu.findViewById(R.id.my_shifu_list);
        failing(() -> {
            pull.setRefreshing(false); // as a released pull-down does: refreshing, then the listener
            shifu.onPullDownToRefresh(pull);
            assertTrue(waitUntil(() -> "师傅列表获取失败!".equals(ShadowToast.getTextOfLatestToast())));
        });
        // After the failure the refresh has ended and the two rows loaded earlier are still there.
        assertFalse(pull.isRefreshing());
        assertEquals(2, rows(list));
    }

    @Test
    public void endingTheCooperationTakesTheWorkerOffTheList() {
        // The row button of 王工, already linked to this foreman, ends the cooperation once the
        // dialog is confirmed.
        row(list, 0).findViewById(R.id.btn_send_shifu).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertTrue(waitUntil(() -> "已与 王工 解除合作关系!".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(1, rows(list));
        // Worker 4's parentId on the server is now "0", no longer pointing to the foreman.
        assertEquals("0", server.find("users", "id", "4").get("parentId").getAsString());
    }

    @Test
    public void endingTheCooperationWithBothWorkersBeforeTheAnswersComeTakesBothOff() {
        // Both row views are taken before any click, so the second click uses a row bound before
        // the first removal.
        View wang = row(list, 0);
        View zhao = row(list, 1);
        wang.findViewById(R.id.btn_send_shifu).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        zhao.findViewById(R.id.btn_send_shifu).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Both end requests must be answered and both rows gone, so neither answer puts back the
        // row the other removed.
        assertTrue(waitUntil(() -> server.answered("setUsersSubAccountLifted") == 2 && rows(list) == 0));
    }

    @Test
    public void aWorkersPhoneDialsHim() {
        row(list, 1).findViewById(R.id.tv_shifu_tel).performClick();

        // Tapping the phone starts a dial intent with a tel: URI, which opens the dialer rather
        // than placing the call.
        Intent dial = shadowOf(shifu).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000012", dial.getDataString());
    }

    /** The foreman logs in and opens "我的师傅" from the orders tab. */
    private static MyShifuActivity open() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, logIn("13900000001")).setup().get();
        ((ViewGroup) main.findViewById(R.id.main_tab_bar)).getChildAt(1).performClick();
        assertTrue(waitUntil(() -> main.findViewById(R.id.btn_to_my_shifu) != null));
        click(main, R.id.btn_to_my_shifu);
        return Robolectric.buildActivity(MyShifuActivity.class, nextStarted(main)).setup().get();
    }

    /**
     * Opens the worker list that a dispatch button started and, once both of its loads (onCreate, onResume) have shown,
     * sends the order to the first worker, 王工.
     */
    public static MyShifuActivity sendToFirstWorker(StubServer server, Intent started) {
        MyShifuActivity shifu = Robolectric.buildActivity(MyShifuActivity.class, started).setup().get();
        ListView workers = ((PullToRefreshListView) shifu.findViewById(R.id.my_shifu_list)).getRefreshableView();
        // each list answer asks for the counts
        assertTrue(waitUntil(() -> server.answered("getUsersSubAccountSetupNum") == 2 && rows(workers) == 2));
        View wang = row(workers, 0);
        assertEquals("王工", text(wang, R.id.tv_shifu_name));
        // The caller checks what the send leads to, using the server and intents it already holds.
        wang.findViewById(R.id.btn_send_shifu).performClick();
        return shifu;
    }

    private static int rows(ListView list) {
        // The adapter count includes the list's header and footer views, so they are subtracted:
        // for example 1 header, 1 footer and a count of 4 give 2 rows.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static View row(ListView list, int i) {
        // getView with no view to reuse builds a fresh row for the item just past the headers, so
        // a row can be read even if it was never laid out.
        return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
    }
}
