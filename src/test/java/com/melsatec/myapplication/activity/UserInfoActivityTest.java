/*
 * Tests the profile screen UserInfoActivity against a StubServer. setUp adds contact fields to the
 * record for 13800000001 so the screen has values to show. open logs in, builds the screen with a
 * plain intent and returns its ActivityController so a test can pause and resume it. The tests
 * check the loaded profile, an avatar upload and a region choice saved to the record, and the
 * round trip through each field's editor activity. They also check what shows before the profile
 * can load, and that each editor refuses an empty value with its own toast.
 */
package com.melsatec.myapplication.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.google.gson.JsonObject;
import com.melsatec.myapplication.R;
import com.melsatec.myapplication.city.wheelview.MyWheelView;
import com.melsatec.myapplication.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import static com.melsatec.myapplication.Screens.click;
import static com.melsatec.myapplication.Screens.logIn;
import static com.melsatec.myapplication.Screens.nextStarted;
import static com.melsatec.myapplication.Screens.server;
import static com.melsatec.myapplication.Screens.text;
import static com.melsatec.myapplication.Screens.type;
import static com.melsatec.myapplication.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {

    private StubServer server;
    private JsonObject master;

    @Before
    public void setUp() throws Exception {
        server = server();
        // master is read again after the app saves, to see the avatar path and region the server
        // stored.
        master = server.find("users", "mobile", "13800000001");
        master.addProperty("qq", "12345678");
        master.addProperty("address", "天河路1号");
        master.addProperty("email", "zhang@example.com");
        master.addProperty("weixin", "zhangsf");
    }

    /** Logs in and opens the profile as the personal centre does (no extras). */
    private ActivityController<UserInfoActivity> open() {
        logIn("13800000001");
        return Robolectric.buildActivity(UserInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class)).setup();
    }

    @Test
    public void theProfileShowsAndTheAvatarAndRegionAreSaved() throws Exception {
        UserInfoActivity info = open().get();
        // QQ comes from the server's profile answer, so once it shows, the other profile fields
        // can be read directly.
        assertTrue(waitUntil(() -> text(info, R.id.qq_text).equals("12345678")));
        assertEquals("13800000001", text(info, R.id.login_text));
        assertEquals("张师傅", text(info, R.id.nice_name_text));
        assertEquals("天河路1号", text(info, R.id.address_name_text));
        assertEquals("广东省广州市天河区", text(info, R.id.select_cities));

        click(info, R.id.user_info_layout);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        File photo = File.createTempFile("photo", ".png");
        // ImageIO writes a real 8×8 PNG, so the picked file can be decoded and uploaded.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", photo);
        shadowOf(info).receiveResult(nextStarted(info), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The saved avatar is a path under /Uploads/ on the user record, and server.upload then
        // looks up the file by that path.
        assertTrue(waitUntil(() -> master.get("user_img").getAsString().startsWith("/Uploads/")));
        assertNotNull(server.upload(master.get("user_img").getAsString()));

        click(info, R.id.select_cities_layout);
        // The region chooser is a popup window, fetched as the application's latest one.
        View wheel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((MyWheelView) wheel.findViewById(R.id.province_wheel)).setCurrentItem(1);
        ((MyWheelView) wheel.findViewById(R.id.district_wheel)).setCurrentItem(1);
        // Province and district wheels are both moved to index 1 before confirming, giving the
        // label asserted next.
        wheel.findViewById(R.id.btn_confirm).performClick();
        assertEquals("浙江省杭州市上城区", text(info, R.id.select_cities));
        // area holds the district code, and waiting on it makes sure the save has reached the
        // record before provinces_txt is read.
        assertTrue(waitUntil(() -> master.get("area").getAsString().equals("330102")));
        assertEquals("浙江省", master.get("provinces_txt").getAsString());
    }

    @Test
    public void eachFieldIsEditedInItsScreenAndShownOnReturn() {
        ActivityController<UserInfoActivity> controller = open();
        UserInfoActivity info = controller.get();
        assertTrue(waitUntil(() -> text(info, R.id.weixin_text).equals("zhangsf")));
        // Each row holds the layout to click, the intent extra carrying the current value, the
        // editor's input id, the profile text id to check, the new value and the editor class.
        Object[][] fields = {
                {R.id.name_layout, "changeName", R.id.name_text, R.id.nice_name_text, "张大师傅", ChangeNameActivity.class},
                {R.id.address_layout, "changeAddress", R.id.address_text, R.id.address_name_text, "天河路2号",
                        ChangeAddressActivity.class},
                {R.id.qq_layout, "changeQQ", R.id.qq_text, R.id.qq_text, "87654321", ChangeQQActivity.class},
                {R.id.email_layout, "changeEmail", R.id.email_text, R.id.email_text, "li@example.com", ChangeEmailActivity.class},
                {R.id.weixin_layout, "changeWeixin", R.id.qq_text, R.id.weixin_text, "zhang_sf2", ChangeWeixinActivity.class},
        };
        for (Object[] field : fields) {
            String current = text(info, (Integer) field[3]);
            click(info, (Integer) field[0]);
            Intent next = nextStarted(info);
            // The editor receives the value currently shown, under the extra named in the row.
            assertEquals(current, next.getStringExtra((String) field[1]));
            assertEquals(((Class<?>) field[5]).getName(), next.getComponent().getClassName());
            @SuppressWarnings("unchecked")
            Activity edit = Robolectric.buildActivity((Class<Activity>) field[5], next).setup().get();
            // The editor's input starts filled with that value.
            assertEquals(current, text(edit, (Integer) field[2]));
            type(edit, (Integer) field[2], (String) field[4]);
            click(edit, R.id.ok_btn);
            assertTrue(waitUntil(edit::isFinishing));

            // Pausing and resuming the kept controller stands for returning from the editor, and
            // the new value must then appear without rebuilding the profile screen.
            controller.pause().resume();
            assertTrue(waitUntil(() -> text(info, (Integer) field[3]).equals(field[4])));
        }
    }

    @Test
    public void beforeTheProfileLoadsTheLoginNameShowsThePhoneNotTheQqField() {
        logIn("13800000001");
        // The token is cleared after logIn, so the login itself goes through but later requests
        // carrying this record's token get no profile, and only values set before any answer are
        // checked.
        master.addProperty("user_token", ""); // the server can't answer the profile
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class)).setup().get();
        assertEquals("13800000001", text(info, R.id.login_text));
        assertEquals("", text(info, R.id.qq_text));
    }

    @Test
    public void eachEditorRefusesAnEmptyValue() {
        Object[][] editors = {
                {ChangeNameActivity.class, "请输入昵称!"},
                {ChangeAddressActivity.class, "请输入详细地址!"},
                {ChangeQQActivity.class, "请输入QQ号码!"},
                {ChangeEmailActivity.class, "请输入邮箱地址!"},
                {ChangeWeixinActivity.class, "请输入微信号码!"},
        };
        for (Object[] editor : editors) {
            @SuppressWarnings("unchecked")
            Activity edit = Robolectric.buildActivity((Class<Activity>) editor[0]).setup().get();
            click(edit, R.id.ok_btn);
            assertEquals(editor[1], ShadowToast.getTextOfLatestToast());
            assertFalse(edit.isFinishing());
        }
    }
}
