/*
 * Opens the city picker from main tab 7 and checks the letter index bar against the seed's 17
 * cities. A touch on the bar picks a letter by its row, shows it in the middle label and scrolls
 * the list to the first city with that letter. A letter with no city leaves the scroll as it was.
 * Tapping a city closes the picker with RESULT_OK and the name as a result extra, and opens no
 * further screen.
 */
package com.melsatec.myapplication.activity;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.melsatec.myapplication.R;
import com.melsatec.myapplication.domain.CitysItemEntity;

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
import static com.melsatec.myapplication.Screens.text;
import static com.melsatec.myapplication.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChangeCityListActivityTest {

    @Before
    public void setUp() throws Exception {
        // Only the reset is needed; the login below writes fresh preferences.
        server();
    }

    @Test
    public void theLetterBarJumpsToTheFirstCityOfALetterAndATapPicksTheCity() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, logIn("13900000001")).setup().get();
        // openTab waits for the lazily built page, so the button exists when it is clicked.
        openTab(main, 7).findViewById(R.id.tv_change_city).performClick();
        ChangeCityListActivity cities = Robolectric.buildActivity(ChangeCityListActivity.class, nextStarted(main)).setup().get();
        ListView list = (ListView) cities.findViewById(R.id.medicine_lv);
        // The cities load asynchronously; 17 is the seed's count.
        waitUntil(() -> list.getCount() == 17);
        assertEquals("北京市", ((CitysItemEntity.CitysItemBean) list.getItemAtPosition(0)).getName());

        View letters = cities.findViewById(R.id.right_letter);
        // Treats the bar as 26 equal rows, A at 0, so row 13 is N, and the extra half aims at the
        // row's middle: for a height of 520 this is 13.5 × 20 = 270.
        float nY = letters.getHeight() * (13 + 0.5f) / 26;
        long now = SystemClock.uptimeMillis();
        letters.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, nY, 0));
        assertEquals("N", text(cities, R.id.tv_mid_letter));
        // The jump and the label's fade are posted, so a second of looper time is let run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(7, list.getFirstVisiblePosition());
        assertEquals("南京市", ((CitysItemEntity.CitysItemBean) list.getItemAtPosition(7)).getName());
        // Half a row from the top lands on A, which no seed city starts with.
        letters.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, letters.getHeight() * 0.5f / 26, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("no city starts with A: the list stays", 7, list.getFirstVisiblePosition());

        // Position 7 is the first N city. The click returns a result instead of starting an
        // activity, so there is no next intent.
        list.performItemClick(list.getChildAt(0), 7, 7);
        assertNull(shadowOf(cities).getNextStartedActivity());
        assertTrue(cities.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(cities).getResultCode());
        assertEquals("南京市", shadowOf(cities).getResultIntent().getStringExtra("city_name"));
    }
}
