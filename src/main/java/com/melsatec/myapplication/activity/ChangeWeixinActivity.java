/*
 * Lets the signed-in user edit their WeChat ID, reusing the QQ screen's layout and input field.
 * initView sets this screen's title and hint, then prefills the field from the "changeWeixin"
 * extra. OK trims the input into new_weixin, and sendChangeWeixinUrl posts it under the "weixin"
 * key as Base64-wrapped JSON, with the app access token and the per-user token from preferences.
 * The activity finishes only on the set-member-info code with a non-empty message.
 */
package com.melsatec.myapplication.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.melsatec.myapplication.R;
import com.melsatec.myapplication.domain.BaseEntity;
import com.melsatec.myapplication.model.BackCode;
import com.melsatec.myapplication.utils.CacheUtils;
import com.melsatec.myapplication.utils.Constants;
import com.melsatec.myapplication.utils.ToastUtil;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ChangeWeixinActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView title_bar_text;
    private ImageButton title_bar_back_btn;
    private Button ok_btn;
    private EditText weixin_text;
    /**
     * Written in onClick and read by sendChangeWeixinUrl, so the click handler must run first.
     */
    private String new_weixin;
    /**
     * Used as the prefix of the token preference key, e.g. "u1" looks up "u1USER_TOKEN".
     */
    private String userName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shares the QQ layout; the title and hint set in initView adapt it to WeChat.
        setContentView(R.layout.activity_change_qq);
        initView();
    }

    private void initView() {
        userName = CacheUtils.getSharePreStr(this, "IS_SAVE_TEL");
        //标题栏
        title_bar_text = (TextView) findViewById(R.id.title_bar_text);
        title_bar_text.setText("修改微信号码");
        title_bar_back_btn = (ImageButton) findViewById(R.id.title_bar_back_btn);
        title_bar_back_btn.setOnClickListener(this);

        // The shared layout's qq_text view serves as the WeChat input here.
        weixin_text = (EditText) findViewById(R.id.qq_text);
        // Overrides the hint that the shared layout supplies.
        weixin_text.setHint("请输入微信号码");
        if (getIntent() != null&&!TextUtils.isEmpty(getIntent().getStringExtra("changeWeixin"))) {
            weixin_text.setText(getIntent().getStringExtra("changeWeixin"));
            // Puts the cursor after the prefilled ID.
            weixin_text.setSelection(weixin_text.getText().length());
        }
        ok_btn = (Button) findViewById(R.id.ok_btn);
        ok_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ok_btn:
                new_weixin = weixin_text.getText().toString().trim();
                // Input that is empty after trimming gets a toast, and no request is made.
                if (!TextUtils.isEmpty(new_weixin)) {
                    sendChangeWeixinUrl();
                } else {
                    ToastUtil.show("请输入微信号码!");
                }
                break;
            case R.id.title_bar_back_btn:
                finish();
                break;
        }
    }

    public void sendChangeWeixinUrl() {
        String url = "https://www.app-server.example/api.php/App/setMemberInfomation.html";
        final RequestParams params = new RequestParams(url); // 请求路径

        //体的内容
        try {
            // JSONObject.quote escapes and quotes the ID, e.g. wx_1 becomes {"weixin":"wx_1"}.
            String jsonType = "{\"weixin\":"+JSONObject.quote(new_weixin)+"}";
            // With DEFAULT the Base64 text is line-wrapped and ends in a newline.
            String jsonString = android.util.Base64.encodeToString(jsonType.getBytes("utf-8"), android.util.Base64.DEFAULT);
            params.addBodyParameter("token", jsonString);
            params.addBodyParameter("access_token", Constants.accessToken());
            params.addBodyParameter("user_token", CacheUtils.getSharePreStr(ChangeWeixinActivity.this,userName+ "USER_TOKEN"));
            // Makes xUtils send these body parameters as one JSON object.
            params.setAsJsonContent(true);
        } catch (UnsupportedEncodingException e) {
            // Required only because getBytes with a charset name declares the checked exception.
            e.printStackTrace();
        }

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                System.out.println("数据请求成功："+result);
                if(!TextUtils.isEmpty(result)){
                    Gson gson = new Gson();
                    BaseEntity baseResultEntity = gson.fromJson(result, BaseEntity.class);
                    // Replies with any other code, or that Gson parses to null, leave the screen
                    // open.
                    if(baseResultEntity!=null&&baseResultEntity.getCode()==BackCode.Back_SetMemberInfoCode){ //修改微信号码成功
                        // The message has to be non-empty for the toast and finish to happen, even
                        // when the code matches.
                        if(!TextUtils.isEmpty(baseResultEntity.getMsg())){
                            ToastUtil.show(baseResultEntity.getMsg());
                            finish();
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Only logged, with no toast; the user can retry from the same screen.
                System.out.println("数据请求失败！"+ex.toString());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
