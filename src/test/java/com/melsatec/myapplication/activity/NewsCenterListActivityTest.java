/*
 * Tests the article lists opened from the home tiles. The news centre shows a header article with
 * its image and rows with covers, and opens an article's detail. After a pull-down that returns an
 * article without a cover, that row shows no picture. The about tile opens the same activity with
 * a different title and list. A second test makes a pull-up fail and expects the footer refresh to
 * end with a toast. row maps a list position to an on-screen child, so it only reaches laid-out
 * rows.
 */
package com.melsatec.myapplication.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melsatec.myapplication.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.melsatec.myapplication.Screens.answering;
import static com.melsatec.myapplication.Screens.click;
import static com.melsatec.myapplication.Screens.failing;
import static com.melsatec.myapplication.Screens.logIn;
import static com.melsatec.myapplication.Screens.nextStarted;
import static com.melsatec.myapplication.Screens.server;
import static com.melsatec.myapplication.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NewsCenterListActivityTest {

    @Before
    public void setUp() throws Exception {
        server();
    }

    /** The row view of a list position (positions count the list's header rows). */
    private static View row(ListView list, int position) {
        // getChildAt returns null when the position is not on screen, so callers must use
        // positions in the visible range.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void newsCentreAndAboutUsListTheirArticlesWithCoversAndOpenThem() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, logIn("13800000001")).setup().get();
        click(main, R.id.news_center_ll);
        NewsCenterListActivity news = Robolectric.buildActivity(NewsCenterListActivity.class, nextStarted(main)).setup().get();
        ListView list = ((PullToRefreshListView) news.findViewById(R.id.news_list_view)).getRefreshableView();
        ImageView headImage = (ImageView) news.findViewById(R.id.new_head_img);
        // Waiting for the head image as well as the five items makes sure the header article has
        // loaded too.
        assertTrue(waitUntil(() -> list.getCount() == 5 && headImage.getDrawable() != null));
        assertEquals("新闻中心", text(news.findViewById(R.id.title_bar_text)));
        assertEquals("锁芯等级怎么选", text(news.findViewById(R.id.new_head_title)));
        // items: pull-to-refresh header, news header, rows 201 and 202, pull-to-refresh footer
        assertEquals("智能门锁安装的五个要点", text(row(list, 2).findViewById(R.id.news_msg_title)));
        // The cover arrives after the row's text, so it is waited for until it is a
        // BitmapDrawable.
        assertTrue(waitUntil(() -> ((ImageView) row(list, 2).findViewById(R.id.news_msg_icon)).getDrawable() instanceof BitmapDrawable));

        row(list, 2).findViewById(R.id.news_item_layout).performClick();
        Intent open = nextStarted(news);
        NewsItemInfoActivity info = Robolectric.buildActivity(NewsItemInfoActivity.class, open).setup().get();
        assertTrue(waitUntil(() -> text(info.findViewById(R.id.msg_info_content)).startsWith("安装前先确认门厚")));
        assertEquals("智能门锁安装的五个要点", text(info.findViewById(R.id.msg_info_title)));

        // pulled again, the list has an article with no cover where 201 was: its row shows no picture
        answering("{\"code\":0,\"dataArray\":{\"data\":[{\"id\":\"205\",\"name\":\"售后服务说明\",\"cover_img\":\"\"}],\"last_page\":\"1\"}}", () -> {
            // The pull-down replaces the list with the one answered article, so position 2 now
            // holds it.
            news.onPullDownToRefresh(null); // pulling the list down
            assertTrue(waitUntil(() -> text(row(list, 2).findViewById(R.id.news_msg_title)).equals("售后服务说明")));
        });
        // The row that showed 201's cover must drop its picture when the new item's cover_img is
        // empty.
        assertNull(((ImageView) row(list, 2).findViewById(R.id.news_msg_icon)).getDrawable());

        click(main, R.id.about_ours_ll);
        NewsCenterListActivity about = Robolectric.buildActivity(NewsCenterListActivity.class, nextStarted(main)).setup().get();
        ListView aboutList = ((PullToRefreshListView) about.findViewById(R.id.news_list_view)).getRefreshableView();
        // Four items, and the first article sits at position 1 rather than 2, so this list has no
        // separate head item before its rows.
        assertTrue(waitUntil(() -> aboutList.getCount() == 4));
        assertEquals("培训中心", text(about.findViewById(R.id.title_bar_text)));
        assertEquals("平台服务费调整通知", text(row(aboutList, 1).findViewById(R.id.news_msg_title)));
    }

    @Test
    public void aFailedPullForMoreArticlesEndsTheRefreshAndSaysSo() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, logIn("13800000001")).setup().get();
        click(main, R.id.news_center_ll);
        NewsCenterListActivity news = Robolectric.buildActivity(NewsCenterListActivity.class, nextStarted(main)).setup().get();
        PullToRefreshListView pull = (PullToRefreshListView) news.findViewById(R.id.news_list_view);
        ImageView headImage = (ImageView) news.findViewById(R.id.new_head_img);
        // The same wait as above, so the first page is fully loaded before the pull-up.
        assertTrue(waitUntil(() -> pull.getRefreshableView().getCount() == 5 && headImage.getDrawable() != null));
        failing(() -> {
            pull.setRefreshing(true); // pulled up: the footer spins and the next page loads
            news.onPullUpToRefresh(pull);
            // Passes only when the refresh has ended and the failure toast has been shown.
            assertTrue(waitUntil(() -> !pull.isRefreshing() && "加载失败!".equals(ShadowToast.getTextOfLatestToast())));
        });
    }
}
