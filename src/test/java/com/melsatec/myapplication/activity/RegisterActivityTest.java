/*
 * Tests registration through RegisterActivity, opened from LoginActivity, against the StubServer's
 * stored SMS codes and users. open clicks a link on a fresh login screen and builds the register
 * screen from the intent it fired. sendCode types a phone, asks for a code, waits for the
 * countdown label and reads the code the server recorded. submit fills the code and both passwords
 * and confirms. One test registers through the master link and checks that logging in leads to
 * PerfectInformationActivity; the other covers mismatched passwords, a wrong code and an already
 * registered phone.
 */
package com.melsatec.myapplication.activity;

import android.content.Intent;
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
import static com.melsatec.myapplication.Screens.logIn;
import static com.melsatec.myapplication.Screens.nextStarted;
import static com.melsatec.myapplication.Screens.server;
import static com.melsatec.myapplication.Screens.text;
import static com.melsatec.myapplication.Screens.type;
import static com.melsatec.myapplication.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = server();
    }

    /** Opens the register screen from the login screen's link (or button) as the app does. */
    private RegisterActivity open(int link) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, link);
        return Robolectric.buildActivity(RegisterActivity.class, nextStarted(login)).setup().get();
    }

    /** Types the phone and asks for the SMS code; returns the code the stand-in "sent". */
    private String sendCode(RegisterActivity register, String phone) {
        type(register, R.id.tel_text, phone);
        click(register, R.id.get_code_button);
        Button button = (Button) register.findViewById(R.id.get_code_button);
        // Waiting for the countdown label before reading smsCodes keeps the read from running
        // ahead of the request that stores the code.
        assertTrue(waitUntil(() -> button.getText().toString().startsWith("重新发送(")));
        // server.data is the stub's JSON store, and smsCodes maps each phone to the code recorded
        // for it.
        return server.data.getAsJsonObject("smsCodes").get(phone).getAsString();
    }

    private void submit(RegisterActivity register, String code, String password, String again) {
        type(register, R.id.code_text, code);
        type(register, R.id.new_password_text, password);
        type(register, R.id.two_password_text, again);
        click(register, R.id.ok_btn);
    }

    @Test
    public void masterRegistersWithTheSmsCodeAndLogsIn() {
        RegisterActivity register = open(R.id.master_regist_text);
        assertEquals("师傅免费注册", text(register, R.id.title_bar_text));

        submit(register, sendCode(register, "13600000001"), "123456", "123456");

        assertTrue(waitUntil(register::isFinishing));
        assertEquals("注册成功,请登录!", ShadowToast.getTextOfLatestToast());
        // logIn returns the intent the login leads to, and a freshly registered account is sent on
        // to PerfectInformationActivity.
        Intent next = logIn("13600000001");
        assertEquals(PerfectInformationActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void differentPasswordsAWrongCodeAndARegisteredPhoneAreRefused() {
        RegisterActivity register = open(R.id.regist_btn);
        assertEquals("用户免费注册", text(register, R.id.title_bar_text));
        String code = sendCode(register, "13800000001");

        // The mismatch toast is asserted without waitUntil, so this check is expected before any
        // request is made.
        submit(register, code, "654321", "654322");
        assertEquals("俩次密码输入不一致!", ShadowToast.getTextOfLatestToast());
        // Resetting the toasts makes the next assertion prove that a new toast was shown, not the
        // one left from the previous submit.
        ShadowToast.reset();
        // Passwords differing only in letter case are refused too, so the comparison is
        // case-sensitive.
        submit(register, code, "abcdef", "ABCDEF");
        assertEquals("俩次密码输入不一致!", ShadowToast.getTextOfLatestToast());

        type(register, R.id.tel_text, "13600000002");
        // No code was issued for this new phone, so 000000 must fail and create no user.
        submit(register, "000000", "654321", "654321");
        assertTrue(waitUntil(() -> "注册失败!".equals(ShadowToast.getTextOfLatestToast())));
        assertNull(server.find("users", "mobile", "13600000002"));

        ShadowToast.reset();
        // The already registered phone fails even with the code really sent to it, and its stored
        // password must stay unchanged.
        type(register, R.id.tel_text, "13800000001");
        submit(register, code, "654321", "654321");
        assertTrue(waitUntil(() -> "注册失败!".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("123456", server.find("users", "mobile", "13800000001").get("password").getAsString());
    }
}
