/*
 * Lets the signed-in user view and edit five payout fields: a bank card's holder name, number and
 * bank name, plus the name and number in the et_alipay_name and et_alipay_num inputs. On creation
 * the layout is bound, and getUserInfoUrl posts the cached user name to the member-info endpoint.
 * It fills each field for which the server returns a non-empty value. The submit button copies the
 * trimmed inputs into the five String fields, and sendChangeBankCardInfo sends them as one JSON
 * object to the member-update endpoint. The screen closes when the reply carries the success code,
 * and both requests use userName to find the cached user token.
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
import com.melsatec.myapplication.domain.UserInfoEntity;
import com.melsatec.myapplication.model.BackCode;
import com.melsatec.myapplication.utils.CacheUtils;
import com.melsatec.myapplication.utils.Constants;
import com.melsatec.myapplication.utils.Rsa;
import com.melsatec.myapplication.utils.ToastUtil;
import com.google.gson.Gson;

import java.util.LinkedHashMap;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class BankCardActivity extends AppCompatActivity implements View.OnClickListener{

    private String userName;
    private TextView title_bar_text;
    private ImageButton title_bar_back_btn;
    private EditText et_bank_card_name,et_bank_card_num,et_bank_card_address,
            et_alipay_name,et_alipay_num;
    private Button bank_card_btn;

    /**
     * Trimmed copies of the five inputs, refreshed on every click so that sendChangeBankCardInfo
     * posts what is currently on screen; they start as empty strings, not null.
     */
    private String bank_card_name = "";
    private String bank_card_num = "";
    private String bank_card_address = "";
    private String alipay_name = "";
    private String alipay_num = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_card_info);

        initView();
    }

    private void initView() {
        // If this lookup yields null, string concatenation later turns userName into the text
        // null, for example a user-token key of nullUSER_TOKEN.
        userName = CacheUtils.getSharePreStr(this, "IS_SAVE_TEL");
        title_bar_text = (TextView) findViewById(R.id.title_bar_text);
        title_bar_text.setText("银行卡/支付宝");

        title_bar_back_btn = (ImageButton) findViewById(R.id.title_bar_back_btn);
        title_bar_back_btn.setOnClickListener(this);

        et_bank_card_name = (EditText) findViewById(R.id.et_bank_card_name);
        et_bank_card_num = (EditText) findViewById(R.id.et_bank_card_num);
        et_bank_card_address = (EditText) findViewById(R.id.et_bank_card_address);
        et_alipay_name = (EditText) findViewById(R.id.et_alipay_name);
        et_alipay_num = (EditText) findViewById(R.id.et_alipay_num);

        bank_card_btn = (Button) findViewById(R.id.bank_card_btn);
        bank_card_btn.setOnClickListener(this);

        getUserInfoUrl();
    }

    @Override
    public void onClick(View view) {
        // The inputs are read before the switch, so even a tap on the back button refreshes them;
        // the submit branch depends on this having run first.
        bank_card_name = et_bank_card_name.getText().toString().trim();
        bank_card_num = et_bank_card_num.getText().toString().trim();
        bank_card_address = et_bank_card_address.getText().toString().trim();
        alipay_name = et_alipay_name.getText().toString().trim();
        alipay_num = et_alipay_num.getText().toString().trim();

        switch (view.getId()) {
            case R.id.title_bar_back_btn:
                finish();
                break;
            case R.id.bank_card_btn:
                sendChangeBankCardInfo();
                break;
        }
    }

    public void getUserInfoUrl(){
        RequestParams params = new RequestParams("https://www.service-api.example/api.php/App/memberInfo.html");
        // The payload is hand-built JSON: a user name of 12345 gives {"username":"12345"}, which
        // is then passed to Rsa.encryptByPublic.
        String str = "{\"username\":\"" + userName + "\"}";
        params.addBodyParameter("token", Rsa.encryptByPublic(str));

        params.addBodyParameter("access_token", Constants.accessToken());
        // The user token is cached per user under the user name followed by USER_TOKEN, so user
        // 12345 reads the key 12345USER_TOKEN.
        params.addBodyParameter("user_token", CacheUtils.getSharePreStr(BankCardActivity.this, userName+"USER_TOKEN"));

        // With this flag xUtils sends the body parameters as a JSON body rather than as form
        // fields.
        params.setAsJsonContent(true);
        x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {

                System.out.println("数据请求成功");
                if(!TextUtils.isEmpty(result)){
                    Gson gson = new Gson();
                    UserInfoEntity info = gson.fromJson(result, UserInfoEntity.class);

                    // Only code 0 with a non-null data block fills the form; any other reply
                    // leaves the inputs as they were.
                    if (info.getCode() == 0) {
                        if (info.getData() != null){
                            // Each field is written only when the server value is non-empty, so a
                            // missing value never wipes text already typed. The server keys match
                            // the ones sendChangeBankCardInfo posts: bankusername, bankcard and
                            // bankname fill the three bank inputs, and zhifubaoname and zhifubao
                            // fill the last two.
                            if (!TextUtils.isEmpty(info.getData().getBankusername())) {
                                et_bank_card_name.setText(info.getData().getBankusername());
                            }
                            if (!TextUtils.isEmpty(info.getData().getBankcard())) {
                                et_bank_card_num.setText(info.getData().getBankcard());
                            }
                            if (!TextUtils.isEmpty(info.getData().getBankname())) {
                                et_bank_card_address.setText(info.getData().getBankname());
                            }

                            if (!TextUtils.isEmpty(info.getData().getZhifubaoname())) {
                                et_alipay_name.setText(info.getData().getZhifubaoname());
                            }
                            if (!TextUtils.isEmpty(info.getData().getZhifubao())) {
                                et_alipay_num.setText(info.getData().getZhifubao());
                            }

                        }
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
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

    public void sendChangeBankCardInfo() {
        RequestParams params = new RequestParams("https://www.service-api.example/api.php/App/setMemberInfomation.html");
        try {
            // LinkedHashMap keeps insertion order, so Gson writes the keys as bankcard, bankname,
            // bankusername, zhifubao, zhifubaoname. No field is checked for emptiness, so blank
            // inputs go out as empty strings.
            Map<String, String> info = new LinkedHashMap<>();
            info.put("bankcard", bank_card_num);
            info.put("bankname", bank_card_address);
            info.put("bankusername", bank_card_name);
            info.put("zhifubao", alipay_num);
            info.put("zhifubaoname", alipay_name);
            String str = new Gson().toJson(info);
            // Encrypted with the public key, as the member-info request's token is.
            String token = Rsa.encryptByPublic(str);
            params.addBodyParameter("token", token);

            params.addBodyParameter("access_token", Constants.accessToken());
            params.addBodyParameter("user_token", CacheUtils.getSharePreStr(BankCardActivity.this, userName+"USER_TOKEN"));

            params.setAsJsonContent(true);
        } catch (Exception e) {
            // If anything in the try block throws, the trace is printed and the post below still
            // goes out with whichever parameters were added before the failure.
            e.printStackTrace();
        }
        x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                System.out.println("数据 上传银行卡/支付宝 信息："+ result);
                if(!TextUtils.isEmpty(result)){
                    Gson gson = new Gson();
                    BaseEntity baseEntity = gson.fromJson(result, BaseEntity.class);
                    if (baseEntity != null) {
                        // Only the success code closes the screen. Code 1010008 shows a separate
                        // toast and keeps the form open, and any other code, or an empty reply,
                        // gives the user no feedback.
                        if (baseEntity.getCode() == BackCode.Back_SetMemberInfoCode) {
                            ToastUtil.show("信息已更新!");
                            finish();
                        } else if (baseEntity.getCode() == 1010008) {
                            ToastUtil.show("信息未修改，请修改后再提交!");
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network or server errors are only logged; the screen stays open with the user's
                // input intact.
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

}
