/*
 * Covers the profile, install types and install areas in both the personal centre and the main
 * screen's me tab, with state shared through the stub server. Each test resets the server and logs
 * in through the login screen before opening a screen. Choices go through the multi-choice
 * dialogs: the helpers open one from a row, read its checked names in list order and confirm it.
 * The tests then read the stored user's comma-joined ids and reopen the dialog to see the checks
 * come back. Tested rules include a configured limit on types for a master, none for a foreman,
 * and a cancelled dialog changing nothing.
 */
package com.melsatec.myapplication.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.melsatec.myapplication.R;
import com.melsatec.myapplication.fragment.FindFragment;
import com.melsatec.myapplication.stub.StubServer;
import com.melsatec.myapplication.utils.CacheUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static com.melsatec.myapplication.Screens.logIn;
import static com.melsatec.myapplication.Screens.png;
import static com.melsatec.myapplication.Screens.server;
import static com.melsatec.myapplication.Screens.text;
import static com.melsatec.myapplication.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The personal centre (FindActivity) and the "me" tab (FindFragment): profile, install types and areas. */
@RunWith(RobolectricTestRunner.class)
public class FindActivityTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // A fresh server per test, so changes to setup_type and setup_area do not carry over.
        server = server();
    }

    /** Opens the personal centre as the home tile does and waits for the profile. */
    private FindActivity openFind() {
        // A plain intent, as from the home tile; the profile then loads from the server.
        FindActivity find = Robolectric.buildActivity(FindActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FindActivity.class)).setup().get();
        // A non-empty nickname shows the profile request has finished.
        assertTrue(waitUntil(() -> ((TextView) find.findViewById(R.id.nice_name_text)).getText().length() > 0));
        return find;
    }

    /** The "me" tab (FindFragment) of the main screen. */
    private static View meTab(MainActivity main) {
        // Finds the tab by type rather than by pager tag; null means the fragment has not been
        // added.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FindFragment) {
                return fragment.getView();
            }
        }
        return null;
    }

    /** Taps the row and returns the multi-choice dialog that it opens. */
    private static AlertDialog choose(View row) {
        // The latest dialog stays set after it closes, so the old one is kept to detect the new
        // one.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        row.performClick();
        assertTrue(waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** The checked items of the dialog, as "name,name". */
    private static String checked(AlertDialog dialog) {
        // Appends names in list order with commas between, so two checked seed types read
        // "智能门锁安装,门锁维修".
        ListView list = dialog.getListView();
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getCount(); i++) {
            if (list.isItemChecked(i)) {
                names.append(names.length() > 0 ? "," : "").append(list.getItemAtPosition(i));
            }
        }
        return names.toString();
    }

    private static void ok(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A condition that is already true still idles the main looper once, so the click's posted
        // work runs.
        waitUntil(() -> true);
    }

    @Test
    public void thePersonalCentreAndTheMeTabShowThePhoneNicknameAndAvatar() throws Exception {
        // The intent is kept to build the main screen after the avatar is stored.
        Intent next = logIn("13800000001");
        // store saves the picture on the stub and returns a reference that the profile then serves
        // as user_img.
        server.find("users", "mobile", "13800000001").addProperty("user_img", server.store(png(), ".png"));

        FindActivity find = openFind();
        View screen = find.getWindow().getDecorView();
        assertEquals("13800000001", text(screen, R.id.tel_text));
        assertEquals("张师傅", text(screen, R.id.nice_name_text));
        // The avatar loads asynchronously, so the test waits for a drawable.
        assertTrue(waitUntil(() -> ((ImageView) find.findViewById(R.id.head_icon)).getDrawable() != null));

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        View tab = meTab(main);
        assertEquals("13800000001", text(tab, R.id.tel_text));
        assertTrue(waitUntil(() -> text(tab, R.id.nice_name_text).equals("张师傅")
                && ((ImageView) tab.findViewById(R.id.head_icon)).getDrawable() != null));
    }

    @Test
    public void chosenInstallTypesAreSavedAndShownCheckedOnReopening() {
        logIn("13800000001");
        // The seed master already has types 1 and 2, which open checked.
        AlertDialog types = choose(openFind().findViewById(R.id.install_type_rl));
        assertEquals("智能门锁安装,门锁维修", checked(types));

        // Checks the third item, so the confirmed set becomes three types.
        shadowOf(types).clickOnItem(2);
        ok(types);
        assertEquals("您选择了:智能门锁安装,门锁维修,更换锁芯", ShadowToast.getTextOfLatestToast());
        JsonObject master = server.find("users", "mobile", "13800000001");
        // Types are saved as ids in list order, so the three checked become "1,2,3".
        assertTrue(waitUntil(() -> master.get("setup_type").getAsString().equals("1,2,3")));

        // A fresh personal centre reads the saved types back and checks them.
        assertEquals("智能门锁安装,门锁维修,更换锁芯", checked(choose(openFind().findViewById(R.id.install_type_rl))));
    }

    @Test
    public void aMasterMayChooseOnlyTheConfiguredNumberOfTypesAForemanAny() {
        // With a limit of 2, the third checked type is rejected: the dialog stays open and the
        // stored types stay "1,2".
        server.data.getAsJsonObject("config").addProperty("configSetupTypeNumber", "2");
        logIn("13800000001");
        AlertDialog types = choose(openFind().findViewById(R.id.install_type_rl));
        shadowOf(types).clickOnItem(2);
        ok(types);
        assertEquals("最多可选择六个安装类型，请重新选择!", ShadowToast.getTextOfLatestToast());
        assertTrue(types.isShowing());
        assertEquals("1,2", server.find("users", "mobile", "13800000001").get("setup_type").getAsString());

        CacheUtils.putSharePre(RuntimeEnvironment.getApplication(), "IS_SAVE_TEL", ""); // as logging out does
        JsonObject foreman = server.find("users", "mobile", "13900000001");
        // The foreman starts with one type, so checking items 1 and 2 gives three and passes with
        // no limit.
        foreman.addProperty("setup_type", "1");
        foreman.addProperty("setup_type_txt", "智能门锁安装");
        logIn("13900000001");
        types = choose(openFind().findViewById(R.id.install_type_rl));
        shadowOf(types).clickOnItem(1);
        shadowOf(types).clickOnItem(2);
        ok(types);
        assertTrue(waitUntil(() -> foreman.get("setup_type").getAsString().equals("1,2,3")));
    }

    @Test
    public void chosenInstallAreasAreSavedAndShownCheckedInTheMeTabAndThePersonalCentre() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, logIn("13800000001")).setup().get();
        View tab = meTab(main);
        assertTrue(waitUntil(() -> text(tab, R.id.nice_name_text).equals("张师傅")));
        AlertDialog areas = choose(tab.findViewById(R.id.install_address_rl));
        // The seed master's areas are checked when the dialog opens from the me tab.
        assertEquals("天河区,越秀区", checked(areas));

        shadowOf(areas).clickOnItem(2);
        ok(areas);
        assertEquals("您选择了:天河区,越秀区,海珠区", ShadowToast.getTextOfLatestToast());
        JsonObject master = server.find("users", "mobile", "13800000001");
        // Areas are saved as their codes in the dialog's order.
        assertTrue(waitUntil(() -> master.get("setup_area").getAsString().equals("440106,440104,440105")));

        // A new personal centre shows the areas saved from the tab, so both screens read the same
        // stored value.
        assertEquals("天河区,越秀区,海珠区", checked(choose(openFind().findViewById(R.id.install_address_rl))));
    }

    @Test
    public void aMasterWithoutAreasChoosesThemInTheMeTabAndACancelledChoiceIsDropped() {
        JsonObject master = server.find("users", "mobile", "13800000001");
        // Empty areas make the dialog open with nothing checked.
        master.addProperty("setup_area", "");
        master.addProperty("setup_area_txt", "");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, logIn("13800000001")).setup().get();
        View tab = meTab(main);
        assertTrue(waitUntil(() -> text(tab, R.id.nice_name_text).equals("张师傅")));
        AlertDialog areas = choose(tab.findViewById(R.id.install_address_rl));
        assertEquals("", checked(areas));
        shadowOf(areas).clickOnItem(0);
        // Cancelling after a tick sends nothing, and the next opening still shows no checks.
        areas.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        areas = choose(tab.findViewById(R.id.install_address_rl));
        assertEquals("", checked(areas));
        shadowOf(areas).clickOnItem(2);
        ok(areas);
        // Only the third area, chosen after the cancel, is stored.
        assertTrue(waitUntil(() -> master.get("setup_area").getAsString().equals("440105")));
    }
}
