/*
 * Edits an existing device: it opens the add-device layout, hides the scan button, and fills the
 * six fields from intent extras, keeping device_id only in a field. Any click first reads and
 * trims all six fields. The update button then checks them in order, and when all are filled and
 * device_id is present, it sends an RSA-encrypted JSON token to the edit endpoint. A positive
 * integer reply shows success, broadcasts Refresh_Device_List and closes the activity.
 */
package com.melsatec.myapplication.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.melsatec.myapplication.R;
import com.melsatec.myapplication.utils.CacheUtils;
import com.melsatec.myapplication.utils.Rsa;
import com.melsatec.myapplication.utils.ToastUtil;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * @Title: 编辑设备
 */
public class UpdateDeviceActivity extends AppCompatActivity implements View.OnClickListener {
    //返回
    private ImageButton title_bar_back_btn;
    //页面标题
    private TextView title_bar_text;
    //扫一扫
    private ImageButton title_bar_scan_img;
    //设备名称
    private EditText device_name_text;
    //设备型号
    private EditText device_model_text;
    //摄像头UID
    private EditText device_suid_text;
    //摄像头账号
    private EditText device_suser_text;
    //摄像头密码
    private EditText device_spwd_text;
    //控制器编码
    private EditText device_duid_text;
    //编辑按钮
    private Button update_device_btn;


    /**
     * Identifies the device on the server. It comes from the device_id extra and is never shown;
     * without it, the update button validates the fields but sends nothing.
     */
    private String device_id;
    //设备名称
    private String device_name;
    //设备型号
    private String device_model;
    //摄像头UID
    private String device_suid;
    //摄像头账号
    private String device_suser;
    //摄像头密码
    private String device_spwd;
    //控制器编码
    private String device_duid;
    private Integer tag;
    /**
     * Account key from shared preferences under IS_SAVE_TEL, sent as the user value in the token.
     */
    private String userName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shares the add-device layout; the title text and the hidden scan button turn it into the
        // edit screen.
        setContentView(R.layout.activity_add_device);

