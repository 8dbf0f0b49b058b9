/*
 * Lets the user cancel one order by entering a reason. onCreate reads the order id from the
 * launching Intent, and initView reads the saved user name and wires the back and submit buttons.
 * A submit click posts the trimmed reason to the backend. The order id goes in encrypted with
 * Rsa.encryptByPublic, and the reason goes in as Base64-encoded JSON, along with the access token
 * and the stored user token. When the expected result code comes back, two refresh broadcasts are
 * sent and the screen closes.
 */
package com.melsatec.myapplication.activity;

import android.content.Intent;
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
import com.melsatec.myapplication.domain.OrdersCommentsItemBean;
import com.melsatec.myapplication.model.BackCode;
import com.melsatec.myapplication.utils.CacheUtils;
import com.melsatec.myapplication.utils.Constants;
import com.melsatec.myapplication.utils.Rsa;
import com.melsatec.myapplication.utils.ToastUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class OrdersCancelActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageButton title_bar_back_btn;
    private TextView title_bar_text;
    private String userName;
    /**
     * Read from the "OrdersID" extra in onCreate and concatenated into the token JSON, so a
     * missing extra puts the text null into it.
     */
    private String ordersID;

    private EditText edit_comments_text;
    private Button add_comments_btn;
    private String new_comments;

    private boolean isEnd = false;
    private List<OrdersCommentsItemBean> list = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orders_cancel);
        if(getIntent()!=null){
            ordersID = getIntent().getStringExtra("OrdersID");
        }
        initView();
    }

    private void initView() {
        //用户名
        userName = CacheUtils.getSharePreStr(this,"IS_SAVE_TEL");

        title_bar_text = (TextView) findViewById(R.id.title_bar_text);
        title_bar_text.setText("取消订单");
        title_bar_back_btn = (ImageButton) findViewById(R.id.title_bar_back_btn);
        title_bar_back_btn.setOnClickListener(this);

        edit_comments_text = (EditText)findViewById(R.id.edit_comments_text);
        add_comments_btn = (Button)findViewById(R.id.add_comments_btn);
        add_comments_btn.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_back_btn:
                finish();
                break;
            case R.id.add_comments_btn:
                new_comments = edit_comments_text.getText().toString().trim();

                // Input that is empty after trim, such as only spaces, is never sent; a toast asks
                // for a reason instead.
                if(!TextUtils.isEmpty(new_comments)){
                    setOrdersCancelUpdateUrl(new_comments);

                }else{
                    ToastUtil.show("请输入取消原因!");
                }
                break;
        }
    }

    //订单取消
    public void setOrdersCancelUpdateUrl(String msg){

        String url = "https://www.orders-backend.example/api.php/App/setOrdersCancelUpdate.html";
        RequestParams params = new RequestParams(url);

        try {
            // For example, ordersID "42" gives {"id":"42"}, which is then encrypted as the token.
            String jsonToken = "{\"id\":\""+ordersID+"\"}";
            String token = Rsa.encryptByPublic(jsonToken);

            // JSONObject.quote adds the surrounding quotes and escapes quotes, backslashes and
            // control characters, so any typed reason stays valid JSON; the id inside this object
            // is fixed at "0".
            String jsonInfo = "{\"id\":\"0\",\"msg\":"+JSONObject.quote(msg)+"}";
            // Base64.DEFAULT wraps long output with line breaks and ends it with a newline.
            String base64Str = Base64.encodeToString(jsonInfo.getBytes("utf-8"), Base64.DEFAULT);

            params.addBodyParameter("token", token);

            params.addBodyParameter("cancel",base64Str);

            params.addBodyParameter("access_token", Constants.accessToken());
            params.addBodyParameter("user_token", CacheUtils.getSharePreStr(this,userName+"USER_TOKEN"));
            // With JSON content enabled, xUtils sends the body parameters as one JSON object
            // instead of form fields.
            params.setAsJsonContent(true);
        }catch (Exception e){
            e.printStackTrace();
        }

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                System.out.println("OrdersCancelActivity  取消订单数据：" + result);

                if(!TextUtils.isEmpty(result)) {
                    Gson gson = new Gson();
                    BaseEntity baseEntity = gson.fromJson(result, BaseEntity.class);

                    // Only BackCode.Back_OrdersCancelUpdateCode counts as success; any other code
                    // just shows the server message and keeps the screen open for another try.
                    if (baseEntity.getCode() == BackCode.Back_OrdersCancelUpdateCode) {
                        ToastUtil.show(baseEntity.getMsg());

                        // The two action strings must match what the order-list receivers register
                        // for, so both lists reload after the cancel.
                        sendBroadcast(new Intent("Refresh_Orders_List"));
                        sendBroadcast(new Intent("Refresh_Receive_Orders_List"));//刷新接单
                        finish();

                    }else{
                        ToastUtil.show(baseEntity.getMsg());
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failed request is only logged, with no toast, and the screen stays open.
                System.out.println("OrdersCancelActivity 数据请求失败！" + ex);
            }

            @Override
            public void onCancelled(CancelledException cex) {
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
