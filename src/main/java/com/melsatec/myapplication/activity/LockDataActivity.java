/*
 * Lets the user view and submit lock measurements for one order whose id arrives as the "OrdersID"
 * extra. On start getOrdersLockAttributesUrl asks the server for saved values and fills the form
 * if a record exists. The submit button checks the three measurement fields, then
 * setOrdersLockAttributesUrl posts the whole form and closes the screen when the server reports
 * either success code. Both requests send the Base64 of a JSON body as the token, and the submit
 * also carries the per-user token.
 */
package com.melsatec.myapplication.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.melsatec.myapplication.R;
import com.melsatec.myapplication.domain.BaseEntity;
import com.melsatec.myapplication.domain.LockInfoEntity;
import com.melsatec.myapplication.model.BackCode;
import com.melsatec.myapplication.utils.CacheUtils;
import com.melsatec.myapplication.utils.Constants;
import com.melsatec.myapplication.utils.ToastUtil;
import com.google.gson.Gson;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 *    订单指纹锁测量数据：查看、添加、修改
 *
 */
public class LockDataActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView title_bar_text;
    private ImageButton title_bar_back_btn;
    private EditText et_cedang_a, et_cedang_b, et_menhou_c, et_lock_describe;
    private CheckBox cb_is_hook, cb_is_false_lock;
    private Button lock_data_btn;
    /**
     * Read once in onCreate and used by both requests; if the extra is absent it is null, which
     * the fetch concatenates as the word null.
     */
    private String ordersID;
    /**
     * Cached login name, used only to look up the user token for the submit request.
     */
    private String userName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_data);
        if (getIntent() != null) {
            ordersID = getIntent().getStringExtra("OrdersID");
        }
        // initView starts the fetch, so ordersID must be set before it.
        initView();
    }

    private void initView() {
        userName = CacheUtils.getSharePreStr(this, "IS_SAVE_TEL");
        title_bar_text = (TextView) findViewById(R.id.title_bar_text);
        title_bar_text.setText("测量数据");
        title_bar_back_btn = (ImageButton) findViewById(R.id.title_bar_back_btn);
        title_bar_back_btn.setOnClickListener(this);

        et_cedang_a = (EditText) findViewById(R.id.et_cedang_a);
        et_cedang_b = (EditText) findViewById(R.id.et_cedang_b);
        et_menhou_c = (EditText) findViewById(R.id.et_menhou_c);
        et_lock_describe = (EditText) findViewById(R.id.et_lock_describe);
        cb_is_hook = (CheckBox) findViewById(R.id.cb_is_hook);
        cb_is_false_lock = (CheckBox) findViewById(R.id.cb_is_false_lock);
        lock_data_btn = (Button) findViewById(R.id.lock_data_btn);
        lock_data_btn.setOnClickListener(this);

        // The form is filled asynchronously; anything typed before the reply arrives is
        // overwritten if a saved record comes back.
        getOrdersLockAttributesUrl();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_back_btn:
                finish();
                break;
            case R.id.lock_data_btn:
                // et_cedang_a, et_cedang_b and et_menhou_c are required; the description and both
                // checkboxes are optional.
                if (TextUtils.isEmpty(et_cedang_a.getText().toString().trim())
                        || TextUtils.isEmpty(et_cedang_b.getText().toString().trim())
                        || TextUtils.isEmpty(et_menhou_c.getText().toString().trim())) {
                    ToastUtil.show("请输入测量数据!");
                    return;
                }
                setOrdersLockAttributesUrl();
                break;
        }
    }

    /**
     *    获取订单测量数据
     *
     */
    public void getOrdersLockAttributesUrl() {
        RequestParams params = new RequestParams(Constants.getOrdersLockAttributesUrl);
        try {
            // Built by concatenation: oid "42" gives {"oid":"42"}, which is then Base64-encoded
            // from its UTF-8 bytes.
            String ordersid = "{\"oid\":\"" + ordersID + "\"}";
            // Base64.DEFAULT adds line breaks to the encoded text, including one at the end.
            params.addBodyParameter("token", Base64.encodeToString(ordersid.getBytes("utf-8"), Base64.DEFAULT));
            params.addBodyParameter("access_token", Constants.accessToken());
            params.setAsJsonContent(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                System.out.println("LockDataActivity getOrdersLockAttributesUrl 数据请求成功：" + result);
                if (!TextUtils.isEmpty(result)) {
                    Gson gson = new Gson();
                    LockInfoEntity entity = gson.fromJson(result, LockInfoEntity.class);
                    // A non-empty id in data marks an existing record; without one the form stays
                    // blank for a first entry.
                    if (entity.getCode() == 0 && entity.getData() != null && !TextUtils.isEmpty(entity.getData().getId())) {
                        et_cedang_a.setText(entity.getData().getCeDang_A());
                        et_cedang_b.setText(entity.getData().getCeDang_B());
                        et_menhou_c.setText(entity.getData().getMenHou_C());
                        et_lock_describe.setText(entity.getData().getDescribe());
                        // The flags are the strings "1" or "0"; only "1" checks a box, so null or
                        // any other value leaves it unchecked.
                        cb_is_hook.setChecked("1".equals(entity.getData().getIs_hook()));
                        cb_is_false_lock.setChecked("1".equals(entity.getData().getIs_falseLock()));
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                System.out.println("LockDataActivity getOrdersLockAttributesUrl 数据请求失败！" + ex);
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
     *    提交订单测量数据
     *
     */
    public void setOrdersLockAttributesUrl() {
        RequestParams params = new RequestParams(Constants.setOrdersLockAttributesUrl);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("oid", ordersID);
            jsonObject.put("ceDang_A", et_cedang_a.getText().toString().trim());
            jsonObject.put("ceDang_B", et_cedang_b.getText().toString().trim());
            jsonObject.put("menHou_C", et_menhou_c.getText().toString().trim());
            // Checkbox states are sent back as "1" or "0", the same strings the fetch reads.
            jsonObject.put("is_hook", cb_is_hook.isChecked() ? "1" : "0");
            jsonObject.put("is_falseLock", cb_is_false_lock.isChecked() ? "1" : "0");
            jsonObject.put("describe", et_lock_describe.getText().toString().trim());
            // Unlike the fetch, this token is the Base64 of a JSONObject, so values are quoted and
            // escaped by org.json.
            params.addBodyParameter("token", Base64.encodeToString(jsonObject.toString().getBytes("utf-8"), Base64.DEFAULT));
            params.addBodyParameter("access_token", Constants.accessToken());
            // The user token key is the login name plus "USER_TOKEN".
            params.addBodyParameter("user_token", CacheUtils.getSharePreStr(this, userName + "USER_TOKEN"));
            params.setAsJsonContent(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                System.out.println("LockDataActivity setOrdersLockAttributesUrl 数据请求成功：" + result);
                if (!TextUtils.isEmpty(result)) {
                    Gson gson = new Gson();
                    BaseEntity entity = gson.fromJson(result, BaseEntity.class);
                    // Two success codes are accepted, BackCode.Back_OrdersLockAttributesOk and
                    // Back_OrdersLockAttributesUpOk; either closes the screen, anything else shows
                    // the server msg.
                    if (entity.getCode() == BackCode.Back_OrdersLockAttributesOk || entity.getCode() == BackCode.Back_OrdersLockAttributesUpOk) {
                        ToastUtil.show("测量数据已提交!");
                        finish();
                    } else {
                        ToastUtil.show("提交失败!" + entity.getMsg());
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network errors are only printed and the form stays open for another try.
                System.out.println("LockDataActivity setOrdersLockAttributesUrl 数据请求失败！" + ex);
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
