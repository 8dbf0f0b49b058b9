/*
 * Exercises the login screen. A foreman's credentials open MainActivity and save the phone under
 * IS_SAVE_TEL. An empty password, a malformed phone, a wrong password and a customer account are
 * each refused with a toast and no screen started. The remember option fills the phone on the next
 * start and, after a later login, makes the screen log in by itself. Logging out from FindActivity
 * confirms in a dialog, clears the saved phone and returns to an empty login screen.
 */
package com.melsatec.myapplication.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.melsatec.myapplication.R;
import com.melsatec.myapplication.utils.CacheUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.melsatec.myapplication.Screens.click;
import static com.melsatec.myapplication.Screens.logIn;
import static com.melsatec.myapplication.Screens.nextStarted;
import static com.melsatec.myapplication.Screens.server;
import static com.melsatec.myapplication.Screens.text;
import static com.melsatec.myapplication.Screens.type;
import static com.melsatec.myapplication.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private LoginActivity login;

    @Before
    public void setUp() throws Exception {
        // The server is set up before the activity is built. Its handle isn't kept because no test
        // here reads or edits server data.
        server();
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @Test
    public void foremanLogsInAndTheMainScreenOpens() {
        type(login, R.id.tel_text, "13900000001");
        type(login, R.id.pws_text, "123456");
        click(login, R.id.login_btn);

        // nextStarted gives the intent the login screen launched, and MainActivity is then built
        // from it as the app would.
        Intent next = nextStarted(login);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("13900000001", CacheUtils.getSharePreStr(login, "IS_SAVE_TEL"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // The first child of the tab bar is the home tab's label, read to confirm the main screen
        // set up its tabs.
        assertEquals("首页", ((TextView) ((android.view.ViewGroup) main.findViewById(R.id.main_tab_bar)).getChildAt(0)).getText().toString());
    }

    @Test
    public void anEmptyPasswordIsRefused() {
        type(login, R.id.tel_text, "13900000001");
        type(login, R.id.pws_text, "");
        click(login, R.id.login_btn);

        assertEquals("请输入密码!", ShadowToast.getTextOfLatestToast());
        // The empty password is caught at once: the toast is read without waiting and no activity
        // was started.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void aMalformedPhoneAWrongPasswordAndACustomersAccountAreRefused() {
        // Ten digits, one short of the eleven-digit phones used elsewhere, so the format check
        // answers without waiting.
        type(login, R.id.tel_text, "1390000000");
        type(login, R.id.pws_text, "123456");
        click(login, R.id.login_btn);
        assertEquals("请输入正确的手机号!", ShadowToast.getTextOfLatestToast());

        type(login, R.id.tel_text, "13900000001");
        type(login, R.id.pws_text, "000000");
        click(login, R.id.login_btn);
        // A wrong password is only known once the server answers, hence the wait.
        assertTrue(waitUntil(() -> "登录失败!手机号或密码错误".equals(ShadowToast.getTextOfLatestToast())));
        assertNull(shadowOf(login).getNextStartedActivity());

        type(login, R.id.tel_text, "13700000001"); // a customer: this app is for masters and foremen
        type(login, R.id.pws_text, "123456");
        click(login, R.id.login_btn);
        // The customer gets a shorter failure toast than a wrong password would give, so the
        // refusal is for the account, not the password.
        assertTrue(waitUntil(() -> "登录失败!".equals(ShadowToast.getTextOfLatestToast())));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void aRememberedPasswordLogsInByItselfOnTheNextStart() {
        // The remember option is ticked before this first login.
        click(login, R.id.agreen_img_ok);
        type(login, R.id.tel_text, "13900000001");
        type(login, R.id.pws_text, "123456");
        click(login, R.id.login_btn);
        assertEquals(MainActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        LoginActivity next = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // On the next start the phone is filled in but the password field is left empty.
        assertEquals("13900000001", text(next, R.id.tel_text));
        assertEquals("", text(next, R.id.pws_text));

        // A second login is made after clicking agreen_img. The auto login below is checked only
        // after this step.
        click(next, R.id.agreen_img);
        type(next, R.id.pws_text, "123456");
        click(next, R.id.login_btn);
        nextStarted(next);
        LoginActivity third = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Nothing is typed on the third screen, yet it starts MainActivity, so it logged in from
        // saved data.
        assertEquals(MainActivity.class.getName(), nextStarted(third).getComponent().getClassName());
    }

    @Test
    public void loggingOutClearsThePhoneAndOpensTheLoginScreen() {
        // logIn from Screens returns the intent that opens MainActivity for this phone.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, logIn("13900000001")).setup().get();
        click(main, R.id.user_info_layout);
        FindActivity find = Robolectric.buildActivity(FindActivity.class, nextStarted(main)).setup().get();
        click(find, R.id.exit_btn);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确定退出当前账号?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Confirming the dialog is what runs the logout.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        Intent launch = nextStarted(find);
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
        // The saved phone is empty after logout, which is why the new login screen's phone field
        // is empty too.
        assertEquals("", CacheUtils.getSharePreStr(find, "IS_SAVE_TEL"));
        LoginActivity next = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
        assertEquals("", text(next, R.id.tel_text));
    }
}
