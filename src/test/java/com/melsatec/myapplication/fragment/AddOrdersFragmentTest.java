/*
 * Tests the add-order tab of MainActivity, opened with openTab at index 3 for user 13900000001.
 * Choosing a city on the address popup's wheel fills the region label. A gallery photo picked
 * through the chooser intent ends up as one thumbnail with a drawable. The photo is a real PNG so
 * the app can decode it, and the pick request is recorded on MainActivity, so the result is
 * delivered there.
 */
package com.melsatec.myapplication.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melsatec.myapplication.R;
import com.melsatec.myapplication.activity.MainActivity;
import com.melsatec.myapplication.city.wheelview.MyWheelView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import static com.melsatec.myapplication.Screens.logIn;
import static com.melsatec.myapplication.Screens.openTab;
import static com.melsatec.myapplication.Screens.server;
import static com.melsatec.myapplication.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddOrdersFragmentTest {

    @Before
    public void setUp() throws Exception {
        server();
    }

    @Test
    public void theAddressChooserFillsTheRegionAndAGalleryPhotoIsUploadedAndShown() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, logIn("13900000001")).setup().get();
        View page = openTab(main, 3);
        TextView region = (TextView) page.findViewById(R.id.select_cities);

        region.performClick();
        View chooser = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((MyWheelView) chooser.findViewById(R.id.city_wheel)).setCurrentItem(1);
        chooser.findViewById(R.id.btn_confirm).performClick();
        assertEquals("广东省 深圳市 南山区", region.getText().toString());

        page.findViewById(R.id.upload_suggestion_img).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        // The gallery request is wrapped in a chooser, and this same intent is handed back to
        // receiveResult.
        assertEquals(Intent.ACTION_CHOOSER, pick.intent.getAction());
        File photo = File.createTempFile("gallery", ".png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        LinearLayout photos = (LinearLayout) page.findViewById(R.id.upload_suggestion_img_view);
        ImageView[] shown = new ImageView[1];
        // The condition waits for both the row and its drawable, and the array carries the
        // ImageView out of the lambda; the waitUntil result is not asserted here, so the two
        // asserts below report which part failed.
        waitUntil(() -> photos.getChildCount() == 1
                && (shown[0] = (ImageView) photos.getChildAt(0).findViewById(R.id.imageview_id)).getDrawable() != null);
        assertEquals(1, photos.getChildCount());
        assertTrue("the stand-in's stored file is shown", shown[0].getDrawable() != null);
    }
}
