/*
 * Shows device details read from a scanned QR code, lets the user edit them, and posts them to a
 * server to register the device. onCreate reads the cached phone number into userName, initView
 * binds the views, and then parseIntent fills the edit fields from the "result" extra, which Gson
 * parses into a DevicesInfoBean. When the add button is clicked, onClick copies the trimmed field
 * texts into instance fields. addDeciceUrl then builds a JSON string from those fields, passes it
 * through Rsa.encryptByPublic, and posts the returned string as the token. A positive integer
 * reply broadcasts Refresh_Device_List and closes the screen.
 */
package com.tallalix.zxing.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.melsatec.myapplication.R;
import com.melsatec.myapplication.domain.DevicesInfoBean;
import com.melsatec.myapplication.utils.CacheUtils;
import com.melsatec.myapplication.utils.Rsa;
import com.melsatec.myapplication.utils.ToastUtil;
import com.google.gson.Gson;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ResultActivity extends Activity implements View.OnClickListener {

    private Context mContext;
    /**
     * Stays empty when the activity is started without extras.
     */
    private String qrcodeResult = "";
    // UI控件
    private TextView title_bar_text;
    private ImageButton title_bar_scan_img, title_bar_back_btn;
    private Button add_device_btn;
    private EditText device_name_text, device_model_text, device_suid_text, device_suser_text, device_spwd_text, device_duid_text;
    // 设备信息
    private String device_name, device_model, device_suid, device_suser, device_spwd, device_duid, tel;
    private String userName, mUserName;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zxing_result);
        mContext = ResultActivity.this;
        //获取手机号码
        userName = CacheUtils.getSharePreStr(this, "IS_SAVE_TEL");
        initView();
    }

    /**
     * 初始化UI控件
     */
    private void initView() {
        title_bar_text = (TextView)findViewById(R.id.title_bar_text);
        title_bar_text.setText("添加设备");

        title_bar_back_btn = (ImageButton)findViewById(R.id.title_bar_back_btn);
        title_bar_back_btn.setOnClickListener(this);

        title_bar_scan_img = (ImageButton)findViewById(R.id.title_bar_scan_img);
        title_bar_scan_img.setOnClickListener(this);
        title_bar_scan_img.setVisibility(View.VISIBLE);

        add_device_btn = (Button)findViewById(R.id.add_device_btn); // 添加按钮
        add_device_btn.setOnClickListener(this);


        device_name_text = (EditText)findViewById(R.id.device_name_text); // 设备名称
        device_model_text = (EditText)findViewById(R.id.device_model_text); // 设备型号
        device_suid_text = (EditText)findViewById(R.id.device_suid_text); // 模块ID
        device_suser_text = (EditText)findViewById(R.id.device_suser_text); // 模块用户
        device_spwd_text = (EditText)findViewById(R.id.device_spwd_text); // 模块密码
        device_duid_text = (EditText)findViewById(R.id.device_duid_text); // 设备ID

        // Runs last because it writes into the EditTexts found above, which would still be null
        // before findViewById.
        parseIntent();
    }

    /**
     * 获取CaptureActivity携带的参数
     */
    private void parseIntent() {
        Bundle extras = getIntent().getExtras();
        // Without extras nothing is filled and no toast appears; only an empty or missing "result"
        // shows the failure toast.
        if (extras != null) {
            qrcodeResult = extras.getString("result"); // 二维码扫描结果
            Log.e("ResultActivity", "二维码扫描结果：" + qrcodeResult);
            if (!TextUtils.isEmpty(qrcodeResult)) {
                try {
                    Gson gson = new Gson();
                    // Gson maps matching JSON keys onto the bean; text that is not valid JSON
                    // throws, is caught below, and leaves the fields blank for manual entry.
                    DevicesInfoBean devicesInfo = gson.fromJson(qrcodeResult, DevicesInfoBean.class);
                    if (devicesInfo != null) {
                        device_name_text.setText(devicesInfo.getName());
                        device_model_text.setText(devicesInfo.getDevice_model());
                        device_suid_text.setText(devicesInfo.getDevice_suid());
                        device_suser_text.setText(devicesInfo.getDevice_suser());
                        device_spwd_text.setText(devicesInfo.getDevice_spwd());
                        device_duid_text.setText(devicesInfo.getDevice_duid());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                ToastUtil.show("扫描失败!");
            }
        }
    }

    @Override
    public void onClick(View v) {
        // 获取控件内容
        device_name = device_name_text.getText().toString().trim();
        device_model = device_model_text.getText().toString().trim();
        device_suid = device_suid_text.getText().toString().trim();
        device_suser = device_suser_text.getText().toString().trim();
        device_spwd = device_spwd_text.getText().toString().trim();
        device_duid = device_duid_text.getText().toString().trim();
        switch (v.getId()) { // 跳转
            case R.id.title_bar_back_btn: // 返回
                finish();
                break;
            case R.id.title_bar_scan_img: // 扫描二维码
                Intent intent_scan = new Intent(ResultActivity.this, CaptureActivity.class);
                startActivity(intent_scan);
                // Closes this screen after launching the scanner, so it does not stay on the back
                // stack beneath it.
                finish();
                break;
            case R.id.add_device_btn: // 添加设备
                addDeciceUrl();
                break;
            default:
                break;
        }
    }

    /**
     * 转义JSON字符串值中的特殊字符，null 按 "null" 输出
     */
    private static String escapeJson(String value) {
        // A null input becomes the bare word null; the caller wraps it in quotes, so a null
        // userName is sent as the string "null".
        if (value == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            // Quote and backslash get a backslash prefix, so a"b becomes a\"b.
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * 添加设备Url
     */
    public void addDeciceUrl() {
        RequestParams params = new RequestParams("https://www.device-portal.example/api.php/index/appAddDevice.html");
        // Every value is escaped, so quotes or line breaks typed into a field cannot end a string
        // early and break the JSON structure.
        String deviceJson = "{\"user\":\"" + escapeJson(userName) + "\",\"name\":\"" + escapeJson(device_name) + "\",\"device_model\":\"" + escapeJson(device_model) + "\",\"device_suid\":\"" + escapeJson(device_suid) + "\",\"device_suser\":\"" + escapeJson(device_suser) +
                "\",\"device_spwd\":\"" + escapeJson(device_spwd) +  "\",\"device_duid\":\"" + escapeJson(device_duid) + "\"}";
        // The device JSON is sent only inside this token; no field is added to the request on its
        // own.
        String token = Rsa.encryptByPublic(deviceJson);
        params.addBodyParameter("token", token);
        params.setAsJsonContent(true);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                System.out.println("数据请求成功："+s);
                // The reply body is read as a bare integer; a value above zero counts as success,
                // while zero or below shows the failure toast.
                int id = Integer.parseInt(s);
                if (id > 0) {
                    ToastUtil.show("添加成功!");
                    // Sent before finish so that any receiver registered for Refresh_Device_List
                    // can reload its device list.
                    Intent intent_refresh = new Intent("Refresh_Device_List");
                    sendBroadcast(intent_refresh);
                    finish();
                } else {
                    ToastUtil.show("添加失败!");
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                System.out.println("数据请求失败！"+throwable);
                // Network or server errors give the same toast as a non-positive reply.
                ToastUtil.show("添加失败!");
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

}
