package com.melsatec.myapplication.utils;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melsatec.myapplication.R;
import com.melsatec.myapplication.activity.LoginActivity;
import com.melsatec.myapplication.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import static com.melsatec.myapplication.Screens.server;
import static com.melsatec.myapplication.Screens.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VersionUpdateManagerTest {

    private StubServer server;
    private LoginActivity login;
    /**
     * The path the tests expect the APK at; setUp sets the external-storage path, and a test may
     * replace it before calling download.
     */
    private File saved;

    @Before
    public void setUp() throws Exception {
        server = server();
        // Storage must read as mounted before the download starts, so the APK goes under the
        // external directory; the last test unmounts it to get the app's own files directory
        // instead.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        saved = new File(Environment.getExternalStorageDirectory(), "anshifu/apk/anshifuyun.apk");
    }

    @Test
    public void theUpdateIsDownloadedWithProgressAndHandedToTheInstaller() throws Exception {
        byte[] apk = new byte[300000];
        // A non-zero filler lets the byte comparison tell the written content from a zeroed file
        // of the right length.
        Arrays.fill(apk, (byte) 7);
        Intent install = download(apk);
        // Taken after download has returned, that is after the installer was started, so the
        // dialog shows its final state.
        Dialog dialog = ShadowDialog.getLatestDialog();

        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.fromFile(saved), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));
        assertEquals("100%", ((TextView) dialog.findViewById(R.id.update_percentage)).getText().toString());
        // The bar's progress is counted in bytes, so it ends at 300000 while the label shows a
        // percentage.
        assertEquals(apk.length, ((ProgressBar) dialog.findViewById(R.id.update_bar)).getProgress());
        assertFalse(dialog.isShowing());
        assertEquals("文件下载完成", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cancelStopsTheDownloadAndDeletesThePartialFile() throws Exception {
        VersionUpdateManager manager = VersionUpdateManager.getInstance(login);
        // small enough for the socket buffers: the cancelled download leaves its connection open, unread
        manager.loaderApk(url(new byte[60000]));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Waits until the first bytes reach the disk, or the thread ends, so that the cancel click
        // lands on a download in progress.
        while (saved.length() == 0 && manager.downFileThread.isAlive()) {
            Thread.yield();
        }
        dialog.findViewById(R.id.update_cancelBt).performClick();
        // The wait is bounded at ten seconds so that a thread that never stops cannot hang the
        // test.
        manager.downFileThread.join(10000);
        // Runs the work posted to the main looper, such as dismissing the dialog, before the
        // checks read its state.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(saved.exists());
        assertFalse(dialog.isShowing());
        // No installer intent may be recorded after a cancel.
        assertNull(shadowOf(login).getNextStartedActivityForResult());
    }

    @Test
    public void withoutExternalStorageTheUpdateIsSavedInTheAppsOwnFiles() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        // With storage unmounted, the same relative path is expected under getFilesDir().
        saved = new File(login.getFilesDir(), "anshifu/apk/anshifuyun.apk");
        byte[] apk = new byte[1000];

        assertEquals(Uri.fromFile(saved), download(apk).getData());
        assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));
    }

    /** Downloads the file as the update and returns the installer's intent; the phone reads one signature from both. */
    private Intent download(byte[] apk) {
        Signature[] signatures = {new Signature("0a1b2c")};
        shadowOf(login.getPackageManager()).getInternalMutablePackageInfo(login.getPackageName()).signatures = signatures;
        PackageInfo archive = new PackageInfo();
        archive.signatures = signatures;
        // The archive info is registered under saved.getPath(), so it matches only if the manager
        // writes the APK to exactly that path.
        shadowOf(login.getPackageManager()).setPackageArchiveInfo(saved.getPath(), archive);
        VersionUpdateManager.getInstance(login).loaderApk(url(apk));
        // Peek leaves the recorded start in place, so the get on the next line still returns it.
        assertTrue(waitUntil(() -> shadowOf(login).peekNextStartedActivityForResult() != null));
        return shadowOf(login).getNextStartedActivityForResult().intent;
    }

    /** Where the stand-in serves the file; the download's HttpClient takes no proxy, so it names the stand-in's address. */
    private String url(byte[] file) {
        // store returns the path part of the URL, which is appended after the host and the port
        // taken from http.proxyPort.
        return "http://127.0.0.1:" + System.getProperty("http.proxyPort") + server.store(file, ".apk");
    }
}
