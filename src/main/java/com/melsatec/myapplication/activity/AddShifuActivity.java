/*
 * Collects a name, phone, login password, install types and install areas for a "shifu"
 * sub-account and posts them to a remote API. onClick reads every input box and then dispatches on
 * the clicked view. The type button fetches the type list from the server before showing a
 * multi-choice dialog, and the area button loads areas for the province and city cached under the
 * current user's key. Both dialogs store the chosen items as comma-terminated strings in fields,
 * which submission checks in order and then sends as RSA-encrypted JSON. If the server says the
 * phone is already registered, the code field appears, and an SMS code must be fetched through
 * sendCodeUrl, which starts a 60-second countdown that onDestroy cancels.
 */
package com.melsatec.myapplication.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melsatec.myapplication.R;
import com.melsatec.myapplication.application;
import com.melsatec.myapplication.city.AddressDtailsEntity;
import com.melsatec.myapplication.city.CityUtils;
import com.melsatec.myapplication.domain.BaseEntity;
import com.melsatec.myapplication.domain.OrdersTypeEntity;
import com.melsatec.myapplication.model.BackCode;
import com.melsatec.myapplication.utils.CacheUtils;
import com.melsatec.myapplication.utils.Constants;
import com.melsatec.myapplication.utils.Rsa;
import com.melsatec.myapplication.utils.ToastUtil;
import com.melsatec.myapplication.utils.VerificationUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * @Package com.melsatec.myapplication.activity
 * @Description: 添加师傅
 */

