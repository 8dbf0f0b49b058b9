/*
 * Lets the signed-in user edit their QQ number and submit it to the server. The "changeQQ" intent
 * extra prefills the field. On OK the trimmed text goes into new_qq, and sendChangeQQUrl posts it
 * as a Base64-encoded JSON object with the app access token and the user token stored under a
 * username-prefixed preference key. A reply with the set-member-info code and a non-empty message
 * shows that message and closes the screen.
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

public class ChangeQQActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView title_bar_text;
    private ImageButton title_bar_back_btn;
    private Button ok_btn;
    private EditText qq_text;
    /**
     * Set by onClick just before sendChangeQQUrl runs, which reads the number from this field.
     */
    private String new_qq;
    /**
     * Combined with "USER_TOKEN" to form the preference key of the user token, e.g. "u1" gives
     * "u1USER_TOKEN".
     */
    private String userName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_qq);
        initView();
    }

    private void initView() {
        userName = CacheUtils.getSharePreStr(this, "IS_SAVE_TEL");
        //标题栏
        title_bar_text = (TextView) findViewById(R.id.title_bar_text);
        title_bar_text.setText("修改QQ号码");
        title_bar_back_btn = (ImageButton) findViewById(R.id.title_bar_back_btn);
        title_bar_back_btn.setOnClickListener(this);

        qq_text = (EditText) findViewById(R.id.qq_text);
        // With no extra, or an empty one, the field is left as the layout defines it.
        if (getIntent() != null&&!TextUtils.isEmpty(getIntent().getStringExtra("changeQQ"))) {
            qq_text.setText(getIntent().getStringExtra("changeQQ"));
            // Places the cursor after the prefilled number.
            qq_text.setSelection(qq_text.getText().length());
        }
        ok_btn = (Button) findViewById(R.id.ok_btn);
        ok_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ok_btn:
                new_qq = qq_text.getText().toString().trim();
                // An input of blanks trims to empty, so it triggers the toast instead of a
                // request.
                if (!TextUtils.isEmpty(new_qq)) {
                    sendChangeQQUrl();
                } else {
                    ToastUtil.show("请输入QQ号码!");
                }
                break;
            case R.id.title_bar_back_btn:
                finish();
                break;
        }
    }

    public void sendChangeQQUrl() {
        String url = "https://www.app-server.example/api.php/App/setMemberInfomation.html";
        final RequestParams params = new RequestParams(url); // 请求路径

        //体的内容
        try {
            // The value is quoted and escaped by JSONObject.quote, so 12345 becomes {"qq":"12345"}
            // and is sent as a string, not a number.
            String jsonType = "{\"qq\":"+JSONObject.quote(new_qq)+"}";
            // The DEFAULT flag wraps the output in lines and appends a newline to the encoded
            // text.
            String jsonString = android.util.Base64.encodeToString(jsonType.getBytes("utf-8"), android.util.Base64.DEFAULT);
            params.addBodyParameter("token", jsonString);
            params.addBodyParameter("access_token", Constants.accessToken());
            params.addBodyParameter("user_token", CacheUtils.getSharePreStr(ChangeQQActivity.this,userName+ "USER_TOKEN"));
            // Makes xUtils send the body parameters as a single JSON object.
            params.setAsJsonContent(true);
        } catch (UnsupportedEncodingException e) {
            // Only needed because getBytes with a charset name declares the checked exception.
            e.printStackTrace();
        }

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                System.out.println("数据请求成功："+result);
                if(!TextUtils.isEmpty(result)){
                    Gson gson = new Gson();
                    BaseEntity baseResultEntity = gson.fromJson(result, BaseEntity.class);
                    // Any other code leaves the screen open without feedback.
                    if(baseResultEntity!=null&&baseResultEntity.getCode()==BackCode.Back_SetMemberInfoCode){ //修改QQ号码成功
                        // A success code with an empty msg also keeps the screen open and shows
                        // nothing.
                        if(!TextUtils.isEmpty(baseResultEntity.getMsg())){
                            ToastUtil.show(baseResultEntity.getMsg());
                            finish();
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Failures are only logged; the screen stays open for another attempt.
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
