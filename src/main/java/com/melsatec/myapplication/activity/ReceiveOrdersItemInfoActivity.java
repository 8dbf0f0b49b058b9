/*
 * Shows one order's details for the order id passed in the intent and lets the signed-in account
 * accept it. onCreate reads the intent extras, then initView binds the views and starts a POST
 * that fills them from the response. The response also sets the label of the accept button, and
 * onClick reads that label back as the order state. Accepting posts the same id to a second
 * endpoint. On a success code with a message, it broadcasts "Refresh_Receive_Item_Info" carrying
 * the list position and closes the screen.
 */
package com.melsatec.myapplication.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.melsatec.myapplication.R;
import com.melsatec.myapplication.domain.BaseEntity;
import com.melsatec.myapplication.domain.OrdersInfoBean;
import com.melsatec.myapplication.domain.OrdersInfoEntity;
import com.melsatec.myapplication.model.BackCode;
import com.melsatec.myapplication.utils.CacheUtils;
import com.melsatec.myapplication.utils.Constants;
import com.melsatec.myapplication.utils.Rsa;
import com.melsatec.myapplication.utils.TimeUtils;
import com.melsatec.myapplication.utils.ToastUtil;
import com.google.gson.Gson;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ReceiveOrdersItemInfoActivity extends AppCompatActivity implements View.OnClickListener{
    private TextView title_bar_text;
    private ImageButton title_bar_back_btn;
    private Button btn_receive_orders;
    /**
     *   订单编号ID
     */
    private String ordersID;
    /**
     * Phone key read from the "IS_SAVE_TEL" cache entry. It is used only as a prefix for
     * per-account cache keys, such as userName+"USER_TOKEN" and userName+"PARENT_ID".
     */
    private String userName;
    private TextView tv_orders_info_id;
    private TextView tv_orders_info_setup_type;
    private TextView tv_orders_info_order_amount;
    private TextView tv_orders_info_customer_address;
    private TextView tv_orders_info_payment_type;
    private TextView tv_orders_info_customer_name;
    private TextView tv_orders_info_customer_phone;
    private TextView tv_orders_info_user_name;

    private int index = 0;
    /**
     * List position handed in by the caller, default 0. It is not used for lookup here, only
     * echoed back in the refresh broadcast so the receiver can tell which row changed.
     */
    private int item_position = 0;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receive_orders_item_info);
        if(getIntent()!=null){
            // If the extra is absent, ordersID stays null, and the concatenated JSON body later
            // carries the text null as the id.
            ordersID =  getIntent().getStringExtra("OrdersID");
            item_position = getIntent().getIntExtra("item_position",0);
        }
        // Must follow the extra reads because initView ends by sending the details request, which
        // uses ordersID.
        initView();
    }
    private void initView(){
        // Read first, because both requests build their user_token cache key from this value.
        userName = CacheUtils.getSharePreStr(this, "IS_SAVE_TEL");
        title_bar_text = (TextView) findViewById(R.id.title_bar_text);
        title_bar_text.setText("接单详情");
        title_bar_back_btn = (ImageButton) findViewById(R.id.title_bar_back_btn);
        title_bar_back_btn.setOnClickListener(this);
        btn_receive_orders = (Button) findViewById(R.id.btn_receive_orders);
        btn_receive_orders.setOnClickListener(this);

        tv_orders_info_id = (TextView) findViewById(R.id.tv_orders_info_id);//订单编号
        tv_orders_info_setup_type = (TextView) findViewById(R.id.tv_orders_info_setup_type);//安装类别
        tv_orders_info_order_amount = (TextView) findViewById(R.id.tv_orders_info_order_amount);//安装价格
        tv_orders_info_customer_address = (TextView) findViewById(R.id.tv_orders_info_customer_address);//地址详情
        tv_orders_info_payment_type = (TextView) findViewById(R.id.tv_orders_info_payment_type);//支付方式
        tv_orders_info_customer_name = (TextView) findViewById(R.id.tv_orders_info_customer_name);//客户名称
        tv_orders_info_customer_phone = (TextView) findViewById(R.id.tv_orders_info_customer_phone);//客户电话
        tv_orders_info_user_name = (TextView) findViewById(R.id.tv_orders_info_user_name);//厂家名称

        // Sent only after every view is bound, because onSuccess writes straight into these
        // fields.
        getOrdersInfoUrl();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.title_bar_back_btn:
                finish();
                break;
            case R.id.btn_receive_orders:
                // The button text doubles as order state and is set by the details response. Until
                // that response arrives, a click matches neither branch unless the layout's
                // default text equals one of these labels.
                if(btn_receive_orders!=null && btn_receive_orders.getText().toString().equals("确认接单")){
                    // The accept request is sent only when TimeUtils.isFirstClick() returns true,
                    // so a repeated tap can be dropped.
                    if(TimeUtils.isFirstClick()){
                        setOrdersReceiveUpdate(ordersID);
                    }
                }else if(btn_receive_orders!=null && btn_receive_orders.getText().toString().equals("已接单")){
                    ToastUtil.show("已接单，可在“我的订单”中查看");
                }
                break;
        }
    }
    /**
     *   获取订单详情
     *
     */
    public void getOrdersInfoUrl(){
        // The body is built by concatenation, so an id of 57 gives {"id":"57"}. The string is
        // passed through Rsa.encryptByPublic and sent as the token field.
        String params_json = "{\"id\":\"" + ordersID + "\"}";
        String encrypt_params = Rsa.encryptByPublic(params_json);
        //通过RequestParams对象添加请求参数
        RequestParams params = new RequestParams("https://www.app-host.example/api.php/App/getOrdersInfo.html");
        params.addBodyParameter("token",encrypt_params);
        params.addBodyParameter("access_token",Constants.accessToken());
        // Per-account token stored under the cache key userName+"USER_TOKEN". For example, a
        // userName of abc looks up "abcUSER_TOKEN".
        params.addBodyParameter("user_token",CacheUtils.getSharePreStr(this,userName+"USER_TOKEN"));
        params.setAsJsonContent(true);
        //请求网络 post
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                System.out.println("OrdersItemInfoActivity 数据请求成功："+result);
                if(!TextUtils.isEmpty(result)){
                    Gson gson = new Gson();
                    OrdersInfoEntity entity = gson.fromJson(result, OrdersInfoEntity.class);
                    // This endpoint treats code 0 as success. The accept call instead compares
                    // against a BackCode constant. Any other code leaves every view at its layout
                    // default.
                    if(entity.getCode()==0){
                        OrdersInfoBean bean = entity.getData();
                        if(bean!=null){
                            // A status of "2" marks an order as already accepted. Every other
                            // value makes the button offer acceptance.
                            if(bean.getStatus().equals("2")){
                                btn_receive_orders.setText("已接单");
                            }else{
                                btn_receive_orders.setText("确认接单");
                            }
                            tv_orders_info_id.setText("订单编号:  "+bean.getOrder_no());
                            // The setup type text and count are joined, so a count of 3 shows as
                            // "<type>(3套)".
                            tv_orders_info_setup_type.setText("安装类别:  "+bean.getSetup_type_txt()+"("+bean.getCount()+"套)");
                            // An empty amount skips this block, so the price view keeps its layout
                            // text and visibility.
                            if(!TextUtils.isEmpty(bean.getOrder_amount())){
                                tv_orders_info_order_amount.setText("安装价格:  "+bean.getOrder_amount()+"元");
                                int parent_id = CacheUtils.getInt(ReceiveOrdersItemInfoActivity.this,userName+"PARENT_ID");
                                // A positive PARENT_ID cached for this account hides the price.
                                // Zero or lower shows it.
                                if(parent_id>0){
                                    tv_orders_info_order_amount.setVisibility(View.GONE);

                                }else{
                                    tv_orders_info_order_amount.setVisibility(View.VISIBLE);
                                }
                            }
                            tv_orders_info_customer_address.setText("地址:  "+bean.getCustomer_address());
                            // Payment codes "0", "1" and "2" map to platform, manufacturer and
                            // user payment. Any other code leaves the payment view unchanged.
                            if(bean.getPayment_type().equals("0")){
                                tv_orders_info_payment_type.setText("平台支付");
                            }else if(bean.getPayment_type().equals("1")){
                                tv_orders_info_payment_type.setText("厂家支付");
                            }else if(bean.getPayment_type().equals("2")){
                                tv_orders_info_payment_type.setText("用户支付");
                            }
                            tv_orders_info_customer_name.setText("客户姓名:  "+bean.getCustomer_name());
                            tv_orders_info_customer_phone.setText("联系电话:  "+bean.getCustomer_phone());
                            tv_orders_info_user_name.setText("厂家名称:  "+bean.getUser_name());
                        }

                    }

                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Failures are only logged, so the screen keeps its layout defaults and the button
                // label is never set.
                System.out.println("OrdersItemInfoActivity 数据请求失败！"+ex);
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
     * 确认接单
     *
     */
    public void setOrdersReceiveUpdate(String ordersID){
        // Same body shape and token fields as the details request. The parameter shadows the
        // field, and onClick passes the field in.
        String params_json = "{\"id\":\"" + ordersID + "\"}";
        String encrypt_params = Rsa.encryptByPublic(params_json);
        //通过RequestParams对象添加请求参数
        RequestParams params = new RequestParams("https://www.app-host.example/api.php/App/setOrdersReceiveUpdate.html");
        params.addBodyParameter("token",encrypt_params);
        params.addBodyParameter("access_token",Constants.accessToken());
        params.addBodyParameter("user_token",CacheUtils.getSharePreStr(this,userName+"USER_TOKEN"));
        params.setAsJsonContent(true);
        //请求网络 post
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                System.out.println("数据请求成功："+result);
                if(!TextUtils.isEmpty(result)){
                    Gson gson = new Gson();
                    BaseEntity entity = gson.fromJson(result, BaseEntity.class);
                    if(entity!=null){
                        // The screen closes only when the code equals
                        // BackCode.Back_SetOrdersReceiveUpdateCode and the message is non-empty.
                        // Other codes, or an empty message, leave the screen open with no
                        // feedback. A null parse result shows the retry toast.
                        if(entity.getCode() == BackCode.Back_SetOrdersReceiveUpdateCode){
                            if(!TextUtils.isEmpty(entity.getMsg())){
                                ToastUtil.show(entity.getMsg());
                                // The broadcast is sent before finish so listeners can refresh the
                                // row at item_position while this screen closes.
                                Intent intent_receive = new Intent("Refresh_Receive_Item_Info");
                                intent_receive.putExtra("item_position",item_position);
                                sendBroadcast(intent_receive);
                                finish();
                            }
                        }
                    }else{
                        ToastUtil.show("接单失败，请重试");
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                System.out.println("数据请求失败！"+ex.toString());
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