        userName = CacheUtils.getSharePreStr(this, "IS_SAVE_TEL");
        initView();
    }

    private void initView() {
        title_bar_text = (TextView)findViewById (R.id.title_bar_text);
        title_bar_text.setText("编辑设备");

        title_bar_back_btn = (ImageButton)findViewById (R.id.title_bar_back_btn);
        title_bar_back_btn.setOnClickListener(this);
        //隐藏掉扫一扫按钮
        title_bar_scan_img = (ImageButton)findViewById (R.id.title_bar_scan_img);
        title_bar_scan_img.setOnClickListener(this);
        title_bar_scan_img.setVisibility(View.GONE);

        device_name_text = (EditText)findViewById(R.id.device_name_text);
        device_model_text = (EditText)findViewById(R.id.device_model_text);
        device_suid_text = (EditText)findViewById(R.id.device_suid_text);
        device_suser_text = (EditText)findViewById(R.id.device_suser_text);
        device_spwd_text = (EditText)findViewById(R.id.device_spwd_text);
        device_duid_text = (EditText)findViewById(R.id.device_duid_text);

        update_device_btn = (Button)findViewById(R.id.update_device_btn);
        update_device_btn.setOnClickListener(this);

        // Each field is prefilled from the extra with the matching name, so callers must pass
        // these same keys.
        if(getIntent()!=null){
            device_id =  getIntent().getStringExtra("device_id");
            device_name_text.setText(getIntent().getStringExtra("device_name"));

            device_model_text.setText(getIntent().getStringExtra("device_model"));

            device_suid_text.setText(getIntent().getStringExtra("device_suid"));

            device_suser_text.setText(getIntent().getStringExtra("device_suser"));

            device_spwd_text.setText(getIntent().getStringExtra("device_spwd"));

            device_duid_text.setText(getIntent().getStringExtra("device_duid"));


        }

    }

    @Override
    public void onClick(View v) {
        // All fields are read on every click, including the back button, before the switch decides
        // what to do.
        device_name =  device_name_text.getText().toString().trim();
        device_model =  device_model_text.getText().toString().trim();
        device_suid =  device_suid_text.getText().toString().trim();
        device_suser = device_suser_text.getText().toString().trim();
        device_spwd =  device_spwd_text.getText().toString().trim();
        device_duid =  device_duid_text.getText().toString().trim();
        switch (v.getId()){
            case R.id.title_bar_back_btn://返回
                finish();
                break;
            case R.id.update_device_btn://编辑
                // Checks follow form order and stop at the first empty trimmed field with one
                // toast; for example, a blank model with a filled name shows only the model
                // message.
                if (TextUtils.isEmpty(device_name)) {
                    ToastUtil.show("请输入设备名称!");
                    return;
                }
                if (TextUtils.isEmpty(device_model)) {
                    ToastUtil.show("请输入设备型号!");
                    return;
                }
                if (TextUtils.isEmpty(device_suid)) {
                    ToastUtil.show("请输入摄像头UID!");
                    return;
                }
                if (TextUtils.isEmpty(device_suser)) {
                    ToastUtil.show("请输入摄像头账号!");
                    return;
                }
                if (TextUtils.isEmpty(device_spwd)) {
                    ToastUtil.show("请输入摄像头密码!");
                    return;
                }
                if (TextUtils.isEmpty(device_duid)) {
                    ToastUtil.show("请输入控制器编码!");
                    return;
                }
                // A missing or empty device_id skips the request with no message.
                if(!TextUtils.isEmpty(device_id)){
                    updateDeciceUrl();
                }
                break;
        }
    }


    //修改设备网络请求
    public void updateDeciceUrl(){
        String url = "https://www.service-host.example/api.php/index/appEditDevice.html";
        RequestParams params = new RequestParams(url);
        // Every value goes through escapeJson before being placed inside quotes, so a quote or
        // backslash typed into a field stays part of its string. A null userName or device_id
        // becomes the text null through string concatenation.
        String token = Rsa.encryptByPublic("{\"user\":\""+escapeJson(userName)+"\",\"deviceId\":\""+escapeJson(device_id)+"\",\"name\":\""+escapeJson(device_name)+"\",\"device_model\":\""+escapeJson(device_model)+"\",\"device_suid\":\""+escapeJson(device_suid)+"\",\"device_suser\":\""+escapeJson(device_suser)+"\",\"device_spwd\":\""+escapeJson(device_spwd)+"\",\"device_duid\":\""+escapeJson(device_duid)+"\"}");
        params.addBodyParameter("token", token);
        // The single token parameter is sent as JSON content rather than as a form body.
        params.setAsJsonContent(true);
        x.http().post(params,new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                System.out.println("数据请求成功：" + result);
                // The reply must be a plain integer. Above zero counts as success, zero or less
                // shows the failure toast, and non-numeric text makes Integer.parseInt throw.
                if(Integer.parseInt(result) >0){
                    ToastUtil.show("设备修改成功!");
                    // Any receiver registered for this exact action string is told to refresh its
                    // device list.
                    sendBroadcast(new Intent("Refresh_Device_List"));
                    finish();
                }else{
                    ToastUtil.show("设备修改失败!");
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                System.out.println("数据请求失败！" + ex);
                // Network errors get the same failure toast as a rejected edit, and the screen
                // stays open.
                ToastUtil.show("设备修改失败!");
            }


            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    //转义JSON字符串值中的反斜杠和引号
    private static String escapeJson(String value) {
        // A null value is returned as null rather than escaped.
        if (value == null) {
            return null;
        }
        // Backslashes are doubled before quotes are escaped, because the other order would double
        // the backslash just added before each quote. For example, a"b becomes a\"b and c\d
        // becomes c\\d.
        return value.replace("\\", "\\\\").replace("\"", "\\\"");
    }

}
