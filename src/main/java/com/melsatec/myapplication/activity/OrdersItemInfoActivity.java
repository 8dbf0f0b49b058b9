/*
 * Shows one installation order fetched from the server and lets the installer act on it. The
 * installer can pick or change an appointment date, cancel with a reason, request a customer SMS
 * code, attach up to six photos and submit completion. onCreate reads the order id, list position
 * and cancel flag from the launching Intent, and initView binds the views and then calls
 * getOrdersInfoUrl, whose response sets payment_type, picks the visible panels by order status and
 * builds the clipboard text. Most requests post the order id as an RSA-encrypted JSON token plus
 * access and user tokens through xUtils, and the three update calls broadcast a refresh action
 * carrying item_position and then finish. Photos go from the picker or camera through
 * onActivityResult and a compress-and-upload thread into uploadCertificateUrl, which addImageView1
 * redraws and the submit button joins into one comma-separated string.
 */
package com.melsatec.myapplication.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melsatec.myapplication.R;
import com.melsatec.myapplication.domain.BaseEntity;
import com.melsatec.myapplication.domain.LockInfoEntity;
import com.melsatec.myapplication.domain.OrdersInfoBean;
import com.melsatec.myapplication.domain.OrdersInfoEntity;
import com.melsatec.myapplication.domain.UploadImgBean;
import com.melsatec.myapplication.model.BackCode;
import com.melsatec.myapplication.utils.CacheUtils;
import com.melsatec.myapplication.utils.Constants;
import com.melsatec.myapplication.utils.ImagePreviewActivity;
import com.melsatec.myapplication.utils.ImageUtils;
import com.melsatec.myapplication.utils.Rsa;
import com.melsatec.myapplication.utils.TimeUtils;
import com.melsatec.myapplication.utils.ToastUtil;
import com.melsatec.myapplication.utils.VerificationUtils;
import com.google.gson.Gson;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Registered as the click listener for every clickable view wired in initView; onClick dispatches
 * on the view id, so a new button needs both a setOnClickListener(this) call and a case there.
 */
public class OrdersItemInfoActivity extends AppCompatActivity implements View.OnClickListener {


    private TextView title_bar_text;
    private ImageButton title_bar_back_btn;
    private ImageButton title_bar_right_btn;

    private TextView tv_orders_info_id, tv_orders_info_detail, tv_complete_time, tv_orders_info_order_amount;
    private TextView tv_orders_info_citys, tv_orders_info_worker_name, tv_orders_info_worker_tel;
    private TextView tv_orders_info_customer_name, tv_orders_info_customer_phone;
    private TextView tv_orders_info_customer_address, tv_orders_info_description;
    private TextView tv_orders_info_payment_type, tv_orders_info_user_name, tv_bespeak_time;
    private TextView tv_orders_info_setup_type, tv_orders_pay_time;
    private TextView tv_orders_info_setup_type_class;
    private LinearLayout ll_orders_submit;
    private TextView tv_orders_info_parent_name, tv_orders_info_parent_tel;

    /**
     * show_cancel_dialog is both the button that opens the reason list and the label holding the
     * chosen reason, whose text btn_orders_cancel later sends as the cancel message.
     */
    private Button show_cancel_dialog, btn_orders_cancel, btn_orders_cancel2, btn_bespeak_time, btn_commit_bespeak_time;
    private Button btn_orders_change_book_time, btn_orders_info_submit;
    private Button get_order_code_button;
    // 获取验证码间隔时间。
    private TimeCount time;
    /**
     * rl_commit_bespeak_time is the first-booking panel shown only for status "2";
     * orders_code_layout holds the SMS code input and is hidden for user payment.
     */
    private RelativeLayout rl_commit_bespeak_time, orders_code_layout;
    private LinearLayout bespeak_info_ll;
    private EditText orders_code_text;
    /**
     * Overwritten from the code input at the top of every onClick and again when the countdown
     * ends, so submit always sends what is typed at that moment.
     */
    private String orders_code="";
    /**
     * bookTime stays null until a date picker sets it, and is then built without zero padding,
     * e.g. picking the 7th of March gives "year-3-7". payment_type starts as "" so that its equals
     * checks cannot throw before the detail response arrives.
     */
    private String ordersID, userName, bookTime, payment_type = "";
    private LinearLayout ll_orders_lock_data;
    /**
     * Its label is switched by getOrdersLockAttributesUrl between adding and viewing existing
     * measurement data.
     */
    private Button btn_orders_lock_data;
    /**
     * user_pay_hint_text is shown in place of the code input only when payment type is "2".
     */
    private TextView tv_lock_data, user_pay_hint_text;
    //上传安装服务图片
    private TextView  tv_complete_img;
    /**
     * Server-relative paths of photos uploaded on this screen, in upload order; a path's position
     * is the tag given to its thumbnail, and the list is capped at six by the add-photo click
     * handler.
     */
    private List<String> uploadCertificateUrl = new ArrayList<String>();
    /**
     * protraitFile and protraitPath carry the current photo from the camera or picker to the
     * upload thread; the camera path is set before launch, the gallery path in onActivityResult.
     */
    private File protraitFile;
    private String protraitPath;
    /**
     * 用于生成每张上传图片的布局
     */
    private LayoutInflater listContainer = null;
    //上传图片
    private LinearLayout upload_suggestion_img_view;
    /**
     * Tapping this image opens the gallery/camera chooser unless six photos are already listed.
     */
    private ImageView upload_suggestion_img;
    /**
     * Shown only when the loaded order already has images on the server.
     */
    private HorizontalScrollView hsv_complete_scroll_view;
    /**
     * Rebuilt from scratch on each submit press, so pressing submit twice never doubles the list.
     */
    private String orders_submit_img_url = "";

    private int index = -1; //表示选择的那个项目，默认值设为－1，如果是－1，说明没有项目被选中
    /**
     * Read only when the order status is "2", where it decides whether btn_orders_cancel2 is
     * shown.
     */
    private boolean showOrdersCancel = false;
    /**
     * Echoed back in every refresh broadcast so the receiving list can update that one row.
     */
    private int item_position = 0;
    private String copy_orders_info = "";//复制到剪贴板的订单信息

    /**
     * Holds thumbnails of images already stored on the server; these are view-only and cannot be
     * deleted here.
     */
    private LinearLayout show_orders_info_ll;
    /**
     * 已上传文件地址
     */
    private List<String> orders_info_item_img_url = new ArrayList<String>();
    /**
     * Kept apart from listContainer but both are inflaters for this activity and are used the same
     * way.
     */
    private LayoutInflater itemImgContainer = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The Intent extras must be read before initView, because initView ends by posting a
        // request that uses ordersID.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orders_item_info);

