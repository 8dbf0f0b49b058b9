/*
 * Walks a master account from the personal centre to the account screen and on to the bank card
 * form. The test edits the stored user's bank fields directly, and the form shows them because the
 * stub serves that same object. It then types the card and payment details, saves, and checks that
 * the screen closes with a toast. The same user object is shown to hold the new values and the
 * untouched bank name.
 */
package com.melsatec.myapplication.activity;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.melsatec.myapplication.R;
import com.melsatec.myapplication.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.melsatec.myapplication.Screens.click;
import static com.melsatec.myapplication.Screens.logIn;
import static com.melsatec.myapplication.Screens.nextStarted;
import static com.melsatec.myapplication.Screens.server;
import static com.melsatec.myapplication.Screens.text;
import static com.melsatec.myapplication.Screens.type;
import static com.melsatec.myapplication.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BankCardActivityTest {

    @Test
    public void myAccountShowsTheBalanceAndTheCardAndAlipayAreSaved() throws Exception {
        // server() also clears cached preferences and the click debounce, so the login runs like a
        // first install.
        StubServer server = server();
        logIn("13800000001");
        JsonObject master = server.find("users", "mobile", "13800000001");
        // Changing the stored user object alters what the stub sends from now on, without
        // restarting anything.
        master.addProperty("bankusername", "张伟");
        master.addProperty("bankname", "工商银行");
        // FindActivity is built from a plain intent, the way the home tile opens it, not from the
        // login's intent.
        FindActivity find = Robolectric.buildActivity(FindActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FindActivity.class)).setup().get();
        assertTrue(waitUntil(() -> text(find, R.id.nice_name_text).equals("张师傅")));

        click(find, R.id.my_account_rl);
        AccountInfoActivity account = Robolectric.buildActivity(AccountInfoActivity.class, nextStarted(find)).setup().get();
        // The balance text is checked without waiting, so it must be on screen as soon as setup
        // returns.
        assertEquals("320.00", text(account, R.id.account_amount_text));

        click(account, R.id.bank_card_ll);
        BankCardActivity bank = Robolectric.buildActivity(BankCardActivity.class, nextStarted(account)).setup().get();
        // The form fills itself from a server request, so the test waits for the name field.
        assertTrue(waitUntil(() -> text(bank, R.id.et_bank_card_name).equals("张伟")));
        assertEquals("工商银行", text(bank, R.id.et_bank_card_address));
        type(bank, R.id.et_bank_card_num, "6222020200112233");
        type(bank, R.id.et_alipay_name, "张伟");
        type(bank, R.id.et_alipay_num, "zhangwei@example.com");
        click(bank, R.id.bank_card_btn);

        // The save answer finishes the activity; the toast and saved fields are only checked after
        // that.
        assertTrue(waitUntil(bank::isFinishing));
        assertEquals("信息已更新!", ShadowToast.getTextOfLatestToast());
        // The same object was edited above, so the server's update is seen without a new lookup.
        assertEquals("6222020200112233", master.get("bankcard").getAsString());
        assertEquals("zhangwei@example.com", master.get("zhifubao").getAsString());
        assertEquals("工商银行", master.get("bankname").getAsString());
    }
}
