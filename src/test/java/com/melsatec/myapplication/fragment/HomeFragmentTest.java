/*
 * Checks the home page tiles of MainActivity and a restore case. tap finds the HomeFragment among
 * the activity's fragments, clicks a view in its layout and returns the intent that click fired.
 * The first test checks that the tiles open the personal centre, the news list with category 1,
 * the same list with category 2, and the contact screen, whose back button finishes it. The second
 * switches to the tab at index 5, recreates the activity, checks that the home page view holds no
 * children and then takes the activity down through pause, stop and destroy.
 */
package com.melsatec.myapplication.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;

import com.melsatec.myapplication.R;
import com.melsatec.myapplication.activity.CallUsActivity;
import com.melsatec.myapplication.activity.FindActivity;
import com.melsatec.myapplication.activity.MainActivity;
import com.melsatec.myapplication.activity.NewsCenterListActivity;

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
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        server();
    }

    /** Taps a tile of the home page and returns the intent of the screen it opens. */
    private Intent tap(int id) {
        // The fragment is looked up again on each tap, so the click goes to whichever HomeFragment
        // instance the manager holds at that moment.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof HomeFragment) {
                fragment.getView().findViewById(id).performClick();
            }
        }
        return nextStarted(main);
    }

    @Test
    public void theTilesOpenThePersonalCentreNewsAboutUsAndContact() {
        main = Robolectric.buildActivity(MainActivity.class, logIn("13800000001")).setup().get();

        assertEquals(FindActivity.class.getName(), tap(R.id.user_info_layout).getComponent().getClassName());
        Intent news = tap(R.id.news_center_ll);
        assertEquals(NewsCenterListActivity.class.getName(), news.getComponent().getClassName());
        // The same list activity serves both tiles, and only category_id tells them apart.
        assertEquals("1", news.getStringExtra("category_id"));
        Intent about = tap(R.id.about_ours_ll);
        assertEquals(NewsCenterListActivity.class.getName(), about.getComponent().getClassName());
        assertEquals("2", about.getStringExtra("category_id"));

        // The contact tile's intent is built into a real screen so its title and back button can
        // be checked.
        CallUsActivity callUs = Robolectric.buildActivity(CallUsActivity.class, tap(R.id.my_account_ll)).setup().get();
        assertEquals("联系我们", text(callUs, R.id.title_bar_text));
        click(callUs, R.id.title_bar_back_btn);
        assertTrue(callUs.isFinishing());
    }

    @Test
    public void theScreenBackOnAnotherTabClosesWithoutItsHomePageEverShown() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, logIn("13800000001")).setup();
        ((ViewGroup) controller.get().findViewById(R.id.main_tab_bar)).getChildAt(5).performClick();
        controller.recreate(); // the phone is turned: the screen comes back on 我的, its home page not made yet
        // An empty root means the restored fragment has its view but its page content was never
        // built.
        assertEquals(0, ((ViewGroup) controller.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof HomeFragment).findFirst().get().getView()).getChildCount());

        // The test has no assertion after this, so it passes as long as taking down a screen whose
        // home content was never built does not throw.
        controller.pause().stop().destroy(); // he leaves it
    }
}