        if (getIntent() != null) {
            ordersID = getIntent().getStringExtra("OrdersID");
            // Missing extras fall back to false and 0, so a caller that omits them gets no
            // status-2 cancel button and reports row 0.
            showOrdersCancel = getIntent().getBooleanExtra("ShowOrdersCancel", false);
            item_position = getIntent().getIntExtra("item_position", 0);
        }

        initView();
    }

    /**
     * Binds and wires every view, then loads the order; the request is issued last because its
     * callback writes into these fields.
     */
    private void initView() {
        // A 120-second countdown ticking each second that locks the get-code button; it only
        // starts after the server confirms the SMS was sent.
        time = new TimeCount(120000, 1000);// 初始化
        // userName prefixes every per-user preference key read later (USER_TOKEN, LOGIN_TYPE,
        // PARENT_ID), so it must be set before any request.
        userName = CacheUtils.getSharePreStr(OrdersItemInfoActivity.this, "IS_SAVE_TEL");
        // 标题栏
        title_bar_text = (TextView) findViewById(R.id.title_bar_text);
        title_bar_text.setText("订单详情");
        title_bar_back_btn = (ImageButton) findViewById(R.id.title_bar_back_btn);
        title_bar_back_btn.setOnClickListener(this);
        // The right title-bar button is reused as a copy button, but its view id stays
        // title_bar_scan_img, which is why the copy case in onClick matches that id.
        title_bar_right_btn = (ImageButton) findViewById(R.id.title_bar_scan_img);
        title_bar_right_btn.setVisibility(View.VISIBLE);
        title_bar_right_btn.setImageResource(R.drawable.right_copy_icon);
        title_bar_right_btn.setOnClickListener(this);
        // 点击按钮出现对话框
        show_cancel_dialog = (Button) findViewById(R.id.show_cancel_dialog);
        show_cancel_dialog.setOnClickListener(this);
        //取消订单
        btn_orders_cancel = (Button) findViewById(R.id.btn_orders_cancel);
        btn_orders_cancel.setOnClickListener(this);
        //取消订单
        btn_orders_cancel2 = (Button) findViewById(R.id.btn_orders_cancel2);
        btn_orders_cancel2.setOnClickListener(this);
        //预约时间
        btn_bespeak_time = (Button) findViewById(R.id.btn_bespeak_time);
        btn_bespeak_time.setOnClickListener(this);
        //提交预约时间
        btn_commit_bespeak_time = (Button) findViewById(R.id.btn_commit_bespeak_time);
        btn_commit_bespeak_time.setOnClickListener(this);
        bespeak_info_ll = (LinearLayout) findViewById(R.id.bespeak_info_ll);
        // 修改预约时间
        btn_orders_change_book_time = (Button) findViewById(R.id.btn_orders_change_book_time);
        btn_orders_change_book_time.setOnClickListener(this);
        // 订单提交
        btn_orders_info_submit = (Button) findViewById(R.id.btn_orders_info_submit);
        btn_orders_info_submit.setOnClickListener(this);
        //验证码输入框
        orders_code_layout = (RelativeLayout) findViewById(R.id.orders_code_layout);
        orders_code_text = (EditText) findViewById(R.id.orders_code_text);
        get_order_code_button = (Button) findViewById(R.id.get_order_code_button);
        get_order_code_button.setOnClickListener(this);
        // 订单测量数据
        ll_orders_lock_data = (LinearLayout) findViewById(R.id.ll_orders_lock_data);
        btn_orders_lock_data = (Button) findViewById(R.id.btn_orders_lock_data);
        btn_orders_lock_data.setOnClickListener(this);
        tv_lock_data = (TextView) findViewById(R.id.tv_lock_data);

        // 内容
        tv_orders_info_id = (TextView) findViewById(R.id.tv_orders_info_id);
        tv_bespeak_time = (TextView) findViewById(R.id.tv_bespeak_time);
        tv_orders_info_setup_type = (TextView) findViewById(R.id.tv_orders_info_setup_type);
        tv_orders_info_setup_type_class = (TextView) findViewById(R.id.tv_orders_info_setup_type_class);
        tv_orders_info_order_amount = (TextView) findViewById(R.id.tv_orders_info_order_amount);
        tv_orders_info_citys = (TextView) findViewById(R.id.tv_orders_info_citys);
        tv_orders_info_customer_address = (TextView) findViewById(R.id.tv_orders_info_customer_address);
        tv_orders_info_payment_type = (TextView) findViewById(R.id.tv_orders_info_payment_type);
        tv_orders_info_customer_name = (TextView) findViewById(R.id.tv_orders_info_customer_name);
        tv_orders_info_customer_phone = (TextView) findViewById(R.id.tv_orders_info_customer_phone);
        tv_orders_info_user_name = (TextView) findViewById(R.id.tv_orders_info_user_name);
        tv_complete_time = (TextView) findViewById(R.id.tv_complete_time);
        tv_complete_img = (TextView) findViewById(R.id.tv_complete_img);
        tv_orders_pay_time = (TextView) findViewById(R.id.tv_orders_pay_time);
        tv_orders_info_detail = (TextView) findViewById(R.id.tv_orders_info_detail);
        tv_orders_info_description = (TextView) findViewById(R.id.tv_orders_info_description);

        tv_orders_info_parent_name = (TextView) findViewById(R.id.tv_orders_info_parent_name);//派单师傅姓名
        tv_orders_info_parent_tel = (TextView) findViewById(R.id.tv_orders_info_parent_tel);//派单师傅电话

        tv_orders_info_worker_name = (TextView) findViewById(R.id.tv_orders_info_worker_name);
        tv_orders_info_worker_tel = (TextView) findViewById(R.id.tv_orders_info_worker_tel);
        hsv_complete_scroll_view = (HorizontalScrollView) findViewById(R.id.hsv_complete_scroll_view);
        ll_orders_submit = (LinearLayout) findViewById(R.id.ll_orders_submit);
        user_pay_hint_text = (TextView) findViewById(R.id.user_pay_hint_text);
        rl_commit_bespeak_time = (RelativeLayout) findViewById(R.id.rl_commit_bespeak_time);

        // Inflates one thumbnail layout per uploaded photo in addImageView1.
        listContainer = LayoutInflater.from(this);
        //安装图片
        upload_suggestion_img_view = (LinearLayout) findViewById(R.id.upload_suggestion_img_view);
        upload_suggestion_img = (ImageView) findViewById(R.id.upload_suggestion_img);
        upload_suggestion_img.setOnClickListener(this);
        
        show_orders_info_ll = (LinearLayout) findViewById(R.id.show_orders_info_ll);
        itemImgContainer = LayoutInflater.from(this);

        // Runs asynchronously; until its callback returns, copy_orders_info is empty and
        // payment_type is "".
        getOrdersInfoUrl();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        // Read on every click, even ones unrelated to submission, so the value never lags behind
        // the input.
        orders_code = orders_code_text.getText().toString().trim();
        switch (view.getId()) {
            case R.id.show_cancel_dialog:// 取消订单
                AlertDialog.Builder builder = new AlertDialog.Builder(OrdersItemInfoActivity.this);
                builder.setTitle("请选择取消原因");
                //    参数1：文字数组
                //    参数2：默认选中的项目
                //    参数3：添加监听
                builder.setSingleChoiceItems(R.array.cancelDialog, index, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        index = i;    //把选择哪一项的序号赋值给index，方便下一次进行比较和选择项目
                        String str = getResources().getStringArray(R.array.cancelDialog)[i];
                        show_cancel_dialog.setText(str);
                        dialogInterface.dismiss();    // 关闭对话框
                    }
                });
                builder.create().show();
                break;
            case R.id.btn_orders_cancel://取消订单
                // btn_orders_cancel refuses to send until a reason has been picked from the
                // dialog.
                if (index < 0) {
                    ToastUtil.show("请先选择取消原因!");
                } else {
                    // The server reason id is one-based: choosing the third item leaves index 2
                    // and sends "3", with the item text as the message.
                    setOrdersCancelUpdateUrl(index + 1 + "", show_cancel_dialog.getText().toString());
                }
                break;
            case R.id.get_order_code_button:  // 获取验证码
                // The SMS request is sent only when TimeUtils.isFirstClick returns true; the
                // countdown then blocks further taps once the server confirms.
                if (TimeUtils.isFirstClick()) { // 防抖动
                    sendOrdersCodeUrl();
                }
                break;
            case R.id.btn_orders_lock_data://订单测量数据
                Intent intent_lock = new Intent(OrdersItemInfoActivity.this, LockDataActivity.class);
                intent_lock.putExtra("OrdersID", ordersID);
                startActivity(intent_lock);
                break;
            case R.id.upload_suggestion_img://上传图片
                CharSequence[] items1 = {"手机相册", "手机拍照"};
                // The limit is checked before the chooser opens: with six paths stored the toast
                // shows and break skips the dialog.
                if (uploadCertificateUrl != null && !uploadCertificateUrl.isEmpty()) {
                    if (uploadCertificateUrl.size() >= 6) {
                        ToastUtil.show("最多只能上传6张图片哦~");
                        break;
                    }
                }
                imageChooseItem(items1);
                break;
            case R.id.btn_orders_info_submit:
                // Clear first so each press builds the list only from the current photos.
                orders_submit_img_url = "";
                if (uploadCertificateUrl != null && !uploadCertificateUrl.isEmpty()) {
                    // Each path gets a trailing comma: ["/a.jpg","/b.jpg"] becomes
                    // "/a.jpg,/b.jpg," and the substring calls below drop the last comma to give
                    // "/a.jpg,/b.jpg".
                    for (int i = 0; i < uploadCertificateUrl.size(); i++) {
                        String str = uploadCertificateUrl.get(i);
                        orders_submit_img_url = orders_submit_img_url + str + ",";
                    }
                }
                // For user payment ("2") the code input is hidden, so submission needs no customer
                // code; every other payment type requires a non-empty code before anything is
                // sent.
                if (payment_type.equals("2")) {
                    if (!TextUtils.isEmpty(orders_submit_img_url)) {
                        setOrdersSubmitUpdate(orders_code, orders_submit_img_url.substring(0, orders_submit_img_url.length() - 1));
                    } else {
                        setOrdersSubmitUpdate(orders_code, "");
                    }
                } else {
                    if (!TextUtils.isEmpty(orders_code)) {
                        if (!TextUtils.isEmpty(orders_submit_img_url)) {
                            System.out.println("orders_submit_url ：" + orders_submit_img_url.substring(0, orders_submit_img_url.length() - 1));
                            setOrdersSubmitUpdate(orders_code, orders_submit_img_url.substring(0, orders_submit_img_url.length() - 1));
                        } else {
                            setOrdersSubmitUpdate(orders_code, "");
                        }
                    } else {
                        // Resetting here leaves no half-built list behind when the missing code
                        // blocks submission.
                        orders_submit_img_url = "";
                        ToastUtil.show("请输入客户验证码!");
                    }
                }
                break;
            case R.id.btn_bespeak_time://选择时间
                // 使用中国地区的日历取得当前日期
                Calendar calendar = Calendar.getInstance(Locale.CHINA);
                //从calendar中拿出年、月、日的值。
                int year = calendar.get(Calendar.YEAR);
                // Calendar months are zero-based, which is why both date listeners add one before
                // displaying or storing the month.
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                // This listener only records the date; nothing reaches the server until
                // btn_commit_bespeak_time is pressed.
                DatePickerDialog.OnDateSetListener setting = new DatePickerDialog.OnDateSetListener() {
                    // 选择日期后触发
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        btn_bespeak_time.setText(year + "年" + (monthOfYear + 1) + "月" + dayOfMonth + "日");
                        bookTime = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                    }
                };
                //创建日期设置对话框
                //参数1：Activity的上下文
                //参数2：OnDateSetListener对象
                //参数3—5：年月日
                new DatePickerDialog(this, setting, year, month, day).show();
                // The dialog starts on today's date, taken from a calendar created for
                // Locale.CHINA.
                break;
            case R.id.btn_commit_bespeak_time://提交预约时间
                // Guards against pressing commit before any date has been picked, when bookTime is
                // still null.
                if (!TextUtils.isEmpty(bookTime)) {
                    setOrdersBookTimeUpdate(bookTime, false);
                } else {
                    ToastUtil.show("请先选择预约时间!");
                }
                break;
            case R.id.btn_orders_change_book_time://修改预约时间
                Calendar calendar_change = Calendar.getInstance(Locale.CHINA);
                int year_change = calendar_change.get(Calendar.YEAR);
                int month_change = calendar_change.get(Calendar.MONTH);
                int day_change = calendar_change.get(Calendar.DAY_OF_MONTH);
                // Unlike the first booking, a changed date is sent as soon as it is picked, with
                // needRefresh true so the whole order list reloads.
                DatePickerDialog.OnDateSetListener setting_change = new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        tv_bespeak_time.setText(year + "年" + (monthOfYear + 1) + "月" + dayOfMonth + "日");
                        bookTime = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                        if (!TextUtils.isEmpty(bookTime)) {
                            setOrdersBookTimeUpdate(bookTime, true);
                        } else {
                            ToastUtil.show("请先选择预约时间!");
                        }
                    }
                };
                new DatePickerDialog(this, setting_change, year_change, month_change, day_change).show();
                break;
            case R.id.btn_orders_cancel2://取消订单
                // Cancelling here hands over to OrdersCancelActivity with the same order id and
                // closes this screen instead of using the reason dialog.
                Intent intent_info = new Intent(OrdersItemInfoActivity.this, OrdersCancelActivity.class);
                intent_info.putExtra("OrdersID", ordersID);
                startActivity(intent_info);
                finish();
                break;
            case R.id.title_bar_back_btn://返回
                finish();
                break;
            case R.id.title_bar_scan_img://复制
                // Nothing is copied until a successful detail load has filled copy_orders_info.
                if (!TextUtils.isEmpty(copy_orders_info)) {
                    ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    cm.setText(copy_orders_info);
                    ToastUtil.show("已将订单信息复制到剪贴板!");
                }
                break;
        }
    }

    /**
     * 获取订单详情数据
     */
    public void getOrdersInfoUrl() {
        // Posts the order id and fills every detail view from the reply; the reply also drives
        // visibility of the action panels.
        String getOrdersInfoUrl = "https://www.install-service.example/api.php/App/getOrdersInfo.html";
        RequestParams params = new RequestParams(getOrdersInfoUrl);
        // The token plaintext is JSON built by concatenation: order id 15 gives {"id":"15"}, which
        // Rsa.encryptByPublic then encrypts.
        String ordersId = "{\"id\":\"" + ordersID + "\"}";
        String token = Rsa.encryptByPublic(ordersId);
        params.addBodyParameter("token", token);
        params.addBodyParameter("access_token", Constants.accessToken());
        // The user token is stored per user under userName + "USER_TOKEN", the same key every
        // authenticated request here reads.
        params.addBodyParameter("user_token", CacheUtils.getSharePreStr(this, userName + "USER_TOKEN"));
        // Sends the body parameters as one JSON body rather than a form.
        params.setAsJsonContent(true);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                System.out.println("OrdersItemInfoActivity 数据请求成功：" + result);
                if (!TextUtils.isEmpty(result)) {
                    Gson gson = new Gson();
                    OrdersInfoEntity entity = gson.fromJson(result, OrdersInfoEntity.class);
                    // A reply whose code is not 0 changes nothing and shows no message; only an
                    // empty reply triggers the failure toast.
                    if (entity.getCode() == 0) {
                        OrdersInfoBean data = entity.getData();
                        if (data != null) {
                            // 0是平台支付 1是厂家支付 2是用户支付
                            payment_type = data.getPayment_type();
                            // Changing an existing appointment is offered only while status is
                            // "3".
                            if (data.getStatus().equals("3")) {
                                btn_orders_change_book_time.setVisibility(View.VISIBLE);
                            } else {
                                btn_orders_change_book_time.setVisibility(View.GONE);
                            }
                            // Status picks the panels: "2" shows the first-booking panel and shows
                            // btn_orders_cancel2 only if the caller asked; "3" shows booking info,
                            // submit and cancel; "4" shows booking info and submit without cancel;
                            // "5" shows booking info only. Any other status leaves the layout
                            // defaults.
                            if (data.getStatus().equals("2")) {
                                if (showOrdersCancel) {
                                    //取消订单
                                    btn_orders_cancel2.setVisibility(View.VISIBLE);
                                } else {
                                    //取消订单
                                    btn_orders_cancel2.setVisibility(View.GONE);
                                }
                                //填写预约时间
                                rl_commit_bespeak_time.setVisibility(View.VISIBLE);
                                bespeak_info_ll.setVisibility(View.GONE);
                                ll_orders_submit.setVisibility(View.GONE);
                            } else if (data.getStatus().equals("3")) {
                                //取消订单
                                btn_orders_cancel2.setVisibility(View.VISIBLE);
                                //填写预约时间
                                rl_commit_bespeak_time.setVisibility(View.GONE);
                                bespeak_info_ll.setVisibility(View.VISIBLE);
                                ll_orders_submit.setVisibility(View.VISIBLE);
                            } else if (data.getStatus().equals("4")) {
                                //取消订单
                                btn_orders_cancel2.setVisibility(View.GONE);
                                //填写预约时间
                                rl_commit_bespeak_time.setVisibility(View.GONE);
                                bespeak_info_ll.setVisibility(View.VISIBLE);
                                ll_orders_submit.setVisibility(View.VISIBLE);
                            } else if (data.getStatus().equals("5")) {
                                //取消订单
                                btn_orders_cancel2.setVisibility(View.GONE);
                                //填写预约时间
                                rl_commit_bespeak_time.setVisibility(View.GONE);
                                bespeak_info_ll.setVisibility(View.VISIBLE);
                                ll_orders_submit.setVisibility(View.GONE);
                            }
                            // The server sends stored images as one comma-separated string; it is
                            // split and drawn read-only in show_orders_info_ll.
                            if (!TextUtils.isEmpty(data.getCover_array_url())) {
                                tv_complete_img.setVisibility(View.VISIBLE);
                                hsv_complete_scroll_view.setVisibility(View.VISIBLE);
                                // 已上传图片
                                String [] imgStr = data.getCover_array_url().split(",");
                                List<String> imageUrl = new ArrayList<String>();
                                for (int i = 0;i < imgStr.length;i++){
                                    imageUrl.add(imgStr[i]);
                                }
                                showOrdersInfoImg(imageUrl);
                            } else {
                                tv_complete_img.setVisibility(View.GONE);
                                hsv_complete_scroll_view.setVisibility(View.GONE);
                            }

                            tv_orders_info_id.setText("订单编号:  " + data.getOrder_no());
                            // The dispatching installer's name and phone are shown only when the
                            // cached LOGIN_TYPE for this user equals "1" and both values are
                            // present; otherwise both rows are hidden.
                            if (CacheUtils.getSharePreStr(OrdersItemInfoActivity.this, userName + "LOGIN_TYPE").equals("1")
                                    && !TextUtils.isEmpty(data.getParentNickname()) && !TextUtils.isEmpty(data.getParentMobile())) {
                                tv_orders_info_parent_name.setVisibility(View.VISIBLE);
                                tv_orders_info_parent_tel.setVisibility(View.VISIBLE);
                                tv_orders_info_parent_name.setText("派单师傅:  " + data.getParentNickname());//派单师傅姓名
                                tv_orders_info_parent_tel.setText("派单师傅电话:  " + data.getParentMobile());//派单师傅电话
                            }else {
                                tv_orders_info_parent_name.setVisibility(View.GONE);//派单师傅姓名
                                tv_orders_info_parent_tel.setVisibility(View.GONE);//派单师傅电话
                            }
                            tv_orders_info_worker_name.setText("安装师傅:  " + data.getWorker_name());
                            tv_orders_info_worker_tel.setText("师傅电话:  " + data.getWorker_mobile());

                            // A booking time of "0" counts as unset, so the label keeps its layout
                            // text instead of a formatted date.
                            if (!TextUtils.isEmpty(data.getBooktime()) && !data.getBooktime().equals("0")) {
                                tv_bespeak_time.setText("预约时间:  " + TimeUtils.getStrTimeForYMD(data.getBooktime()));
                            }
                            tv_orders_info_setup_type.setText("安装类别:" + "  " + data.getSetup_type_txt() + "(" + data.getCount() + "套" + ")");
                            // Only setup type "59" shows the measurement panel and fetches its
                            // data, passing the status so the summary text can be limited to
                            // status "5".
                            if (data.getSetup_type().equals("59")) {
                                ll_orders_lock_data.setVisibility(View.VISIBLE);
                                getOrdersLockAttributesUrl(ordersID, data.getStatus());
                            } else {
                                ll_orders_lock_data.setVisibility(View.GONE);
                            }
                            if (!TextUtils.isEmpty(data.getSetup_type_class_txt())) {
                                tv_orders_info_setup_type_class.setVisibility(View.VISIBLE);
                                tv_orders_info_setup_type_class.setText((data.getSetup_type_class_txt()));
                            } else {
                                tv_orders_info_setup_type_class.setVisibility(View.GONE);
                            }
                            if (!TextUtils.isEmpty(data.getOrder_amount())) {
                                //安装费用
                                tv_orders_info_order_amount.setText("安装价格:" + "  " + data.getOrder_amount() + "元");
                                // The price is hidden when the cached PARENT_ID for this user is
                                // positive and shown otherwise.
                                if (CacheUtils.getInt(OrdersItemInfoActivity.this, userName + "PARENT_ID") > 0) {
                                    tv_orders_info_order_amount.setVisibility(View.GONE);
                                } else {
                                    tv_orders_info_order_amount.setVisibility(View.VISIBLE);
                                }

                            }
                            if (!TextUtils.isEmpty(data.getDetail())) {
                                //费用明细
                                tv_orders_info_detail.setText("费用明细:" + "  " + data.getDetail());
                            }
                            if (!TextUtils.isEmpty(data.getDescription())) {
                                //备注
                                tv_orders_info_description.setText("备注:" + "  " + data.getDescription());
                            }
                            if (!TextUtils.isEmpty(data.getCustomer_address())) {
                                //地址
                                tv_orders_info_customer_address.setText("地址:" + "  " + data.getCustomer_address());
                            }
                            tv_orders_info_citys.setText("所在地区:" + "  " + data.getProvinces_txt() + data.getCitys_txt() + data.getDistricts_txt());
                            // As with booking time, a completion time of "0" counts as unset and
                            // hides the row.
                            if (!TextUtils.isEmpty(data.getComplete_time()) && !data.getComplete_time().equals("0")) {
                                tv_complete_time.setVisibility(View.VISIBLE);
                                tv_complete_time.setText("安装时间:" + "  " + TimeUtils.getStrTime(data.getComplete_time()));
                            } else {
                                tv_complete_time.setVisibility(View.GONE);
                            }

                            if (!TextUtils.isEmpty(data.getPayment_time()) && !data.getPayment_time().equals("0")) {
                                tv_orders_pay_time.setText("付款时间:" + "  " + TimeUtils.getStrTime(data.getPayment_time()));
                            }
                            // Payment type "0" shows the pay time and code input, "1" hides the
                            // pay time but keeps the code input, and "2" swaps the code input for
                            // the payment hint, matching the code rule in the submit handler.
                            if (data.getPayment_type().equals("0")) { //平台支付
                                tv_orders_info_payment_type.setText("平台支付");
                                tv_orders_pay_time.setVisibility(View.VISIBLE);
                                orders_code_layout.setVisibility(View.VISIBLE);
                                user_pay_hint_text.setVisibility(View.GONE);
                            } else if (data.getPayment_type().equals("1")) {  //厂家支付
                                tv_orders_info_payment_type.setText("厂家支付");
                                tv_orders_pay_time.setVisibility(View.GONE);
                                orders_code_layout.setVisibility(View.VISIBLE);
                                user_pay_hint_text.setVisibility(View.GONE);
                            } else if (data.getPayment_type().equals("2")) {  //用户支付
                                tv_orders_info_payment_type.setText("用户支付");
                                tv_orders_pay_time.setVisibility(View.GONE);
                                orders_code_layout.setVisibility(View.GONE);
                                user_pay_hint_text.setVisibility(View.VISIBLE);
                            }
                            tv_orders_info_customer_name.setText("客户姓名:" + "  " + data.getCustomer_name());
                            tv_orders_info_customer_phone.setText("联系电话:" + "  " + data.getCustomer_phone());
                            tv_orders_info_user_name.setText("厂家名称:" + "  " + data.getUser_name());

                            // Only this one-line summary of order number, customer, phone, region
                            // and address goes to the clipboard; other fields are left out.
                            copy_orders_info = "订单编号:" + data.getOrder_no() + ",客户姓名:" + data.getCustomer_name() + ",联系电话:" + data.getCustomer_phone() + ",所在地区:" + data.getProvinces_txt()
                                    + data.getCitys_txt() + data.getDistricts_txt() + ",地址:" + data.getCustomer_address();
                        }
                    }
                } else {
                    ToastUtil.show("订单详情获取失败!");
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network errors are only logged; the screen keeps its layout text and copy stays
                // disabled.
                System.out.println("OrdersItemInfoActivity 数据请求失败！" + ex);
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Sends the chosen date for this order; needRefresh_Orders_List selects the whole-list refresh
     * broadcast instead of the single-row booking update.
     */
    public void setOrdersBookTimeUpdate(String bookTime, boolean needRefresh_Orders_List) {
        String setOrdersBookTimeUrl = "https://www.install-service.example/api.php/App/setOrdersBookTimeUpdate.html";
        RequestParams params = new RequestParams(setOrdersBookTimeUrl);
        // The date travels inside the encrypted token, e.g. {"id":"15","bookTime":"year-3-7"}.
        String ordersId = "{\"id\":\"" + ordersID + "\",\"bookTime\":\"" + bookTime + "\"}";
        String token = Rsa.encryptByPublic(ordersId);
        params.addBodyParameter("token", token);
        params.addBodyParameter("access_token", Constants.accessToken());
        params.addBodyParameter("user_token", CacheUtils.getSharePreStr(OrdersItemInfoActivity.this, userName + "USER_TOKEN"));
        params.setAsJsonContent(true);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                System.out.println("OrdersItemInfoActivity 数据请求成功：" + result);
                if (!TextUtils.isEmpty(result)) {
                    Gson gson = new Gson();
                    BaseEntity entity = gson.fromJson(result, BaseEntity.class);
                    // Only the code BackCode.Back_OrdersBookTimeUpdateCode counts as success; any
                    // other reply is ignored without a message and the screen stays open.
                    if (entity.getCode() == BackCode.Back_OrdersBookTimeUpdateCode) {
                        ToastUtil.show("预约时间已提交!");
                        Intent intent_book_time = new Intent();
                        // The change flow passes true and asks for a full list reload; the first
                        // booking passes false and only updates this row's booking time, using
                        // item_position.
                        if (needRefresh_Orders_List) {
                            intent_book_time.setAction("Refresh_Orders_List");
                        }else {
                            intent_book_time.setAction("Refresh_Orders_Item_Book_Time");
                        }
                        intent_book_time.putExtra("item_position", item_position);
                        sendBroadcast(intent_book_time);
                        finish();
                    }
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                System.out.println("OrdersItemInfoActivity 数据请求失败！" + ex);
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * The parameter index hides the field of the same name and is the one-based reason id as a
     * string.
     */
    public void setOrdersCancelUpdateUrl(String index, String msg) {
        String setOrdersCancelUpdateUrl = "https://www.install-service.example/api.php/App/setOrdersCancelUpdate.html";
        RequestParams params = new RequestParams(setOrdersCancelUpdateUrl);
        // The try block exists because getBytes("utf-8") declares a checked
        // UnsupportedEncodingException.
        try {
            String ordersId = "{\"id\":\"" + ordersID + "\"}";
            String token = Rsa.encryptByPublic(ordersId);
            params.addBodyParameter("token", token);
            // The reason id and text are sent as Base64-encoded JSON beside the encrypted order
            // token, e.g. {"id":"3","msg":"reason text"}.
            String cancelJson = "{\"id\":\"" + index + "\",\"msg\":\"" + msg + "\"}";
            params.addBodyParameter("cancel", Base64.encodeToString(cancelJson.getBytes("utf-8"), Base64.DEFAULT));
            params.addBodyParameter("access_token", Constants.accessToken());
            params.addBodyParameter("user_token", CacheUtils.getSharePreStr(OrdersItemInfoActivity.this, userName + "USER_TOKEN"));
            params.setAsJsonContent(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (!TextUtils.isEmpty(result)) {
                    Gson gson = new Gson();
                    BaseEntity entity = gson.fromJson(result, BaseEntity.class);
                    // On success both order lists are told to refresh before this screen closes;
                    // any other code shows the server's message and stays open.
                    if (entity.getCode() == BackCode.Back_OrdersCancelUpdateCode) {
                        ToastUtil.show(entity.getMsg());
                        sendBroadcast(new Intent("Refresh_Orders_List"));
                        sendBroadcast(new Intent("Refresh_Receive_Orders_List"));
                        finish();
                    } else {
                        ToastUtil.show(entity.getMsg());
                    }
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                System.out.println("OrdersItemInfoActivity 数据请求失败！" + ex);
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Asks the server to text the customer a confirmation code for this order.
     */
    public void sendOrdersCodeUrl() {
        String sendOrdersCodeUrl = "https://www.install-service.example/api.php/App/setOrdersOkSendSMS.html";
        RequestParams params = new RequestParams(sendOrdersCodeUrl);
        String ordersId = "{\"id\":\"" + ordersID + "\"}";
        String token = Rsa.encryptByPublic(ordersId);
        params.addBodyParameter("token", token);
        params.addBodyParameter("access_token", Constants.accessToken());
        params.addBodyParameter("user_token", CacheUtils.getSharePreStr(OrdersItemInfoActivity.this, userName + "USER_TOKEN"));
        params.setAsJsonContent(true);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                System.out.println("数据请求成功：" + result);
                if (!TextUtils.isEmpty(result)) {
                    Gson gson = new Gson();
                    BaseEntity entity = gson.fromJson(result, BaseEntity.class);
                    // The countdown starts only on the success code, so after a failure the button
                    // stays usable for an immediate retry.
                    if (entity.getCode() == BackCode.Back_OrdersOkSendOkCode) {
                        ToastUtil.show("验证码已发送，如未收到验证码，请稍候点击重新发送!");
                        time.start();
                    } else {
                        ToastUtil.show("验证码发送失败，请稍候点击重新发送!");
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                System.out.println("数据请求失败！" + ex);
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * 订单测量数据
     */
    public void getOrdersLockAttributesUrl(String ordersID, final String ordersStatu) {
        // The parameter ordersID hides the field; the request sends a plain Base64 token of
        // {"oid":...} rather than an RSA one and carries no user token.
        String getOrdersLockAttributesUrl = "https://www.install-service.example/api.php/App/getOrdersLockAttributes.html";
        RequestParams params = new RequestParams(getOrdersLockAttributesUrl);
        try {
            String ordersid = "{\"oid\":\"" + ordersID + "\"}";
            params.addBodyParameter("token", Base64.encodeToString(ordersid.getBytes("utf-8"), Base64.DEFAULT));
            params.addBodyParameter("access_token", Constants.accessToken());
            params.setAsJsonContent(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                System.out.println("OrdersItemInfoActivity getOrdersLockAttributesUrl 数据请求成功：" + result);
                if (!TextUtils.isEmpty(result)) {
                    Gson gson = new Gson();
                    LockInfoEntity entity = gson.fromJson(result, LockInfoEntity.class);
                    if (entity.getCode() == 0 && entity.getData() != null) {
                        // A non-empty record id means measurements already exist, so the button
                        // offers viewing or editing instead of adding.
                        if (!TextUtils.isEmpty(entity.getData().getId())) {
                            btn_orders_lock_data.setText("查看/修改测量数据");
                        } else {
                            btn_orders_lock_data.setText("添加测量数据");
                        }
                        // The text summary is built only for status "5"; for other statuses it is
                        // hidden and editing goes through LockDataActivity.
                        if (ordersStatu.equals("5")) {
                            // Without the first side measurement nothing is written and
                            // tv_lock_data keeps whatever visibility the layout gives it.
                            if (!TextUtils.isEmpty(entity.getData().getCeDang_A())) {
                                tv_lock_data.setVisibility(View.VISIBLE);
                                StringBuilder lock_str = new StringBuilder();
                                lock_str.append("指纹锁测量数据");
                                lock_str.append("\r\n");
                                lock_str.append("A.侧挡片的长度: " + entity.getData().getCeDang_A() + "毫米,");
                                lock_str.append("\r\n");
                                lock_str.append("B.侧挡片的长度: " + entity.getData().getCeDang_B() + "毫米,");
                                lock_str.append("\r\n");
                                lock_str.append("C.门的总厚度: " + entity.getData().getMenHou_C() + "毫米,");
                                lock_str.append("\r\n");
                                // Hook and false-lock flags are parsed as integers: 1 adds the
                                // "with" wording, any other number the "without" wording, and an
                                // empty value adds nothing, leaving just the comma.
                                if (!TextUtils.isEmpty(entity.getData().getIs_hook())) {
                                    if (Integer.parseInt(entity.getData().getIs_hook()) == 1) {
                                        lock_str.append("带天地钩");
                                    } else {
                                        lock_str.append("不带天地钩");
                                    }
                                }
                                lock_str.append(",");
                                if (!TextUtils.isEmpty(entity.getData().getIs_falseLock())) {
                                    if (Integer.parseInt(entity.getData().getIs_falseLock()) == 1) {
                                        lock_str.append("带假锁");
                                    } else {
                                        lock_str.append("不带假锁");
                                    }
                                }
                                lock_str.append("\r\n");
                                lock_str.append("" + entity.getData().getDescribe());
                                tv_lock_data.setText(lock_str.toString());
                            }
                        } else {
                            tv_lock_data.setVisibility(View.GONE);
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                System.out.println("OrdersItemInfoActivity  getOrdersLockAttributesUrl 数据请求失败！" + ex);
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Submits completion with the customer code and the comma-joined photo paths; orders_code may
     * be empty only for user-paid orders.
     */
    public void setOrdersSubmitUpdate(String orders_code, String orders_submit_url) {
        String setOrdersSubmitUrl = "https://www.install-service.example/api.php/App/setOrdersSubmitUpdate.html";
        RequestParams params = new RequestParams(setOrdersSubmitUrl);
        try {
            // The customer code rides inside the encrypted token: {"id":"15","code":"1234"} for
            // order 15 with code 1234.
            String ordersId = "{\"id\":\"" + ordersID + "\",\"code\":\"" + orders_code + "\"}";
            String token = Rsa.encryptByPublic(ordersId);
            params.addBodyParameter("token", token);
            String imgUrlJson = "{\"imgUrl\":\"" + orders_submit_url + "\"}";
            // The photo list goes Base64-encoded in a field named "cancel", e.g.
            // {"imgUrl":"/a.jpg,/b.jpg"}; an empty string means no photos.
            params.addBodyParameter("cancel", Base64.encodeToString(imgUrlJson.getBytes("utf-8"), Base64.DEFAULT));
            params.addBodyParameter("access_token", Constants.accessToken());
            params.addBodyParameter("user_token", CacheUtils.getSharePreStr(OrdersItemInfoActivity.this, userName + "USER_TOKEN"));
            params.setAsJsonContent(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                System.out.println("OrdersItemInfoActivity 数据请求成功：" + result);
                if (!TextUtils.isEmpty(result)) {
                    Gson gson = new Gson();
                    BaseEntity entity = gson.fromJson(result, BaseEntity.class);
                    // On success only this row is refreshed via item_position and the screen
                    // closes; other codes show the server message and keep the input.
                    if (entity.getCode() == BackCode.Back_OrdersSubmitUpdateCode) {
                        ToastUtil.show("安装信息已提交!");
                        Intent intentSubmit = new Intent("Refresh_Orders_Item_Submit");
                        intentSubmit.putExtra("item_position", item_position);
                        sendBroadcast(intentSubmit);
                        finish();
                    } else {
                        ToastUtil.show(entity.getMsg());
                    }
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                System.out.println("OrdersItemInfoActivity 数据请求失败！" + ex);
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so no tick or finish callback touches views of a destroyed activity.
        time.cancel();
    }

    /**
     * A non-static inner class so its callbacks can reach the activity's views and orders_code
     * directly.
     */
    class TimeCount extends CountDownTimer {
        /**
         * Called once in initView with 120000 ms total and 1000 ms steps.
         */
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        /**
         * When the countdown ends the input is re-enabled and focused and the button becomes
         * clickable again with its normal look.
         */
        @Override
        public void onFinish() {// 计时完毕时触发
            orders_code_text.setEnabled(true);
            orders_code_text.requestFocus();
            orders_code_text.setHint("请输入客户验证码");
            // Refreshes the cached code so it matches the input once the wait is over.
            orders_code = orders_code_text.getText().toString().trim();
            get_order_code_button.setText("获取验证码");
            get_order_code_button.setClickable(true);
            get_order_code_button.setBackgroundResource(R.drawable.forget_pass_style);
        }

        /**
         * Each tick keeps the button disabled and shows whole seconds left; integer division drops
         * the fraction, so 119500 ms shows as 119.
         */
        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            get_order_code_button.setBackgroundResource(R.drawable.invite_doctor_get_code_normal_shape);
            get_order_code_button.setClickable(false);
            get_order_code_button.setText("重新发送(" + millisUntilFinished / 1000 + ")");
        }
    }

    /**
     * Item positions follow the array built in onClick: 0 opens the gallery and 1 the camera; any
     * other position does nothing.
     */
    public void imageChooseItem(CharSequence[] items) {
        // 创建对话框
        StringBuffer title = new StringBuffer();
        title.append("上传安装图片");
        AlertDialog imageDialog = new AlertDialog.Builder(this).setTitle(title).setIcon(android.R.drawable.btn_star)
                .setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        if (item == 0) {
                            startImagePick();
                        } else if (item == 1) {
                            startActionCamera();
                        }
                    }
                }).create();
        imageDialog.show();
    }

    /**
     * 从相册选择图片
     */
    private void startImagePick() {
        // Request code 22 marks a gallery pick for onActivityResult.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, "选择图片"), 22);
    }

    /**
     * 相机拍照
     */
    private void startActionCamera() {
        // Request code 11 marks a camera shot; the camera writes straight to the Uri from
        // getCameraTempFile, which is null when storage is not mounted.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, getCameraTempFile());
        startActivityForResult(intent, 11);
    }

    /**
     * 拍照图片的保存地址，SD卡未挂载时返回null
     */
    private Uri getCameraTempFile() {
        // Besides returning the Uri it sets protraitPath and protraitFile, which the camera branch
        // of onActivityResult relies on. The name carries a seconds timestamp, so two shots in the
        // same second share one file name.
        Uri uri = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File savedir = new File(Constants.FILE_SAVEPATH);
            if (!savedir.exists()) {
                savedir.mkdirs();
            }
            String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
            String cropFileName = "zyyg_camera_" + timeStamp + ".jpg";

            protraitPath = Constants.FILE_SAVEPATH + cropFileName;

            protraitFile = new File(protraitPath);
            uri = Uri.fromFile(protraitFile);
        } else {
            ToastUtil.show("无法保存上传的头像，请检查SD卡是否挂载!");
        }
        return uri;
    }


    /**
     * Cancelled or failed results are ignored, so backing out of the camera or picker leaves the
     * photo list unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Camera result: the photo is already at the path chosen before launch.
                case 11:
                    uploadNewPhoto();
                    break;
                case 22:
                    // Gallery result: the content Uri is resolved to a file path through
                    // ImageUtils.getPath before uploading.
                    protraitPath = ImageUtils.getPath(OrdersItemInfoActivity.this, data.getData());
                    protraitFile = new File(protraitPath);
                    uploadNewPhoto();
                    break;
            }
        }
    }

    /**
     * 上传服务器
     */
    private void uploadNewPhoto() {
        // Compression and the upload call run on a new thread; the failure toast is posted back
        // with runOnUiThread because it must be shown on the UI thread.
        new Thread() {
            @Override
            public void run() {
                // Uploads only when a path is set and the file exists, which also covers a camera
                // shot that saved nothing.
                if (!VerificationUtils.isEmpty(protraitPath) && protraitFile.exists()) {
                    // The compressed file replaces protraitFile, so sendUploadImgUrl sends the
                    // smaller copy.
                    protraitFile = ImageUtils.compressImageFile(protraitPath);
                    sendUploadImgUrl();
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.show("图像不存在，上传失败!");
                        }
                    });
                }
            }
        }.start();
    }

    /**
     * Sends protraitFile as a multipart "file" part with the access and user tokens; the reply
     * carries the stored path.
     */
    public void sendUploadImgUrl() {
        String sendUploadImgUrl = "https://www.install-service.example/api.php/App/ordersPictureUpload.html";
        RequestParams params = new RequestParams(sendUploadImgUrl);
        params.addBodyParameter("file", protraitFile);
        params.addBodyParameter("access_token", Constants.accessToken());
        params.addBodyParameter("user_token", CacheUtils.getSharePreStr(OrdersItemInfoActivity.this, userName + "USER_TOKEN"));
        params.setMultipart(true);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                System.out.println("上传安装图片 数据请求成功：" + result);
                if (!TextUtils.isEmpty(result)) {
                    Gson gson = new Gson();
                    UploadImgBean entity = gson.fromJson(result, UploadImgBean.class);
                    // A usable reply needs code 0 and a non-empty url; the path is then appended
                    // and the strip redrawn.
                    if (entity.getCode() == 0 && !TextUtils.isEmpty(entity.getUrl())) {
                        List<String> imageUrl = new ArrayList<String>();
                        imageUrl.add(entity.getUrl());
                        System.out.println("上传安装图片 数据请求成功：" + imageUrl);
                        addImageView1(imageUrl);
                    }
                } else {
                    ToastUtil.show("上传失败!");
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                System.out.println("数据请求失败！" + ex.toString());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Appends the given paths, then rebuilds the whole thumbnail strip from uploadCertificateUrl;
     * passing null only redraws, which deletion uses.
     */
    @SuppressLint("InflateParams")
    private void addImageView1(List<String> imageUrl) {
        if (imageUrl != null) {
            uploadCertificateUrl.addAll(imageUrl);
        }
        System.out.println("uploadCertificateUrl ：" + uploadCertificateUrl);
        upload_suggestion_img_view.removeAllViews();
        for (int i = 0; i < uploadCertificateUrl.size(); i++) {
            String str = uploadCertificateUrl.get(i);
            // 视图
            View lableView = listContainer.inflate(R.layout.adapter_circular_imageview_item, null);
            ImageView imageView = (ImageView) lableView.findViewById(R.id.imageview_id);
            // Stored paths are relative, so the server host is prefixed before loading the image.
            x.image().bind(imageView, "https://www.install-service.example" + str);
            // 把位置赋值给这个imageview
            imageView.setTag(i);
            // 添加点击事件
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The array is built when tapped, so preview always shows the current list,
                    // starting at the tapped thumbnail's tag.
                    String[] img = new String[uploadCertificateUrl.size()];
                    for (int i = 0; i < uploadCertificateUrl.size(); i++) {
                        img[i] = uploadCertificateUrl.get(i);
                    }
                    ImagePreviewActivity.showImagePrivew(OrdersItemInfoActivity.this, (int) (v.getTag()), img);
                }
            });
            // 图标长按事件
            imageView.setOnLongClickListener(new View.OnLongClickListener() {
                // 当图标被长按时执行该操作
                @Override
                public boolean onLongClick(View v) {
                    // The tag is the thumbnail's list position when the strip was drawn; after any
                    // delete the strip is redrawn, so tags stay in step with the list.
                    final int index = (int) (v.getTag());
                    AlertDialog.Builder alterDialog = new AlertDialog.Builder(OrdersItemInfoActivity.this);
                    alterDialog.setMessage("您确定删除该图片?");
                    alterDialog.setCancelable(false);
                    alterDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        // 点击确定时执行新的点击事件
                        public void onClick(DialogInterface dialog, int which) {
                            // Removes by position, then redraws: deleting index 1 of three paths
                            // moves the old index 2 to index 1 with a new tag.
                            uploadCertificateUrl.remove(index);
                            addImageView1(null);
                            dialog.dismiss();
                        }
                    });
                    alterDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        // 点击取消时执行的事件
                        public void onClick(DialogInterface dialog, int which) {

                            dialog.cancel();
                        }
                    });
                    alterDialog.show();
                    // Returning true consumes the long press so the tap listener does not also
                    // open the preview.
                    return true;
                }
            });
            upload_suggestion_img_view.addView(lableView);
        }
    }

    /**
     * Unlike addImageView1, a non-null list replaces the stored one instead of being appended;
     * these server images can be previewed but not deleted.
     */
    @SuppressLint("InflateParams")
    private void showOrdersInfoImg(List<String> imageUrl) {
        if (imageUrl != null) {
            orders_info_item_img_url = imageUrl;
        }
        show_orders_info_ll.removeAllViews();
        for (int i = 0; i < orders_info_item_img_url.size(); i++) {
            String str = orders_info_item_img_url.get(i);
            // 视图
            View lableView = itemImgContainer.inflate(R.layout.adapter_circular_imageview_item, null);
            ImageView imageView = (ImageView) lableView.findViewById(R.id.imageview_id);
            x.image().bind(imageView, "https://www.install-service.example" + str);
            // 把位置赋值给这个imageview
            imageView.setTag(i);
            // 添加点击事件
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String[] img = new String[orders_info_item_img_url.size()];
                    for (int i = 0; i < orders_info_item_img_url.size(); i++) {
                        img[i] = orders_info_item_img_url.get(i);
                    }
                    ImagePreviewActivity.showImagePrivew(OrdersItemInfoActivity.this, (int) (v.getTag()), img);
                }
            });
            // 图标长按事件
            imageView.setOnLongClickListener(new View.OnLongClickListener() {
                // 当图标被长按时执行该操作
                @Override
                public boolean onLongClick(View v) {

                    // Consumes the long press so no preview opens, and offers no delete for server
                    // images.
                    return true;
                }
            });
            show_orders_info_ll.addView(lableView);
        }
    }

}
