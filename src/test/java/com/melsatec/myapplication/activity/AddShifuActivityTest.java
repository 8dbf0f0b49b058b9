/*
 * Drives the add-worker screen end to end against the stub server while logged in as the foreman
 * account. setUp walks from the main screen's second tab through the worker list to the add form,
 * so each test starts on a freshly reset server with an empty form. The tests cover the area being
 * required before any request, a new phone creating a linked user, a cancelled area dialog keeping
 * the earlier pick, and a registered phone needing the SMS code that the stub records. fill and
 * choose share the dialog steps.
 */
package com.melsatec.myapplication.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.melsatec.myapplication.R;
import com.melsatec.myapplication.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static com.melsatec.myapplication.Screens.click;
import static com.melsatec.myapplication.Screens.logIn;
import static com.melsatec.myapplication.Screens.nextStarted;
import static com.melsatec.myapplication.Screens.server;
import static com.melsatec.myapplication.Screens.type;
import static com.melsatec.myapplication.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AddShifuActivityTest {

    private StubServer server;
    private AddShifuActivity add;

    @Before
    public void setUp() throws Exception {
        // Resets the stub's data and the app's cached preferences, so users added by one test
        // never leak into the next.
        server = server();
        // The intent returned by logIn is the one the login screen started, so MainActivity gets
        // the same extras a real login gives it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, logIn("13900000001")).setup().get();
        ((ViewGroup) main.findViewById(R.id.main_tab_bar)).getChildAt(1).performClick();
        // The tab's page is built lazily after the click, so the button may not exist yet.
        assertTrue(waitUntil(() -> main.findViewById(R.id.btn_to_my_shifu) != null));
        click(main, R.id.btn_to_my_shifu);
        MyShifuActivity shifu = Robolectric.buildActivity(MyShifuActivity.class, nextStarted(main)).setup().get();
        click(shifu, R.id.add_shifu_btn);
        add = Robolectric.buildActivity(AddShifuActivity.class, nextStarted(shifu)).setup().get();
    }

    @Test
    public void aNewPhoneBecomesTheForemansWorker() {
        fill("13800000099");
        click(add, R.id.add_shifu_btn);
        // No waitUntil here: the area check rejects the form before any request, so the toast is
        // already shown.
        assertEquals("请选择安装区域!", ShadowToast.getTextOfLatestToast());

        click(add, R.id.add_shifu_address_btn);
        // Index 1 of the area dialog; its items come from the foreman's city.
        choose(1); // 福田区 of the foreman's 深圳市
        click(add, R.id.add_shifu_btn);

        // The answer arrives on a pool thread, so the looper is run until the success toast
        // appears.
        assertTrue(waitUntil(() -> "师傅添加成功!".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(add.isFinishing());
        // The stub stores the created user, so the saved fields can be read back directly.
        JsonObject worker = server.find("users", "mobile", "13800000099");
        assertEquals("3", worker.get("parentId").getAsString());
        assertEquals("钱工", worker.get("nickname").getAsString());
        assertEquals("福田区", worker.get("setup_area_txt").getAsString());
        assertEquals("智能门锁安装", worker.get("setup_type_txt").getAsString());
    }

    @Test
    public void aCancelledAreaChoiceIsNotSent() {
        fill("13800000099");
        click(add, R.id.add_shifu_address_btn);
        choose(1); // 福田区
        click(add, R.id.add_shifu_address_btn);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListView items = dialog.getListView();
        // Ticks the first item, then cancels; the button must still read the earlier choice, and
        // so must the saved user.
        items.performItemClick(items.getAdapter().getView(0, null, items), 0, 0); // 南山区, then 取消
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals("福田区", ((Button) add.findViewById(R.id.add_shifu_address_btn)).getText().toString());
        click(add, R.id.add_shifu_btn);

        assertTrue(waitUntil(() -> "师傅添加成功!".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("福田区", server.find("users", "mobile", "13800000099").get("setup_area_txt").getAsString());
    }

    @Test
    public void aRegisteredPhoneJoinsWithTheSmsCode() {
        fill("13800000002");
        click(add, R.id.add_shifu_address_btn);
        choose(0);
        click(add, R.id.add_shifu_btn);
        // The stub reports the phone as already registered, which reveals the code row instead of
        // adding the worker.
        assertTrue(waitUntil(() -> "该师傅已注册，需获取验证码进行验证!".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(View.VISIBLE, add.findViewById(R.id.shifu_code_layout).getVisibility());

        click(add, R.id.get_shifu_code_button);
        // The code is sent asynchronously, so the test waits for the stub to record it before
        // reading it.
        assertTrue(waitUntil(() -> server.data.has("smsCodes") && server.data.getAsJsonObject("smsCodes").has("13800000002")));
        type(add, R.id.shifu_code_text, server.data.getAsJsonObject("smsCodes").get("13800000002").getAsString());
        click(add, R.id.add_shifu_btn);

        assertTrue(waitUntil(() -> "师傅添加成功!".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("3", server.find("users", "mobile", "13800000002").get("parentId").getAsString());
    }

    /** Types name, phone and password and picks the first install type from the server's list. */
    private void fill(String phone) {
        type(add, R.id.add_shifu_name_et, "钱工");
        type(add, R.id.add_shifu_tel_et, phone);
        type(add, R.id.add_shifu_password_et, "123456");
        click(add, R.id.add_shifu_type_btn);
        // The install-type list is fetched from the server before its dialog opens.
        assertTrue(waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        choose(0);
    }

    /** Ticks one item of the open multiple-choice dialog and confirms it. */
    private static void choose(int item) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListView items = dialog.getListView();
        // The item index serves as both position and id, matching what the adapter reports.
        items.performItemClick(items.getAdapter().getView(item, null, items), item, item);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }
}
