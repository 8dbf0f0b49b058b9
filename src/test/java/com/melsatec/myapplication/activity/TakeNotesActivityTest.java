/*
 * Tests photo picking on TakeNotesActivity. addPhoto clicks the add button, picks the first dialog
 * item, answers the gallery request with a temp file and waits for one more thumbnail in the
 * strip. The first test taps the thumbnail and checks that ImagePreviewActivity gets exactly one
 * URL that the StubServer holds an upload for. The second adds six photos and checks that a
 * seventh click only shows the limit toast, with no chooser dialog showing.
 */
package com.melsatec.myapplication.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.LinearLayout;

import com.melsatec.myapplication.R;
import com.melsatec.myapplication.Screens;
import com.melsatec.myapplication.stub.StubServer;
import com.melsatec.myapplication.utils.ImagePreviewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static com.melsatec.myapplication.Screens.click;
import static com.melsatec.myapplication.Screens.nextStarted;
import static com.melsatec.myapplication.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TakeNotesActivityTest {

    private StubServer server;
    private TakeNotesActivity notes;
    private LinearLayout thumbnails;

    @Before
    public void setUp() throws Exception {
        server = Screens.server();
        Screens.logIn("13800000001");
        notes = Robolectric.buildActivity(TakeNotesActivity.class).setup().get();
        thumbnails = (LinearLayout) notes.findViewById(R.id.upload_suggestion_img_view);
    }

    @Test
    public void aPhotoFromTheGalleryIsUploadedShownAndPreviewed() throws Exception {
        addPhoto("photo-1".getBytes());

        thumbnails.getChildAt(0).findViewById(R.id.imageview_id).performClick();
        Intent preview = nextStarted(notes);
        assertEquals(ImagePreviewActivity.class.getName(), preview.getComponent().getClassName());
        String[] urls = preview.getStringArrayExtra("urls");
        assertEquals(1, urls.length);
        // A non-null upload ties the preview URL to a file the server received.
        assertNotNull(server.upload(urls[0]));
    }

    @Test
    public void noMoreThanSixPhotosAreTaken() throws Exception {
        // Six photos reach the limit, and each addPhoto waits for its thumbnail, so the count is
        // exact before the seventh click.
        for (int i = 1; i <= 6; i++) {
            addPhoto(("photo-" + i).getBytes());
        }
        click(notes, R.id.upload_suggestion_img);

        assertEquals("最多只能上传6张图片哦~", ShadowToast.getTextOfLatestToast());
        // The latest dialog is the one left from the sixth pick, so it not showing means the
        // seventh click opened no new one.
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    /** Picks a photo from the gallery, as the chooser would hand it back, and waits for its thumbnail. */
    private void addPhoto(byte[] photo) throws Exception {
        int before = thumbnails.getChildCount();
        click(notes, R.id.upload_suggestion_img);
        // Item 0 of the chooser dialog leads to the gallery request captured on the next line.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent pick = shadowOf(notes).getNextStartedActivityForResult().intent;
        File file = File.createTempFile("gallery", ".jpg");
        Files.write(file.toPath(), photo);
        // receiveResult delivers the file's URI with RESULT_OK, as the gallery would hand it back
        // to onActivityResult.
        shadowOf(notes).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // Comparing against the count taken before the click lets the helper work for every photo,
        // not just the first.
        assertTrue(waitUntil(() -> thumbnails.getChildCount() == before + 1));
    }
}
