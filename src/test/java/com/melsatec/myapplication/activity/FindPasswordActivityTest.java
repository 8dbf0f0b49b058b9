/*
 * Drives the password-reset screen under Robolectric against a stub server. setUp opens the screen
 * the way the login screen's link does. sendCode asks for an SMS code and reads back the code the
 * server recorded, submit fills and confirms the form, and logIn tries the outcome on a fresh
 * login screen. The tests check that a reset changes which password is accepted, and that a code
 * sent to another phone, or a phone with no user, is refused while the stored password stays as it
 * was.
 */
package com.melsatec.myapplication.activity;

import android.widget.Button;

import com.melsatec.myapplication.R;
import com.melsatec.myapplication.stub.StubServer;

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
import static com.melsatec.myapplication.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FindPasswordActivityTest {

    private StubServer server;
    private FindPasswordActivity find;

    @Before
    public void setUp() throws Exception {
        server = server();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.find_password);
        // The reset screen is built from the intent the login screen started, so it gets the same
        // extras the real navigation passes.
        find = Robolectric.buildActivity(FindPasswordActivity.class, nextStarted(login)).setup().get();
    }

    /** Types the phone and asks for the SMS code; returns the code the stand-in "sent". */
    private String sendCode(String phone) {
        type(find, R.id.tel_text, phone);
        click(find, R.id.get_code_button);
        Button button = (Button) find.findViewById(R.id.get_code_button);
        // The button switches to its resend countdown label once the code request has been
        // handled, so reading smsCodes before that could find no entry for the phone.
        assertTrue(waitUntil(() -> button.getText().toString().startsWith("重新发送(")));
        // The code is read from the server's shared data under the phone number, so the test needs
        // no fixed code value.
        return server.data.getAsJsonObject("smsCodes").get(phone).getAsString();
    }

    private void submit(String code, String password) {
        type(find, R.id.code_text, code);
        type(find, R.id.new_password_text, password);
        // The same password goes into both the new and confirm fields, so a mismatch between them
        // is never what fails here.
        type(find, R.id.two_password_text, password);
        click(find, R.id.ok_btn);
    }

    /** Logs in on a fresh login screen; returns the login screen for reading what followed. */
    private LoginActivity logIn(String phone, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.tel_text, phone);
        type(login, R.id.pws_text, password);
        click(login, R.id.login_btn);
        return login;
    }

    @Test
    public void theNewPasswordLogsInAndTheOldIsRefused() {
        submit(sendCode("13900000001"), "654321");
        assertTrue(waitUntil(find::isFinishing));
        assertEquals("密码已重置,请登录!", ShadowToast.getTextOfLatestToast());

        // The old password is tried first; its refusal arrives as a toast after the server
        // answers, hence the wait below.
        logIn("13900000001", "123456");
        assertTrue(waitUntil(() -> "登录失败!手机号或密码错误".equals(ShadowToast.getTextOfLatestToast())));
        // Each logIn builds a fresh login screen, so the intent read here can only come from the
        // login with the new password.
        assertEquals(MainActivity.class.getName(),
                nextStarted(logIn("13900000001", "654321")).getComponent().getClassName());
    }

    @Test
    public void aWrongCodeAndAnUnregisteredPhoneAreRefused() {
        // The code is sent to 13600000003 but submitted with 13900000001, so it does not match
        // that phone's code.
        String code = sendCode("13600000003");
        type(find, R.id.tel_text, "13900000001");
        submit(code, "654321");
        assertTrue(waitUntil(() -> "找回密码失败!验证码错误".equals(ShadowToast.getTextOfLatestToast())));

        // Back on the phone the code was sent to, the code now matches, so the refusal can only
        // come from that phone having no user.
        type(find, R.id.tel_text, "13600000003");
        submit(code, "654321");
        assertTrue(waitUntil(() -> "找回密码失败!该手机号未注册".equals(ShadowToast.getTextOfLatestToast())));
        // Neither refused attempt may change the registered user's password, which stays 123456.
        assertEquals("123456", server.find("users", "mobile", "13900000001").get("password").getAsString());
    }
}
