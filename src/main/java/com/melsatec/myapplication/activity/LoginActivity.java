/*
 * Handles login with a phone number and password. On creation it starts a background fetch of the
 * province, city and area list into a local file. It restores the last phone number that logged in
 * successfully, and it logs in at once when a password is cached for that number and the
 * isAutoLogin extra is not false. Text edits, the two checkbox images and onResume keep the
 * password field in step with the password cached for the typed number. sendLoginUrl posts the
 * RSA-encrypted credentials; on an accepted reply it caches per-number values, opens the next
 * screen and finishes, with the userName and passWord fields as the state every request reads.
 */
package com.melsatec.myapplication.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsatec.myapplication.R;
import com.melsatec.myapplication.application;
import com.melsatec.myapplication.city.AddressDtailsEntity;
import com.melsatec.myapplication.city.AddressModel;
import com.melsatec.myapplication.city.Utils;
import com.melsatec.myapplication.domain.CitysItemEntity;
import com.melsatec.myapplication.domain.LoginEntity;
import com.melsatec.myapplication.domain.MsgCountEntity;
import com.melsatec.myapplication.utils.CacheUtils;
import com.melsatec.myapplication.utils.Constants;
import com.melsatec.myapplication.utils.Rsa;
import com.melsatec.myapplication.utils.ToastUtil;
import com.melsatec.myapplication.utils.VerificationUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Registers itself as the click listener for every clickable view and dispatches on the view id in
 * onClick.
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Used as a suffix: the per-user key is the phone number with this appended, so each number
     * keeps its own cached password and an empty value means none is saved.
     */
    public static final String IS_SAVE_PWD = "IS_SAVE_PWD";//存储正确的登录密码
    /**
     * Unprefixed key holding the single last number accepted at login; MsgListActivity reads it to
     * find the current user.
     */
    public static final String IS_SAVE_TEL = "IS_SAVE_TEL";//存储登录成功的手机号
    public static final String NINE_NAME = "NINE_NAME";
    public static final String USER_IMG_URL = "USER_IMG_URL";
    private TextView master_regist_text, user_regist_text;
    private EditText tel_text, pws_text;
    private Button login_btn, regist_btn;
    private TextView find_password;
    private ImageView agreen_img, agreen_img_ok;
    /**
     * Drawable id of the checkbox image currently chosen; when it equals the agreen_img_ok tag, a
     * successful login keeps the password, otherwise it blanks it.
     */
    private Integer tag;
    /**
     * Defaults to true, so only an explicit false extra stops initView from logging in by itself.
     */
    private boolean isAutoLogin = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        if (getIntent() != null) {
            isAutoLogin = getIntent().getBooleanExtra("isAutoLogin", true);
        }
        initView();
    }

    private void initView() {
        tel_text = (EditText) findViewById(R.id.tel_text);
        pws_text = (EditText) findViewById(R.id.pws_text);
        login_btn = (Button) findViewById(R.id.login_btn);
        regist_btn = (Button) findViewById(R.id.regist_btn);
        find_password = (TextView) findViewById(R.id.find_password);
        master_regist_text = (TextView) findViewById(R.id.master_regist_text);
        user_regist_text = (TextView) findViewById(R.id.user_regist_text);
        // Underlines the two registration links so they read as clickable text.
        master_regist_text.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        user_regist_text.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        agreen_img = (ImageView) findViewById(R.id.agreen_img);
        agreen_img_ok = (ImageView) findViewById(R.id.agreen_img_ok);
        // Tags carry drawable ids so tag can record the choice; tag starts from the ok image,
        // which makes saving the password the default.
        agreen_img_ok.setTag(R.drawable.agreen_ok_img);
        agreen_img.setTag(R.drawable.agreen_bg);
        tag = (Integer) agreen_img_ok.getTag();
        agreen_img.setOnClickListener(this);
        agreen_img_ok.setOnClickListener(this);
        login_btn.setOnClickListener(this);
        regist_btn.setOnClickListener(this);
        find_password.setOnClickListener(this);
        master_regist_text.setOnClickListener(this);
        user_regist_text.setOnClickListener(this);
        //获取城市列表
        getCityArea();
        // Restores the last logged-in number and puts the cursor after its last character.
        if (!TextUtils.isEmpty(CacheUtils.getSharePreStr(this, IS_SAVE_TEL))) {
            tel_text.setText(CacheUtils.getSharePreStr(this, IS_SAVE_TEL));
            tel_text.setSelection(tel_text.getText().length());
            // Auto-login needs a non-empty cached password for the restored number; userName and
            // passWord are set first because sendLoginUrl reads those fields, not the EditTexts.
            if (!TextUtils.isEmpty(CacheUtils.getSharePreStr(this, tel_text.getText().toString() + IS_SAVE_PWD))) {
                if (isAutoLogin) {
                    pws_text.setText(CacheUtils.getSharePreStr(this, tel_text.getText().toString() + IS_SAVE_PWD));
                    userName = tel_text.getText().toString().trim();
                    passWord = pws_text.getText().toString().trim();
                    sendLoginUrl();
                }
            }
            // Focus moves to the password field whenever a number was restored, whether or not
            // auto-login ran.
            pws_text.requestFocus();
        }
        // Watches the phone field so the password field shows only the password cached for exactly
        // what is typed.
        tel_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }


            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only an 11-character entry with a cached password fills the field; any other
                // edit, including a 10-character partial number, empties it, and the 11th
                // character triggers the lookup.
                if (!TextUtils.isEmpty(s) && s.length() == 11
                        && !TextUtils.isEmpty(CacheUtils.getSharePreStr(LoginActivity.this, s.toString() + IS_SAVE_PWD))) {
                    pws_text.setText(CacheUtils.getSharePreStr(LoginActivity.this, s.toString() + IS_SAVE_PWD));
                    pws_text.requestFocus();
                    pws_text.setSelection(pws_text.getText().toString().length());
                } else {
                    pws_text.setText("");
                }
            }
        });
    }

    /**
     * Shared credentials, refreshed on every click and read by sendLoginUrl and by the callbacks
     * that build per-user keys from userName.
     */
    String userName, passWord;

    @Override
    public void onClick(View v) {
        // Read for every clicked view, not only the login button, so requests use the trimmed
        // values from the last click.
        userName = tel_text.getText().toString().trim();
        passWord = pws_text.getText().toString().trim();
        switch (v.getId()) {
            // Tapping the unchecked image shows the ok image, switches tag to keep mode and
            // refills any password cached for the current number.
            case R.id.agreen_img:
                agreen_img_ok.setVisibility(View.VISIBLE);
                tag = (Integer) agreen_img_ok.getTag();
                if (!TextUtils.isEmpty(CacheUtils.getSharePreStr(LoginActivity.this, tel_text.getText().toString() + IS_SAVE_PWD))) {
                    pws_text.setText(CacheUtils.getSharePreStr(LoginActivity.this, tel_text.getText().toString() + IS_SAVE_PWD));
                    pws_text.requestFocus();
                    pws_text.setSelection(pws_text.getText().toString().length());
                }
                break;
            // Tapping the ok image hides it, switches tag to the unchecked id and clears the
            // field; the cached password itself changes only at the next successful login.
            case R.id.agreen_img_ok:
                agreen_img_ok.setVisibility(View.GONE);
                tag = (Integer) agreen_img.getTag();
                pws_text.setText("");
                break;
            case R.id.find_password:
                Intent intent_find = new Intent(this, FindPasswordActivity.class);
                startActivity(intent_find);
                break;
            case R.id.login_btn:
                // A number VerificationUtils rejects, then an empty password, each stops with a
                // toast before any request is sent.
                if (!VerificationUtils.isMobileNO(userName) || TextUtils.isEmpty(userName)) {
                    ToastUtil.show("请输入正确的手机号!");
                    return;
                }
                if (TextUtils.isEmpty(passWord)) {
                    ToastUtil.show("请输入密码!");
                    return;
                }
                sendLoginUrl();
                break;
            case R.id.regist_btn:
                Intent intent_regist = new Intent(this, RegisterActivity.class);
                startActivity(intent_regist);
                break;
            case R.id.master_regist_text:
                Intent master_regist = new Intent(this, RegisterActivity.class);
                // group_id tells RegisterActivity which registration to start: 1 for this link, 2
                // for the next one, none for regist_btn.
                master_regist.putExtra("group_id", "1");
                startActivity(master_regist);
                break;
            case R.id.user_regist_text:
                Intent user_regist = new Intent(this, RegisterActivity.class);
                user_regist.putExtra("group_id", "2");
                startActivity(user_regist);
                break;
        }

    }

    @Override
    protected void onResume() {
        System.err.println("调用了onResume");
        // Each resume reloads the password cached for the number shown, so coming back from
        // another screen shows the current cached value, and an empty one clears the field.
        if (tel_text != null && pws_text != null) {
            pws_text.setText(CacheUtils.getSharePreStr(this, tel_text.getText().toString() + IS_SAVE_PWD));
            if (!TextUtils.isEmpty(pws_text.getText().toString())) {
                pws_text.requestFocus();
                pws_text.setSelection(pws_text.getText().toString().length());
            }
        }
        super.onResume();
    }

    //定位城市信息
    public void getLocationCityCode() {
        // Posts only the access token; a reply with code 0 and a non-empty data array is written
        // verbatim to locationCity.txt, while other replies and errors are only logged.
        RequestParams params = new RequestParams("https://www.app-service.example/api.php/App/getCitySite.html");
        try {
            params.addBodyParameter("access_token", Constants.accessToken());
            params.setAsJsonContent(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                System.out.println(" getLocationCityCode 数据请求成功：" + result);
                if (!TextUtils.isEmpty(result)) {
                    Gson gson = new Gson();
                    CitysItemEntity citysItemEntity = gson.fromJson(result, CitysItemEntity.class);
                    if (citysItemEntity.getDataArray() != null && !citysItemEntity.getDataArray().isEmpty()) {
                        if (citysItemEntity.getCode() == 0) {
                            Utils.writeFile(LoginActivity.this, result, "locationCity.txt");
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                System.out.println("getLocationCityCode 数据请求失败！" + ex.toString());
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
     * Caches the address hierarchy: the raw JSON reply is written to address2.txt only when it
     * parses, has code 0 and carries a province list; otherwise no file is written.
     */
    public void getCityArea() {
        RequestParams params = new RequestParams("https://www.app-service.example/api.php/App/getCityArea.html");
        params.addBodyParameter("access_token", Constants.accessToken());
        params.setAsJsonContent(true);
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                System.out.println(" LoginActivity getCityArea 数据请求成功：" + result);
                if (!TextUtils.isEmpty(result)) {
                    Gson gson = new Gson();
                    AddressModel addressModel = gson.fromJson(result, AddressModel.class);
                    if (addressModel != null) {
                        if (addressModel.getCode() == 0) {
                            AddressDtailsEntity addressDtails = addressModel.Result;
                            if (addressDtails != null) {
                                if (addressDtails.ProvinceItems != null && addressDtails.ProvinceItems.Province != null) {
                                    Utils.writeFile(LoginActivity.this, result, "address2.txt");
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                System.out.println("LoginActivity getCityArea 数据请求失败！" + ex.toString());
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
     * Sends the token cached under userName + USER_TOKEN, so it needs a prior login that stored
     * that token for the same number.
     */
    public void getOrdersNewCountUrl() {
        RequestParams params = new RequestParams("https://www.app-service.example/api.php/App/getOrdersNewCount.html");
        try {
            params.addBodyParameter("access_token", Constants.accessToken());
            params.addBodyParameter("user_token", CacheUtils.getSharePreStr(this, userName + "USER_TOKEN"));
            params.setAsJsonContent(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                System.out.println("LoginActivity getOrdersNewCountUrl 数据请求成功：" + result);
                if (!TextUtils.isEmpty(result)) {
                    Gson gson = new Gson();
                    MsgCountEntity msgItemEntity = gson.fromJson(result, MsgCountEntity.class);
                    if (msgItemEntity.getCode() == 0 && !TextUtils.isEmpty(msgItemEntity.getData())) {
                        // Only a positive count is stored; zero leaves the earlier
                        // ORDERS_NEW_COUNT as it was, unlike the login path, which writes 0.
                        if (Integer.parseInt(msgItemEntity.getData()) > 0) {
                            CacheUtils.putInt(LoginActivity.this, userName + "ORDERS_NEW_COUNT", Integer.parseInt(msgItemEntity.getData()));

                        }
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                System.out.println("getOrdersNewCountUrl 数据请求失败！" + ex);
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }


            @Override
            public void onFinished() {

            }
        });
    }

    //  登录请求
    public void sendLoginUrl() {
        // Both credentials go into one JSON object, RSA-encrypted with the public key into the
        // token parameter beside the access token.
        RequestParams params = new RequestParams("https://www.app-service.example/api.php/app/login.html");
        JsonObject loginJson = new JsonObject();
        loginJson.addProperty("username", userName);
        loginJson.addProperty("password", passWord);
        params.addBodyParameter("token", Rsa.encryptByPublic(loginJson.toString()));
        params.addBodyParameter("access_token", Constants.accessToken());
        params.setAsJsonContent(true);
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                System.out.println("登录-请求成功：" + result);
                System.out.println("数据USER_TOKEN：" + !TextUtils.isEmpty(CacheUtils.getSharePreStr(LoginActivity.this, userName + "USER_TOKEN")));
                if (!TextUtils.isEmpty(result)) {
                    Gson gson = new Gson();
                    LoginEntity loginEntity = gson.fromJson(result, LoginEntity.class);
                    // Acceptance needs code 0, a data object and a group id of 1 or 5; each other
                    // branch ends in a toast, and the two checks before the group id add the
                    // server message.
                    if (loginEntity.getCode() == 0) {
                        if (loginEntity.getData() != null) {
                            if (loginEntity.getData().getGroup_id().equals("1") || loginEntity.getData().getGroup_id().equals("5")) {
                                // Per-user values go under keys made of the number plus a suffix
                                // (USER_TOKEN, ORDERS_NEW_COUNT, SELECT_PROVINCE and so on), so
                                // accounts on one device keep separate caches.
                                CacheUtils.putSharePre(LoginActivity.this, IS_SAVE_TEL, userName);
                                if (!TextUtils.isEmpty(loginEntity.getData().getUser_token())) {
                                    CacheUtils.putSharePre(LoginActivity.this, userName + "USER_TOKEN", loginEntity.getData().getUser_token());
                                }
                                if (!TextUtils.isEmpty(loginEntity.getData().getUsersNumber())) {
                                    // usersNumber seeds the new-order count: a positive value is
                                    // stored as is, zero or negative stores 0, and an empty value
                                    // leaves the old count.
                                    if (Integer.parseInt(loginEntity.getData().getUsersNumber()) > 0) {
                                        CacheUtils.putInt(LoginActivity.this, userName + "ORDERS_NEW_COUNT", Integer.parseInt(loginEntity.getData().getUsersNumber()));
                                    } else {
                                        CacheUtils.putInt(LoginActivity.this, userName + "ORDERS_NEW_COUNT", 0);
                                    }
                                }

                                // Keeps the password when the ok image is chosen, else blanks it;
                                // a blank cached password also turns off the next auto-login,
                                // because initView requires a non-empty one.
                                if (tag == ((Integer) agreen_img_ok.getTag())) {
                                    CacheUtils.putSharePre(LoginActivity.this, userName + IS_SAVE_PWD, passWord);
                                } else {
                                    CacheUtils.putSharePre(LoginActivity.this, userName + IS_SAVE_PWD, "");//假如不自动登录就把密码清空
                                }
                                if (!TextUtils.isEmpty(loginEntity.getData().getProvinces_txt())) {
                                    CacheUtils.putSharePre(LoginActivity.this, userName + "SELECT_PROVINCE", loginEntity.getData().getProvinces_txt());
                                }
                                if (!TextUtils.isEmpty(loginEntity.getData().getCitys_txt())) {
                                    CacheUtils.putSharePre(LoginActivity.this, userName + "SELECT_CITY", loginEntity.getData().getCitys_txt());
                                }
                                if (!TextUtils.isEmpty(loginEntity.getData().getArea_txt())) {
                                    CacheUtils.putSharePre(LoginActivity.this, userName + "SELECT_AREA", loginEntity.getData().getArea_txt());
                                }
                                if (!TextUtils.isEmpty(loginEntity.getData().getParentId())) {
                                    CacheUtils.putInt(LoginActivity.this, userName + "PARENT_ID", Integer.parseInt(loginEntity.getData().getParentId()));
                                }
                                if (!TextUtils.isEmpty(loginEntity.getData().getConfigSetupTypeNumber())) {
                                    // Configuration values go to the application class, not
                                    // preferences, and only when non-empty.
                                    application.setConfigSetupTypeNumber(loginEntity.getData().getConfigSetupTypeNumber());
                                }
                                if (!TextUtils.isEmpty(loginEntity.getData().getConfigSetupNumberRuntime())) {
                                    application.setConfigSetupNumberRuntime(loginEntity.getData().getConfigSetupNumberRuntime());
                                }

                                // Records the accepted group id for this number under the
                                // LOGIN_TYPE suffix.
                                CacheUtils.putSharePre(LoginActivity.this, userName + "LOGIN_TYPE", loginEntity.getData().getGroup_id());
                                CacheUtils.getBoolean(LoginActivity.this, "IS_FIRST_LOGIN", false);
                                Intent intent = new Intent();
                                // An isBase of 1 opens MainActivity; any other value opens
                                // PerfectInformationActivity with a toast. finish removes the
                                // login screen from the back stack.
                                if (loginEntity.getData().getIsBase().equals("1")) {
                                    intent.setClass(LoginActivity.this, MainActivity.class);
                                } else {
                                    ToastUtil.show("首次登录,请完善个人信息!");
                                    intent.setClass(LoginActivity.this, PerfectInformationActivity.class);
                                }
                                startActivity(intent);
                                finish();
                            } else {
                                ToastUtil.show("登录失败!");
                            }
                        } else {
                            ToastUtil.show("登录失败!" + loginEntity.getMsg());
                        }
                    } else {
                        ToastUtil.show("登录失败!" + loginEntity.getMsg());
                    }

                } else {
                    ToastUtil.show("登录失败!");
                }
            }

            // Network failures are only logged, with no toast, so a failed auto-login leaves the
            // screen as it was.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                System.out.println("sendLoginUrl 数据请求失败！" + ex);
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
