/*
 * Registers either a master or a customer account by phone number, SMS code and a password entered
 * twice. The group_id extra picks the title and is sent unchanged with the registration. A text
 * watcher enables the code button only at exactly 11 characters. A successful SMS request starts a
 * 60-second TimeCount that keeps the button disabled and shows the remaining seconds. Each click
 * re-reads all four inputs into fields that the two request methods then use. onDestroy cancels
 * the timer.
 */
package com.melsatec.myapplication.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.melsatec.myapplication.R;
import com.melsatec.myapplication.domain.BaseEntity;
import com.melsatec.myapplication.model.BackCode;
import com.melsatec.myapplication.utils.Constants;
import com.melsatec.myapplication.utils.Rsa;
import com.melsatec.myapplication.utils.TimeUtils;
import com.melsatec.myapplication.utils.ToastUtil;
import com.melsatec.myapplication.utils.VerificationUtils;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 *    师傅/用户注册类
 *
 */
public class RegisterActivity extends AppCompatActivity implements View.OnClickListener {
    private Button get_code_button;//获取验证码
    private EditText tel_text;
    private EditText code_text;
    private EditText new_password_text;
    private EditText two_password_text;
    private Button ok_btn;
    private String tel;
    private String code;
    private String new_password;
    private String two_password;
    /**
     * "1" selects the master title. Any other value, including null, selects the customer title.
     * The value is sent as given in the register body.
     */
    private String group_id;
    /**
     * Created in initView and cancelled in onDestroy. Its callbacks change get_code_button and
     * tel_text directly.
     */
    private TimeCount time;
    private ImageButton title_bar_back_btn;
    private TextView title_bar_text;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        if(getIntent()!=null){
            // group_id 为 "1" 时注册师傅，否则注册用户
            group_id =  getIntent().getStringExtra("group_id");
        }
        initView();
    }

    private void initView(){
        // 60000 ms total with a 1000 ms tick, so the label counts down in whole seconds, roughly
        // from 60 to 1.
        time = new TimeCount(60000, 1000);
        title_bar_text = (TextView) findViewById(R.id.title_bar_text);
        // Constant-first equals keeps a null group_id from throwing and sends it to the customer
        // branch.
        if("1".equals(group_id)){
            title_bar_text.setText("师傅免费注册");
        }else{
            title_bar_text.setText("用户免费注册");
        }
        title_bar_back_btn = (ImageButton) findViewById(R.id.title_bar_back_btn);
        title_bar_back_btn.setOnClickListener(this);
        tel_text = (EditText) findViewById(R.id.tel_text);
        code_text = (EditText) findViewById(R.id.code_text);
        get_code_button = (Button) findViewById(R.id.get_code_button);
        new_password_text = (EditText) findViewById(R.id.new_password_text);
        two_password_text = (EditText) findViewById(R.id.two_password_text);
        ok_btn = (Button) findViewById(R.id.ok_btn);
        get_code_button.setOnClickListener(this);
        ok_btn.setOnClickListener(this);
        // Only afterTextChanged acts. The other two callbacks are required by TextWatcher and left
        // empty.
        tel_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typing the 11th character enables the button and moves focus to the code field.
                // Deleting one character disables it again, even mid-countdown.
                if (!TextUtils.isEmpty(s) && s.length() == 11) {
                    // While the label contains "重新发送" a countdown is running. The button is left
                    // disabled then, and the next onTick or onFinish decides its state.
                    if (!get_code_button.getText().toString().contains("重新发送")) {
                        get_code_button.setBackgroundResource(R.drawable.forget_pass_style);
                        get_code_button.setClickable(true);
                    }
                    code_text.requestFocus();
                } else {
                    get_code_button.setClickable(false);
                    get_code_button.setBackgroundResource(R.drawable.invite_doctor_get_code_normal_shape);
                }
            }
        });
    }
    @Override
    public void onClick(View view) {
        // All four inputs are re-read on every click, including the back button. sendCodeUrl and
        // sendRegisterUrl read these fields rather than the views.
        tel = tel_text.getText().toString().trim();
        code = code_text.getText().toString().trim();
        new_password = new_password_text.getText().toString().trim();
        two_password = two_password_text.getText().toString().trim();
        switch (view.getId()){
            case R.id.title_bar_back_btn:
                finish();
                break;
            case R.id.get_code_button:
                // The code request needs isMobileNO to pass, a non-empty value and exactly 11
                // characters. It is sent only when TimeUtils.isFirstClick() returns true.
                if(VerificationUtils.isMobileNO(tel) && !TextUtils.isEmpty(tel) && tel.length() == 11){
                    if(TimeUtils.isFirstClick()){
                        sendCodeUrl();
                    }
                }else{
                    ToastUtil.show("请输入正确的手机号!");
                }
                break;
            case R.id.ok_btn:
                // Submission checks the phone with isMobileNO only, with no length test. It then
                // checks the code, then the passwords, and shows the first failing check's toast.
                if(VerificationUtils.isMobileNO(tel) && !TextUtils.isEmpty(tel)){
                    if(!TextUtils.isEmpty(code)){
                        if((!TextUtils.isEmpty(new_password)) && (!TextUtils.isEmpty(two_password))&& (new_password.equals(two_password))){
                            sendRegisterUrl();
                        }else{
                            // Also shown when either password is empty, not only when the two
                            // differ.
                            ToastUtil.show("俩次密码输入不一致!");
                        }
                    }else{
                        ToastUtil.show("请输入验证码!");
                    }
                }else{
                    ToastUtil.show("请输入正确的手机号!");
                }
                break;
        }
    }
    /**
     *   注册接口
     *
     */
    public void sendRegisterUrl(){
        // JSONObject escapes the values, unlike the concatenated bodies. On Android, putting a
        // null group_id removes that key instead of sending null.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("username",tel);
            // two_password is sent. The check in onClick already made it equal to new_password.
            jsonObject.put("password",two_password);
            jsonObject.put("smsCode",code);
            jsonObject.put("group_id",group_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String params_json = jsonObject.toString();
        String encrypt_params = Rsa.encryptByPublic(params_json);
        //通过RequestParams对象添加请求参数
        RequestParams params = new RequestParams("https://www.app-host.example/api.php/app/register.html");
        params.addBodyParameter("token",encrypt_params);
        params.addBodyParameter("access_token",Constants.accessToken());
        params.setAsJsonContent(true);
        //请求网络 post
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                System.out.println("注册请求成功："+result);
                if(!TextUtils.isEmpty(result)){
                    Gson gson = new Gson();
                    BaseEntity entity = gson.fromJson(result, BaseEntity.class);
                    // Only BackCode.Back_RegisterCode counts as success and closes the screen. Any
                    // other code shows a generic failure, and the server's message is not shown.
                    if(entity.getCode()==BackCode.Back_RegisterCode){
                        ToastUtil.show("注册成功,请登录!");
                        finish();
                    }else{
                        ToastUtil.show("注册失败!");
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                System.out.println("数据请求失败！"+ex);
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
     *    获取短信验证码
     *
     */
    public void sendCodeUrl(){
        // The phone was validated as an 11-character mobile number before this call, so the body
        // is {"mobile":"<11 digits>"}.
        String params_json = "{\"mobile\":\"" + tel + "\"}";
        String encrypt_params = Rsa.encryptByPublic(params_json);
        //通过RequestParams对象添加请求参数
        RequestParams params = new RequestParams("https://www.app-host.example/api.php/App/sendAppSMSSSS.html");
        params.addBodyParameter("token",encrypt_params);
        params.addBodyParameter("access_token",Constants.accessToken());
        params.setAsJsonContent(true);
        //请求网络 post
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                System.out.println("数据请求成功："+result);
                if(!TextUtils.isEmpty(result)){
                    Gson gson = new Gson();
                    BaseEntity entity = gson.fromJson(result, BaseEntity.class);
                    // The countdown starts only on BackCode.Back_SendCode. Otherwise the button
                    // stays as it was and nothing is shown.
                    if(entity.getCode()==BackCode.Back_SendCode){
                        time.start();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                System.out.println("数据请求失败！"+ex);
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
    /* 定义一个倒计时的内部类 */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // The phone is re-read and the 11-character rule re-applied, because the text may have
            // changed during the countdown while the watcher left the button alone.
            tel_text.setEnabled(true);
            tel_text.requestFocus();
            tel_text.setHint("请输入手机号");
            tel = tel_text.getText().toString().trim();
            get_code_button.setText("获取验证码");
            if (!TextUtils.isEmpty(tel) && tel.length() == 11) {
                get_code_button.setClickable(true);
                get_code_button.setBackgroundResource(R.drawable.forget_pass_style);
            } else {
                get_code_button.setClickable(false);
                get_code_button.setBackgroundResource(R.drawable.invite_doctor_get_code_normal_shape);
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Every tick forces the grey background and disables the button, overriding the
            // watcher. For example, 45300 ms remaining shows "重新发送(45)".
            get_code_button.setBackgroundResource(R.drawable.invite_doctor_get_code_normal_shape);
            get_code_button.setClickable(false);
            get_code_button.setText("重新发送(" + millisUntilFinished / 1000 + ")");
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here stops later ticks from writing to the views of the destroyed activity.
        time.cancel();
    }
}
