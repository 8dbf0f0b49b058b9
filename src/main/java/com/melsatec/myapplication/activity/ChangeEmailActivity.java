/*
 * Lets the user edit the account email and save it to the member-update endpoint. initView binds
 * the views and pre-fills the input from the changeEmail intent extra. The confirm button trims
 * the text and, when it is non-empty, sendChangeEmailUrl posts it as a one-key JSON object,
 * Base64-encoded, in the token parameter. Only emptiness is checked before sending, and the screen
 * closes only on the success code with a non-empty message.
 */
package com.melsatec.myapplication.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Base64;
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
import java.util.Collections;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class ChangeEmailActivity extends AppCompatActivity implements View.OnClickListener{

    private String userName;
    private TextView title_bar_text;
    private ImageButton title_bar_back_btn;
    private EditText email_text;
    private Button ok_btn;

    private String new_email;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_email);

        initView();
    }

    private void initView() {
        // The cached phone number is kept only to build the user-token cache key; for example,
        // 12345 gives 12345USER_TOKEN.
        userName = CacheUtils.getSharePreStr(this, "IS_SAVE_TEL");
        title_bar_text = (TextView) findViewById(R.id.title_bar_text);
        title_bar_text.setText("修改邮箱地址");

        title_bar_back_btn = (ImageButton) findViewById(R.id.title_bar_back_btn);
        title_bar_back_btn.setOnClickListener(this);

        email_text = (EditText) findViewById(R.id.email_text);
        if (getIntent() != null) {
            if (!TextUtils.isEmpty(getIntent().getStringExtra("changeEmail"))) {
                email_text.setText(getIntent().getStringExtra("changeEmail"));
                // Places the cursor after the pre-filled address, so editing starts at its end.
                email_text.setSelection(email_text.getText().length());
            }
        }

        ok_btn = (Button) findViewById(R.id.ok_btn);
        ok_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_bar_back_btn:
                finish();
                break;
            case R.id.ok_btn:
                new_email = email_text.getText().toString().trim();
                // Whitespace-only input trims to empty and is stopped here with a toast, so no
                // request is sent for a blank email.
                if (!TextUtils.isEmpty(new_email)) {
                    sendChangeEmailUrl();
                } else {
                    ToastUtil.show("请输入邮箱地址!");
                }
                break;
        }
    }

    public void sendChangeEmailUrl() {
        RequestParams params = new RequestParams("https://www.service-api.example/api.php/App/setMemberInfomation.html");
        try {
            String str = new Gson().toJson(Collections.singletonMap("email", new_email));
            // Base64.DEFAULT wraps long output and ends it with a newline, so the token contains
            // line breaks.
            String token = Base64.encodeToString(str.getBytes("utf-8"), Base64.DEFAULT);
            params.addBodyParameter("token", token);

            params.addBodyParameter("access_token", Constants.accessToken());
            params.addBodyParameter("user_token", CacheUtils.getSharePreStr(ChangeEmailActivity.this, userName+"USER_TOKEN"));

            params.setAsJsonContent(true);
        } catch (UnsupportedEncodingException e) {
            // On an encoding failure only the trace is printed, and the post below still runs with
            // the parameters added so far.
            e.printStackTrace();
        }
        x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                System.out.println("数据请求成功："+ result);
                if(!TextUtils.isEmpty(result)){
                    Gson gson = new Gson();
                    BaseEntity baseEntity = gson.fromJson(result, BaseEntity.class);
                    if (baseEntity != null) {
                        if (baseEntity.getCode() == BackCode.Back_SetMemberInfoCode) {
                            // The server's message is both the toast text and the trigger for
                            // closing; a success reply with an empty message leaves the screen
                            // open with no feedback.
                            if (!TextUtils.isEmpty(baseEntity.getMsg())) {
                                ToastUtil.show(baseEntity.getMsg());
                                finish();
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Failures are only logged; the screen stays open with the typed email intact.
                System.out.println("数据请求失败！" + ex.toString());
            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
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
