/*
 * Checks five simple screens reached from FindActivity. Each table row holds the view to click,
 * the expected activity class and the expected title. For each row the test clicks the view,
 * checks which activity the fired intent targets, builds that activity from the intent, compares
 * its title bar text and checks that its back button finishes it. server() and logIn run first, so
 * FindActivity starts with a logged-in user.
 */
package com.melsatec.myapplication.activity;

import android.app.Activity;
import android.content.Intent;

import com.melsatec.myapplication.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.melsatec.myapplication.Screens.click;
import static com.melsatec.myapplication.Screens.logIn;
import static com.melsatec.myapplication.Screens.nextStarted;
import static com.melsatec.myapplication.Screens.server;
import static com.melsatec.myapplication.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The personal centre's plain screens: each opens with its title and its back button closes it. */
@RunWith(RobolectricTestRunner.class)
public class SmallScreensTest {

    @Test
    public void eachOpensWithItsTitleAndGoesBack() throws Exception {
        server();
        logIn("13800000001");
        FindActivity find = Robolectric.buildActivity(FindActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FindActivity.class)).setup().get();
        Object[][] screens = {
                {R.id.name_authentication_rl, RealNameActivity.class, "实名认证"},
                {R.id.sys_setting_rl, SysSettingActivity.class, "系统设置"},
                {R.id.about_us_ll, AboutUsActivity.class, "关于我们"},
                {R.id.yijian_ll, FeedbackActivity.class, "意见反馈"},
                {R.id.help_rl, HelpActivity.class, "帮助"},
        };
        for (Object[] screen : screens) {
            click(find, (Integer) screen[0]);
            Intent next = nextStarted(find);
            assertEquals(((Class<?>) screen[1]).getName(), next.getComponent().getClassName());
            // The cast is unchecked because the table stores classes as Object, while
            // buildActivity needs a Class of Activity.
            @SuppressWarnings("unchecked")
            Activity opened = Robolectric.buildActivity((Class<Activity>) screen[1], next).setup().get();
            assertEquals(screen[2], text(opened, R.id.title_bar_text));
            click(opened, R.id.title_bar_back_btn);
            // isFinishing shows that the back button called finish on the opened screen.
            assertTrue(opened.isFinishing());
        }
    }
}