public class AddShifuActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView title_bar_text;
    private ImageButton title_bar_back_btn;
    /**
     * The four input strings are snapshots refreshed at the start of every onClick, so
     * setAddShiFu, sendCodeUrl and TimeCount see the text as it was at the last click, not the
     * live text.
     */
    private String shifu_name = "";
    private String shifu_tel = "";
    private String password = "";
    private String code = "";
    private EditText add_shifu_name_et;
    private EditText add_shifu_tel_et;
    private EditText add_shifu_password_et;
    private EditText shifu_code_text;
    private Button add_shifu_type_btn;
    private Button add_shifu_address_btn;
    private Button add_shifu_btn;
    /**
     * Countdown that keeps the get-code button disabled after a code is sent; it is created in
     * initView and cancelled in onDestroy.
     */
    private TimeCount time;
    /**
     * Check state for the area dialog, indexed in parallel with areaEntity; a new all-false array
     * is made each time the dialog opens.
     */
    private boolean[] flags;
    private boolean[] flags_type;
    /**
     * Selections are kept as comma-terminated lists, e.g. names "A,B," and ids "3,7,"; the
     * trailing comma is stripped with substring before display or upload, so each consumer assumes
     * a non-empty value.
     */
    private String show_select_type = "";
    private String show_select_type_id = "";
    private String show_select_area = "";
    private String show_select_area_code = "";
    private RelativeLayout shifu_code_layout;
    private Button get_shifu_code_button;
    /**
     * Area list the area dialog indexes into; it is replaced each time the area button is pressed.
     */
    private List<AddressDtailsEntity.ProvinceEntity.AreaEntity> areaEntity;
    /**
     * Cached value of the "IS_SAVE_TEL" preference, used as a prefix for per-user preference keys
     * such as SELECT_PROVINCE and USER_TOKEN.
     */
    private String userName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_shifu);
        initView();
    }

    private void initView() {
        //获取验证码的时间显示
        time = new TimeCount(60000, 1000);
        userName = CacheUtils.getSharePreStr(this, "IS_SAVE_TEL");
        title_bar_text = (TextView) findViewById(R.id.title_bar_text);
        title_bar_text.setText("添加师傅");
        title_bar_back_btn = (ImageButton) findViewById(R.id.title_bar_back_btn);
        title_bar_back_btn.setOnClickListener(this);
        add_shifu_name_et = (EditText) findViewById(R.id.add_shifu_name_et);
        add_shifu_tel_et = (EditText) findViewById(R.id.add_shifu_tel_et);
        add_shifu_password_et = (EditText) findViewById(R.id.add_shifu_password_et);
        add_shifu_type_btn = (Button) findViewById(R.id.add_shifu_type_btn);
        add_shifu_type_btn.setOnClickListener(this);
        add_shifu_address_btn = (Button) findViewById(R.id.add_shifu_address_btn);
        add_shifu_address_btn.setOnClickListener(this);
        add_shifu_btn = (Button) findViewById(R.id.add_shifu_btn);
        add_shifu_btn.setOnClickListener(this);
        shifu_code_layout = (RelativeLayout) findViewById(R.id.shifu_code_layout);
        shifu_code_text = (EditText) findViewById(R.id.shifu_code_text);
        get_shifu_code_button = (Button) findViewById(R.id.get_shifu_code_button);
        get_shifu_code_button.setOnClickListener(this);
    }

    /**
     * Reading all four boxes before the switch means every branch, including the code request and
     * the final submit, works with the current input.
     */
    @Override
    public void onClick(View v) {
        //获取输入框的值
        shifu_name = add_shifu_name_et.getText().toString().trim();
        shifu_tel = add_shifu_tel_et.getText().toString().trim();
        password = add_shifu_password_et.getText().toString().trim();
        code = shifu_code_text.getText().toString().trim();
        switch (v.getId()) {
            case R.id.title_bar_back_btn:
                finish();
                break;
            case R.id.add_shifu_type_btn:
                //安装类型选择
                getOrdersType();
                break;
            case R.id.add_shifu_address_btn:
                //多选区域
                String province = CacheUtils.getSharePreStr(this, userName + "SELECT_PROVINCE");
                String city = CacheUtils.getSharePreStr(this, userName + "SELECT_CITY");
                areaEntity = CityUtils.getAreaValue(this, province, city);
                // When no areas are found for that region, no dialog is shown and the button does
                // nothing.
                if (areaEntity != null && !areaEntity.isEmpty()) {
                    String[] nameStr = new String[areaEntity.size()];
                    for (int i = 0; i < areaEntity.size(); i++) {
                        nameStr[i] = areaEntity.get(i).name;
                    }
                    // The dialog opens with nothing ticked, but show_select_area keeps its
                    // previous value until an item is toggled, so pressing OK without touching
                    // anything keeps the earlier choice.
                    flags = new boolean[nameStr.length];
                    //取消时恢复为打开前的选择
                    final String old_area = show_select_area, old_area_code = show_select_area_code;
                    AlertDialog.Builder alterDialog_area = new AlertDialog.Builder(AddShifuActivity.this);
                    alterDialog_area.setTitle("选择可安装区域");
                    // Back and outside taps cannot dismiss the dialog, so it closes only through
                    // the two buttons and cancel's restore always runs.
                    alterDialog_area.setCancelable(false);
                    alterDialog_area.setMultiChoiceItems(nameStr, flags, new DialogInterface.OnMultiChoiceClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                            flags[which] = isChecked;
                            String result = "";
                            String result_code = "";
                            for (int i = 0; i < flags.length; i++) {
                                if (flags[i] == true) {
                                    result += areaEntity.get(i).name + ",";
                                    result_code += areaEntity.get(i).code + ",";
                                }
                            }
                            show_select_area = result;
                            show_select_area_code = result_code;
                        }
                    });
                    // Null listeners here, with the real ones set in onShow on the button views,
                    // keep the dialog from closing on its own, so OK can refuse an empty selection
                    // and stay open.
                    alterDialog_area.setPositiveButton("确定", null);
                    alterDialog_area.setNegativeButton("取消", null);
                    final AlertDialog myDialog = alterDialog_area.create();
                    myDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialog) {
                            Button positionButton = myDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                            Button negativeButton = myDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                            positionButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The only rule OK checks for areas is that something is
                                    // selected; the substring drops the trailing comma for the
                                    // toast and button label.
                                    if (!TextUtils.isEmpty(show_select_area)) {

                                        ToastUtil.show("您选择了:" + show_select_area.substring(0, show_select_area.length() - 1));
                                        add_shifu_address_btn.setText(show_select_area.substring(0, show_select_area.length() - 1));
                                        myDialog.dismiss();
                                    } else {
                                        ToastUtil.show("最多可选择三个安装区域，请重新选择!");
                                    }
                                }
                            });
                            negativeButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    show_select_area = old_area;
                                    show_select_area_code = old_area_code;
                                    myDialog.cancel();
                                }
                            });
                        }
                    });
                    myDialog.show();
                }

                break;
            case R.id.get_shifu_code_button:
                //获取验证码
                if (VerificationUtils.isMobileNO(shifu_tel) && !TextUtils.isEmpty(shifu_tel) && shifu_tel.length() == 11) {
                    sendCodeUrl();
                } else {
                    ToastUtil.show("请输入正确的手机号!");

                }
                break;

            case R.id.add_shifu_btn:
                //验证完成之后，开始添加师傅
                if (!TextUtils.isEmpty(shifu_name)) {
                    if (!TextUtils.isEmpty(shifu_tel)) {
                        if (!TextUtils.isEmpty(password)) {
                            if (!TextUtils.isEmpty(show_select_type_id)) {
                                if (!TextUtils.isEmpty(show_select_area_code)) {
                                    setAddShiFu(shifu_name, shifu_tel, password);
                                } else {
                                    ToastUtil.show("请选择安装区域!");
                                }
                            } else {
                                ToastUtil.show("请选择安装类型!");
                            }
                        } else {
                            ToastUtil.show("请设置师傅登录密码!");
                        }
                    } else {
                        ToastUtil.show("请输入师傅电话!");
                    }

                } else {
                    ToastUtil.show("请输入师傅姓名!");
                }
                break;
        }
    }

    /**
     * 完成添加师傅操作
     */
    public void setAddShiFu(String shifu_name, String shifu_tel, String password) {
        RequestParams params = new RequestParams("https://www.service.example/api.php/App/setUsersSubAccount.html");
        try {
            // 用 JsonObject 构建，保证输入中的引号等字符被正确转义
            JsonObject add_shifu_json = new JsonObject();
            add_shifu_json.addProperty("nickname", shifu_name);
            add_shifu_json.addProperty("username", shifu_tel);
            // substring(0, length - 1) throws on an empty string, so callers must make sure both
            // lists are non-empty, as onClick does before calling.
            add_shifu_json.addProperty("setupArea", show_select_area_code.substring(0, show_select_area_code.length() - 1));
            add_shifu_json.addProperty("setupType", show_select_type_id.substring(0, show_select_type_id.length() - 1));
            // On a first attempt this is usually empty; it carries a value once the code layout
            // has been shown and the user fetched and entered a code.
            add_shifu_json.addProperty("smsCode", code);
            add_shifu_json.addProperty("password", password);
            String add_shifu_str = add_shifu_json.toString();
            params.addBodyParameter("token", Rsa.encryptByPublic(add_shifu_str));
            params.addBodyParameter("access_token", Constants.accessToken());
            params.addBodyParameter("user_token", CacheUtils.getSharePreStr(AddShifuActivity.this, userName + "USER_TOKEN"));
            params.setAsJsonContent(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {

                System.out.println("AddShifuActivity 数据请求成功：" + result);
                if (!TextUtils.isEmpty(result)) {
                    Gson gson = new Gson();
                    BaseEntity baseEntity = gson.fromJson(result, BaseEntity.class);
                    if (baseEntity != null) {
                        // Success hides the code field and closes the screen. "Already registered"
                        // reveals and focuses the code field, so the user fetches a code and
                        // presses submit again, which now sends smsCode. Any other code shows
                        // nothing.
                        if (baseEntity.getCode() == BackCode.Back_SetUsersSubAccountCode) {
                            ToastUtil.showLong("师傅添加成功!");
                            shifu_code_layout.setVisibility(View.GONE);
                            finish();

                        } else if (baseEntity.getCode() == BackCode.Back_SetUsersYesCode) {
                            ToastUtil.showLong("该师傅已注册，需获取验证码进行验证!");
                            shifu_code_layout.setVisibility(View.VISIBLE);
                            shifu_code_text.requestFocus();
                        } else if (baseEntity.getCode() == BackCode.Back_SetUsersNoCode) {
                            ToastUtil.showLong("该师傅注册失败!");
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                System.out.println("数据请求失败！" + ex.toString());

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
     * 获取师傅的安装类型
     */
    public void getOrdersType() {
        RequestParams params = new RequestParams("https://www.service.example/api.php/App/getOrdersType.html");
        params.addBodyParameter("access_token", Constants.accessToken());
        params.setAsJsonContent(true);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                System.out.println("数据请求成功：" + result);
                if (!TextUtils.isEmpty(result)) {
                    Gson gson = new Gson();
                    OrdersTypeEntity ordersTypeEntity = gson.fromJson(result, OrdersTypeEntity.class);
                    if (ordersTypeEntity != null && ordersTypeEntity.getCode() == 0) {
                        if (ordersTypeEntity != null && ordersTypeEntity.getData() != null && !ordersTypeEntity.getData().isEmpty()) {
                            final List<OrdersTypeEntity.OrdersTypeBean> items_type = ordersTypeEntity.getData();
                            String[] nameStr = new String[items_type.size()];
                            for (int i = 0; i < items_type.size(); i++) {
                                nameStr[i] = items_type.get(i).getName();
                            }
                            // As with areas, the check array starts all false on each opening
                            // while show_select_type keeps its last value until an item is
                            // toggled.
                            flags_type = new boolean[items_type.size()];
                            //取消时恢复为打开前的选择
                            final String old_type = show_select_type, old_type_id = show_select_type_id;
                            AlertDialog.Builder alterDialog_type = new AlertDialog.Builder(AddShifuActivity.this);
                            alterDialog_type.setTitle("选择安装类别");
                            alterDialog_type.setCancelable(false);
                            alterDialog_type.setMultiChoiceItems(nameStr, flags_type, new DialogInterface.OnMultiChoiceClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                                    flags_type[which] = isChecked;
                                    String result = "";
                                    String result_id = "";
                                    // Rebuilds names and ids from flags_type in list order, the
                                    // same way the area dialog does.
                                    for (int i = 0; i < flags_type.length; i++) {
                                        if (flags_type[i] == true) {
                                            result += items_type.get(i).getName() + ",";
                                            result_id += items_type.get(i).getId() + ",";
                                        }
                                    }
                                    show_select_type = result;
                                    show_select_type_id = result_id;
                                }
                            });
                            alterDialog_type.setPositiveButton("确定", null);
                            alterDialog_type.setNegativeButton("取消", null);
                            final AlertDialog myDialog = alterDialog_type.create();
                            myDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                                @Override
                                public void onShow(DialogInterface dialog) {
                                    Button positionButton = myDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                                    Button negativeButton = myDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                                    positionButton.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // The count comes from split(","), which drops the
                                            // trailing empty piece, so "A,B," counts as 2; it must
                                            // not exceed the configured limit parsed as an int.
                                            // With a limit of 6, seven picks show the toast and
                                            // leave the dialog open.
                                            if (!TextUtils.isEmpty(show_select_type) && (show_select_type.split(",").length) <= Integer.parseInt(application.getConfigSetupTypeNumber())) {

                                                ToastUtil.show("您选择了:" + show_select_type.substring(0, show_select_type.length() - 1));
                                                add_shifu_type_btn.setText(show_select_type.substring(0, show_select_type.length() - 1));
                                                myDialog.dismiss();
                                            } else {
                                                ToastUtil.show("最多可选择六个安装类型，请重新选择!");
                                            }
                                        }
                                    });
                                    negativeButton.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Cancel restores the names and ids captured before
                                            // the dialog opened, discarding every toggle made in
                                            // it.
                                            show_select_type = old_type;
                                            show_select_type_id = old_type_id;
                                            myDialog.cancel();
                                        }
                                    });
                                }
                            });
                            myDialog.show();
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                System.out.println("数据请求失败！" + ex.toString());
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
     * 页面验证码的逻辑开始
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // When the countdown ends, the button becomes clickable again only if shifu_tel, as
            // read at the last click, is 11 characters; otherwise it stays disabled with the
            // inactive background.
            get_shifu_code_button.setText("获取验证码");
            if (!TextUtils.isEmpty(shifu_tel) && shifu_tel.length() == 11) {
                get_shifu_code_button.setClickable(true);
                get_shifu_code_button.setBackgroundResource(R.drawable.forget_pass_style);
            } else {
                get_shifu_code_button.setClickable(false);
                get_shifu_code_button.setBackgroundResource(R.drawable.invite_doctor_get_code_normal_shape);
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Each tick keeps the button disabled and shows the remaining whole seconds.
            get_shifu_code_button.setBackgroundResource(R.drawable.invite_doctor_get_code_normal_shape);
            get_shifu_code_button.setClickable(false);
            get_shifu_code_button.setText("重新发送(" + millisUntilFinished / 1000 + ")");
        }
    }

    /**
     * 获取验证码的数据请求
     */
    public void sendCodeUrl() {
        RequestParams params = new RequestParams("https://www.service.example/api.php/App/sendAppSMSSSS.html");
        String sendShifu = "{\"mobile\":\"" + shifu_tel + "\"}";
        params.addBodyParameter("token", Rsa.encryptByPublic(sendShifu));
        params.addBodyParameter("access_token", Constants.accessToken());
        params.setAsJsonContent(true);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                System.out.println("数据请求成功：" + result);
                if (!TextUtils.isEmpty(result)) {
                    Gson gson = new Gson();
                    BaseEntity baseEntity = gson.fromJson(result, BaseEntity.class);
                    if (baseEntity.getCode() == BackCode.Back_SendCode) {

                        ToastUtil.showLong("已将验证码发送给:" + shifu_name + "," + shifu_tel);
                        // The countdown starts only after the server confirms the code was sent,
                        // so a failed send never locks the button.
                        time.start();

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
     * 页面销毁
     */
    @Override
    protected void onDestroy() {
        // Cancelling the timer stops further onTick and onFinish calls from touching the button
        // after the screen is destroyed.
        super.onDestroy();
        time.cancel();
    }
}
