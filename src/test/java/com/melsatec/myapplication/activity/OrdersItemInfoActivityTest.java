/*
 * Tests the order details screen opened the way a list row opens it: the fields and buttons each
 * status shows, booking and then changing the install time, adding gallery photos up to six,
 * submitting an installation with the customer's SMS code and a photo, and cancelling with a
 * chosen reason. setUp logs in the master before every test, so details() can load his orders at
 * once. Results are checked on screen and on the StubServer's order record, while the private
 * helpers answer the gallery and the date picker.
 */
package com.melsatec.myapplication.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.melsatec.myapplication.R;
import com.melsatec.myapplication.stub.StubServer;
import com.melsatec.myapplication.utils.ImagePreviewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;

import static com.melsatec.myapplication.Screens.click;
import static com.melsatec.myapplication.Screens.logIn;
import static com.melsatec.myapplication.Screens.server;
import static com.melsatec.myapplication.Screens.text;
import static com.melsatec.myapplication.Screens.type;
import static com.melsatec.myapplication.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrdersItemInfoActivityTest {

    /**
     * Used to read back the order record each screen saved.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = server();
        logIn("13800000001");
    }

    @Test
    public void theOrderShowsWithItsLockDataAndTheButtonsOfItsStatus() {
        // Order 104 is booked, so change time, cancel, submit and lock data all show; order 106 is
        // installed and hides all four.
        OrdersItemInfoActivity booked = details("104");
        // The order number is filled only after the details arrive, so waiting for it means the
        // page is bound.
        assertTrue(waitUntil(() -> text(booked, R.id.tv_orders_info_id).equals("订单编号:  ORD20240304001")));
        assertEquals("预约时间:  2024-03-06", text(booked, R.id.tv_bespeak_time));
        assertEquals("厂家支付", text(booked, R.id.tv_orders_info_payment_type));
        for (int id : new int[]{R.id.btn_orders_change_book_time, R.id.btn_orders_cancel2, R.id.ll_orders_submit, R.id.ll_orders_lock_data}) {
            assertEquals(View.VISIBLE, booked.findViewById(id).getVisibility());
        }
        // The booking row shows only for an order that still needs a time.
        assertEquals(View.GONE, booked.findViewById(R.id.rl_commit_bespeak_time).getVisibility());

        OrdersItemInfoActivity done = details("106");
        // Order 106 has measurements, so its lock data button offers to view or change them and
        // tv_lock_data lists them.
        assertTrue(waitUntil(() -> text(done, R.id.btn_orders_lock_data).equals("查看/修改测量数据")));
        assertTrue(text(done, R.id.tv_lock_data).contains("A.侧挡片的长度: 240毫米"));
        assertTrue(text(done, R.id.tv_lock_data).contains("带天地钩,不带假锁"));
        for (int id : new int[]{R.id.btn_orders_change_book_time, R.id.btn_orders_cancel2, R.id.ll_orders_submit, R.id.rl_commit_bespeak_time}) {
            assertEquals(View.GONE, done.findViewById(id).getVisibility());
        }
    }

    @Test
    public void theInstallTimeIsBookedAndThenChanged() throws Exception {
        OrdersItemInfoActivity info = details("103");
        // Order 103 still needs a time, so the booking row becomes visible.
        assertTrue(waitUntil(() -> info.findViewById(R.id.rl_commit_bespeak_time).getVisibility() == View.VISIBLE));
        // Submitting before any date is picked is refused with a toast.
        click(info, R.id.btn_commit_bespeak_time);
        assertEquals("请先选择预约时间!", ShadowToast.getTextOfLatestToast());
        click(info, R.id.btn_bespeak_time);
        pick(2030, 0, 15);
        click(info, R.id.btn_commit_bespeak_time);
        // A successful booking closes the details screen.
        assertTrue(waitUntil(info::isFinishing));
        assertEquals("预约时间已提交!", ShadowToast.getTextOfLatestToast());
        // booktime holds seconds at local midnight of the picked day; month 0 in pick() is
        // January.
        assertEquals(day("2030-01-15"), server.find("orders", "id", "103").get("booktime").getAsLong());

        // A second details screen for 103 now sees it booked and offers changing the time instead.
        OrdersItemInfoActivity again = details("103");
        assertTrue(waitUntil(() -> again.findViewById(R.id.btn_orders_change_book_time).getVisibility() == View.VISIBLE));
        click(again, R.id.btn_orders_change_book_time);
        // Month 1 is February; no submit click follows, because confirming the picker alone sends
        // the new day and closes the screen.
        pick(2030, 1, 1);
        assertTrue(waitUntil(again::isFinishing));
        assertEquals(day("2030-02-01"), server.find("orders", "id", "103").get("booktime").getAsLong());
    }

    @Test
    public void galleryPhotosShowFromTheServerOpenInPreviewAndStopAtSix() throws Exception {
        OrdersItemInfoActivity info = details("104");
        assertTrue(waitUntil(() -> info.findViewById(R.id.ll_orders_submit).getVisibility() == View.VISIBLE));
        ViewGroup thumbnails = (ViewGroup) info.findViewById(R.id.upload_suggestion_img_view);
        // Each round goes through the photo dialog and waits for the thumbnail row to grow by one;
        // count copies i so the lambda can use it.
        for (int i = 1; i <= 6; i++) {
            addPhoto(info);
            int count = i;
            assertTrue(waitUntil(() -> thumbnails.getChildCount() == count));
        }
        // Index 1 is the second thumbnail, so the preview must open at position 1 of the six URLs.
        ImageView second = (ImageView) thumbnails.getChildAt(1).findViewById(R.id.imageview_id);
        assertTrue(waitUntil(() -> second.getDrawable() != null)); // fetched back from the stand-in
        second.performClick();
        Intent preview = shadowOf(info).getNextStartedActivity();
        assertEquals(ImagePreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(1, preview.getIntExtra("position", -1));
        String[] urls = preview.getStringArrayExtra("urls");
        assertEquals(6, urls.length);
        // The URL must be one the server recorded as an upload.
        assertNotNull(server.upload(urls[1]));

        // The seventh add is refused before any gallery Intent starts; the preview Intent was
        // already taken at getNextStartedActivity above, so nothing is left queued.
        click(info, R.id.upload_suggestion_img);
        assertEquals("最多只能上传6张图片哦~", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(info).getNextStartedActivity());
    }

    @Test
    public void theInstallationIsRefusedWithoutAPhotoAndDoneWithOne() throws Exception {
        OrdersItemInfoActivity info = details("104");
        assertTrue(waitUntil(() -> info.findViewById(R.id.ll_orders_submit).getVisibility() == View.VISIBLE));
        // The code check comes first: with an empty code box the submit is refused.
        click(info, R.id.btn_orders_info_submit);
        assertEquals("请输入客户验证码!", ShadowToast.getTextOfLatestToast());
        click(info, R.id.get_order_code_button);
        // The server stores the code it sent on the order as sms_code; the test reads it back and
        // types it in.
        assertTrue(waitUntil(() -> server.find("orders", "id", "104").has("sms_code")));
        type(info, R.id.orders_code_text, server.find("orders", "id", "104").get("sms_code").getAsString());
        click(info, R.id.btn_orders_info_submit);
        // With a valid code but no photo the refusal comes after the code is checked, so the toast
        // is awaited rather than read at once.
        assertTrue(waitUntil(() -> "请上传安装图片".equals(ShadowToast.getTextOfLatestToast())));

        addPhoto(info);
        assertTrue(waitUntil(() -> ((ViewGroup) info.findViewById(R.id.upload_suggestion_img_view)).getChildCount() == 1));
        click(info, R.id.btn_orders_info_submit);
        assertTrue(waitUntil(info::isFinishing));
        assertEquals("安装信息已提交!", ShadowToast.getTextOfLatestToast());
        JsonObject order = server.find("orders", "id", "104");
        assertEquals("4", order.get("status").getAsString());
        // Status 4 marks the order installed, and cover_array_url must name a file the server
        // received.
        assertNotNull(server.upload(order.get("cover_array_url").getAsString()));
    }

    @Test
    public void theCustomerGetsTheCodeAndTheOrderIsCancelledWithAReason() {
        OrdersItemInfoActivity info = details("104");
        assertTrue(waitUntil(() -> info.findViewById(R.id.ll_orders_submit).getVisibility() == View.VISIBLE));
        click(info, R.id.get_order_code_button);
        // Once the code is sent, the button switches to a resend countdown.
        assertTrue(waitUntil(() -> text(info, R.id.get_order_code_button).startsWith("重新发送(")));
        assertEquals("验证码已发送，如未收到验证码，请稍候点击重新发送!", ShadowToast.getTextOfLatestToast());
        // The stored code must be exactly six decimal digits.
        assertTrue(server.find("orders", "id", "104").get("sms_code").getAsString().matches("\\d{6}"));

        // the reason list and its cancel button (both hidden by the layout; the shown cancel opens OrdersCancelActivity)
        click(info, R.id.btn_orders_cancel);
        // With no reason chosen, the reason list's cancel button only refuses.
        assertEquals("请先选择取消原因!", ShadowToast.getTextOfLatestToast());
        click(info, R.id.show_cancel_dialog);
        // Item 1 of the reason list is 客户联系不上; choosing it copies the text into the selector.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("客户联系不上", text(info, R.id.show_cancel_dialog));
        click(info, R.id.btn_orders_cancel);
        assertTrue(waitUntil(info::isFinishing));
        assertEquals("订单已取消", ShadowToast.getTextOfLatestToast());
        JsonObject order = server.find("orders", "id", "104");
        assertEquals("1", order.get("status").getAsString());
        // Cancelling sets status 1 and stores the chosen text as cancel_msg.
        assertEquals("客户联系不上", order.get("cancel_msg").getAsString());
    }

    /** As OrdersItemAdapter opens an order's details from its row. */
    static OrdersItemInfoActivity details(String id) {
        // Puts the same extras a list row sends, with item_position fixed at 0.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrdersItemInfoActivity.class);
        intent.putExtra("OrdersID", id);
        intent.putExtra("ShowOrdersCancel", true);
        intent.putExtra("item_position", 0);
        return Robolectric.buildActivity(OrdersItemInfoActivity.class, intent).setup().get();
    }

    /** Upload a picture: the gallery item of the photo dialog, and the gallery's answer. */
    private static void addPhoto(OrdersItemInfoActivity info) throws Exception {
        // Item 0 of the choice dialog opens the gallery; the screen records the gallery Intent,
        // which receiveResult then answers.
        click(info, R.id.upload_suggestion_img);
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(choice).clickOnItem(0);
        Intent gallery = shadowOf(info).getNextStartedActivity();
        // An 8x8 JPEG is written to a temp file so the screen has a real image to decode and
        // upload.
        File photo = File.createTempFile("photo", ".jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result is delivered against the exact Intent the screen started, so its request code
        // matches.
        shadowOf(info).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
    }

    private static void pick(int year, int month, int day) {
        // Sets the latest date dialog to the given day, month zero-based, presses OK and idles the
        // main looper to run what the callback posted.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static long day(String day) throws Exception {
        // Epoch seconds at midnight of that day in the default time zone: 2030-01-15 is parsed to
        // milliseconds and divided by 1000, matching how booktime is stored.
        return new SimpleDateFormat("yyyy-MM-dd").parse(day).getTime() / 1000;
    }
}
