package com.melsatec.myapplication.activity;

import android.content.Intent;
import android.widget.TextView;

import com.melsatec.myapplication.R;
import com.melsatec.myapplication.utils.CacheUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.melsatec.myapplication.Screens.click;
import static com.melsatec.myapplication.Screens.nextStarted;
import static com.melsatec.myapplication.Screens.server;
import static com.melsatec.myapplication.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private LoginActivity login;

    @Before
    public void setUp() throws Exception {
        server();
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @Test
    public void foremanLogsInAndTheMainScreenOpens() {
        type(login, R.id.tel_text, "13900000001");
        type(login, R.id.pws_text, "123456");
        click(login, R.id.login_btn);

        Intent next = nextStarted(login);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("13900000001", CacheUtils.getSharePreStr(login, "IS_SAVE_TEL"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals("首页", ((TextView) ((android.view.ViewGroup) main.findViewById(R.id.main_tab_bar)).getChildAt(0)).getText().toString());
    }

    @Test
    public void anEmptyPasswordIsRefused() {
        type(login, R.id.tel_text, "13900000001");
        type(login, R.id.pws_text, "");
        click(login, R.id.login_btn);

        assertEquals("请输入密码!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
