/*
 * Tests the profile completion screen that login opens for a master whose profile is incomplete.
 * open() logs in that user and builds the screen from the Intent the login returns, and choose()
 * answers the multi-choice dialogs for install areas and types. The first test fills every field
 * and uploads an avatar, then checks that the main screen opens and that the StubServer's user
 * record holds each value. The second checks the refusals for a missing name and for more install
 * types than the server's config allows.
 */
package com.melsatec.myapplication.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.melsatec.myapplication.R;
import com.melsatec.myapplication.city.wheelview.MyWheelView;
import com.melsatec.myapplication.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static com.melsatec.myapplication.Screens.click;
import static com.melsatec.myapplication.Screens.logIn;
import static com.melsatec.myapplication.Screens.nextStarted;
import static com.melsatec.myapplication.Screens.server;
import static com.melsatec.myapplication.Screens.text;
import static com.melsatec.myapplication.Screens.type;
import static com.melsatec.myapplication.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PerfectInformationActivityTest {

    /**
     * Used to change the config before a screen loads and to read back the saved user.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = server();
    }

    /** Logs in the master whose profile is not yet completed and opens the screen that the login starts. */
    private PerfectInformationActivity open() {
        // logIn returns the Intent the login screen started, which for this user is the profile
        // screen, along with a first-login toast.
        Intent next = logIn("13800000002");
        assertEquals("首次登录,请完善个人信息!", ShadowToast.getTextOfLatestToast());
        return Robolectric.buildActivity(PerfectInformationActivity.class, next).setup().get();
    }

    /** Ticks the items of the multi-choice dialog that a click opened and presses its 确定. */
    private static AlertDialog choose(int... items) {
        // The dialog is returned so a caller can check that it stays open after a refused choice.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        for (int item : items) {
            shadowOf(dialog).clickOnItem(item);
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return dialog;
    }

    @Test
    public void masterCompletesTheProfileAndTheMainScreenOpens() throws Exception {
        PerfectInformationActivity perfect = open();
        assertEquals("13800000002", text(perfect, R.id.tel_TextView));

        // avatar from the gallery, uploaded and shown from the path the server hands back
        ImageView head = (ImageView) perfect.findViewById(R.id.head_icon);
        // Compared by identity: any new drawable after the upload counts as the avatar being
        // shown.
        Object noAvatar = head.getDrawable();
        File photo = File.createTempFile("photo", ".jpg");
        FileOutputStream out = new FileOutputStream(photo);
        Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        click(perfect, R.id.user_info_layout);
        // Item 0 of the photo dialog starts the gallery, and the result is sent back against that
        // Intent with the temp JPEG.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        shadowOf(perfect).receiveResult(shadowOf(perfect).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo)));
        assertTrue(waitUntil(() -> head.getDrawable() != noAvatar));

        // province/city/area on the wheel: 广东省 深圳市 南山区
        click(perfect, R.id.select_cities);
        android.view.View wheel = shadowOf(perfect.getApplication()).getLatestPopupWindow().getContentView();
        ((MyWheelView) wheel.findViewById(R.id.city_wheel)).setCurrentItem(1);
        wheel.findViewById(R.id.btn_confirm).performClick();
        assertEquals("广东省深圳市南山区", text(perfect, R.id.select_cities));

        click(perfect, R.id.select_install_area);
        // Areas at positions 0 and 1 are saved as 南山区,福田区.
        choose(0, 1);
        AlertDialog areas = ShadowAlertDialog.getLatestAlertDialog(); // before the click: the types may answer during it
        click(perfect, R.id.select_install_type);
        // The types dialog comes only after the server answers, so the test waits for a dialog
        // other than the areas one.
        assertTrue(waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != areas));
        // Types at positions 0 and 2 show by name and are saved as the ids 1,3.
        choose(0, 2);
        assertEquals("智能门锁安装,更换锁芯", text(perfect, R.id.select_install_type));
        type(perfect, R.id.nickname_edittext, "吴师傅");
        type(perfect, R.id.install_address_edittext, "科技园1号");
        type(perfect, R.id.qq_edittext, "70112233");
        type(perfect, R.id.weixin_edittext, "qian_shifu");
        type(perfect, R.id.email_edittext, "qian@example.org");
        click(perfect, R.id.ok_btn);

        // Saving opens MainActivity.
        assertEquals(MainActivity.class.getName(), nextStarted(perfect).getComponent().getClassName());
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        JsonObject user = server.find("users", "mobile", "13800000002");
        // Each field is stored on the user record; the city wheel's choice is kept by city name
        // only in citys_txt.
        assertEquals("1", user.get("isBase").getAsString());
        assertEquals("吴师傅", user.get("nickname").getAsString());
        assertEquals("南山区,福田区", user.get("setup_area_txt").getAsString());
        assertEquals("1,3", user.get("setup_type").getAsString());
        assertEquals("深圳市", user.get("citys_txt").getAsString());
        assertEquals("70112233", user.get("qq").getAsString());
        assertEquals("qian_shifu", user.get("weixin").getAsString());
        assertEquals("qian@example.org", user.get("email").getAsString());
        // user_img must be the path of a file the server received.
        assertNotNull(server.upload(user.get("user_img").getAsString()));
    }

    @Test
    public void noNameAndTooManyInstallTypesAreRefused() {
        // With configSetupTypeNumber at 2, a choice of three types is over the limit.
        server.data.getAsJsonObject("config").addProperty("configSetupTypeNumber", "2");
        PerfectInformationActivity perfect = open();

        click(perfect, R.id.ok_btn);
        // Saving with no name is refused before anything else is checked.
        assertEquals("请完善个人信息!", ShadowToast.getTextOfLatestToast());

        click(perfect, R.id.select_install_type);
        assertTrue(waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        AlertDialog types = choose(0, 1, 2);
        assertEquals("最多可选择六个安装类型，请重新选择!", ShadowToast.getTextOfLatestToast());
        // The refused choice keeps the dialog open and leaves the type field empty.
        assertTrue(types.isShowing());
        assertEquals("", text(perfect, R.id.select_install_type));
    }
}
