package com.melsatec.myapplication.user_app;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melsatec.myapplication.R;
import com.melsatec.myapplication.activity.MainActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.melsatec.myapplication.Screens.logIn;
import static com.melsatec.myapplication.Screens.nextStarted;
import static com.melsatec.myapplication.Screens.openTab;
import static com.melsatec.myapplication.Screens.server;
import static com.melsatec.myapplication.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserHomeListActivityTest {

    @Before
    public void setUp() throws Exception {
        server();
    }

    @Test
    public void aCategoryListsTheInstallersAndARowOpensTheInstallersDetails() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, logIn("13800000001")).setup().get();
        RecyclerView install = (RecyclerView) openTab(main, 7).findViewById(R.id.user_home_rv_anzhuang);
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return install.findViewHolderForAdapterPosition(1) != null;
        });
        install.findViewHolderForAdapterPosition(1).itemView.performClick();

        UserHomeListActivity category = Robolectric.buildActivity(UserHomeListActivity.class, nextStarted(main)).setup().get();
        assertEquals("指纹锁", text(category.findViewById(R.id.title_bar_text)));
        ListView list = ((PullToRefreshListView) category.findViewById(R.id.user_home_list_view)).getRefreshableView();
        waitUntil(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 5);
        assertEquals(5, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
        View row = list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list);
        assertEquals("陈队长    13900000001", text(row.findViewById(R.id.tv_recommend_title)));
        assertEquals("智能门锁安装,门锁维修,更换锁芯", text(row.findViewById(R.id.tv_recommend_status)));

        row.findViewById(R.id.recommend_item_layout).performClick();
        Intent next = shadowOf(category).getNextStartedActivity();
        UserHomeItemInfoActivity info = Robolectric.buildActivity(UserHomeItemInfoActivity.class, next).setup().get();
        assertEquals("师傅信息", text(info.findViewById(R.id.title_bar_text)));
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
