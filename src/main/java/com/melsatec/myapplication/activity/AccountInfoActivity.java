/*
 * Shows the user's account balance and opens the bank card screen. The balance comes from the
 * "account_amount" intent extra when the caller passes one; otherwise getUserInfoUrl posts to the
 * user info endpoint and fills the text when the reply succeeds. That request needs the cached
 * login name, so initView reads it before it may start the fetch.
 */
package com.melsatec.myapplication.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melsatec.myapplication.R;
import com.melsatec.myapplication.domain.UserInfoEntity;
import com.melsatec.myapplication.utils.CacheUtils;
import com.melsatec.myapplication.utils.Constants;
import com.melsatec.myapplication.utils.Rsa;
import com.google.gson.Gson;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 *    我的账户：显示账户余额，进入银行卡/支付宝
 *
 */
public class AccountInfoActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView title_bar_text;
    private ImageButton title_bar_back_btn;
    private TextView account_amount_text;
    private LinearLayout bank_card_ll;
    /**
     * Login name cached under "IS_SAVE_TEL"; it goes into the request token and forms the key of
     * the stored user token.
     */
    private String userName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_info);
        initView();
    }

    private void initView() {
        // Read first because getUserInfoUrl, which may run at the end of this method, depends on
        // it.
        userName = CacheUtils.getSharePreStr(this, "IS_SAVE_TEL");
        title_bar_text = (TextView) findViewById(R.id.title_bar_text);
        title_bar_text.setText("我的账户");
        title_bar_back_btn = (ImageButton) findViewById(R.id.title_bar_back_btn);
        title_bar_back_btn.setOnClickListener(this);
        account_amount_text = (TextView) findViewById(R.id.account_amount_text);
        bank_card_ll = (LinearLayout) findViewById(R.id.bank_card_ll);
        bank_card_ll.setOnClickListener(this);

        String amount = getIntent().getStringExtra("account_amount");
        // An empty extra and an absent one are treated alike, so either way the server is asked
        // instead.
        if (!TextUtils.isEmpty(amount)) {
            account_amount_text.setText(amount);
        } else {
            //没有带余额进来时向服务器获取
            getUserInfoUrl();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_back_btn:
                finish();
                break;
            case R.id.bank_card_ll:
                Intent intent_bank = new Intent(this, BankCardActivity.class);
                startActivity(intent_bank);
                break;
        }
    }

    public void getUserInfoUrl() {
        RequestParams params = new RequestParams(Constants.userInfoUrl);
        // The JSON is built by concatenation, so a name "abc" yields {"username":"abc"} before it
        // is passed to Rsa.encryptByPublic.
        params.addBodyParameter("token", Rsa.encryptByPublic("{\"username\":\"" + userName + "\"}"));
        params.addBodyParameter("access_token", Constants.accessToken());
        // The user token is stored per user under the name plus "USER_TOKEN", e.g.
        // "abcUSER_TOKEN".
        params.addBodyParameter("user_token", CacheUtils.getSharePreStr(this, userName + "USER_TOKEN"));
        params.setAsJsonContent(true);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                System.out.println("AccountInfoActivity getUserInfoUrl 数据请求成功：" + result);
                if (!TextUtils.isEmpty(result)) {
                    Gson gson = new Gson();
                    UserInfoEntity entity = gson.fromJson(result, UserInfoEntity.class);
                    // The balance changes only on code 0 with non-null data and a non-empty
                    // amount; any other reply, or a network error, leaves the text as it was.
                    if (entity.getCode() == 0 && entity.getData() != null && !TextUtils.isEmpty(entity.getData().getAmount())) {
                        account_amount_text.setText(entity.getData().getAmount());
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                System.out.println("AccountInfoActivity getUserInfoUrl 数据请求失败！" + ex);
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }
}
