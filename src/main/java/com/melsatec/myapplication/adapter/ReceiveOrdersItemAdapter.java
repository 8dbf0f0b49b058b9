/*
 * Binds a list of ReceiveOrdersItemBean orders to rows of receive_orders_item_layout, each with
 * buttons that open the order detail screen, open MyShifuActivity to pass the order on, or post an
 * accept request. Per-user settings come from CacheUtils under keys prefixed with the value stored
 * under IS_SAVE_TEL, so the same adapter shows or hides the send link and the price depending on
 * that account. setList replaces the data and redraws, and getView fills a recycled Holder.
 * setOrdersReceiveUpdate runs the network call; on the success code it edits the clicked bean in
 * place and redraws, while the already-accepted code sends a list-refresh broadcast instead.
 */
package com.melsatec.myapplication.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.melsatec.myapplication.R;
import com.melsatec.myapplication.activity.MyShifuActivity;
import com.melsatec.myapplication.activity.ReceiveOrdersItemInfoActivity;
import com.melsatec.myapplication.domain.BaseEntity;
import com.melsatec.myapplication.domain.ReceiveOrdersItemBean;
import com.melsatec.myapplication.model.BackCode;
import com.melsatec.myapplication.utils.CacheUtils;
import com.melsatec.myapplication.utils.Constants;
import com.melsatec.myapplication.utils.Rsa;
import com.melsatec.myapplication.utils.TimeUtils;
import com.melsatec.myapplication.utils.ToastUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ReceiveOrdersItemAdapter extends BaseAdapter{
    private Context mContext;
    /**
     * Starts empty so getCount is 0 before setList; setList may also set it to null, which
     * getCount and getItem treat like an empty list.
     */
    private List<ReceiveOrdersItemBean> lists = new ArrayList<ReceiveOrdersItemBean>();
    private String userName;
    public ReceiveOrdersItemAdapter(Context context){
        mContext = context;
        // Read once here, so every per-user key this adapter builds uses the value stored at
        // construction time.
        userName = CacheUtils.getSharePreStr(mContext,"IS_SAVE_TEL");
    }
    /**
     * Keeps the caller's list itself rather than copying it, so later changes to that list show
     * only after another notifyDataSetChanged.
     */
    public void setList(List<ReceiveOrdersItemBean> lists){
        this.lists = lists;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return (lists== null)? 0 : lists.size();
    }
    @Override
    public Object getItem(int position) {
        return  (lists== null)? null : lists.get(position);
    }
    @Override
    public long getItemId(int position) {
        // The row index doubles as the id, so ids shift whenever the list changes.
        return  position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder ;
        // Only a fresh row is inflated and has its views looked up; a recycled row reuses the
        // Holder in its tag, so every field bound below must be set again or it keeps the previous
        // order's value.
        if (convertView == null){
            convertView = View.inflate(mContext, R.layout.receive_orders_item_layout, null);
            holder = new Holder();
            holder.receive_add_time = (TextView)convertView.findViewById(R.id.receive_add_time);
            holder.receive_send_to_shifu = (TextView)convertView.findViewById(R.id.receive_send_to_shifu);
            holder.receive_status = (TextView)convertView.findViewById(R.id.receive_status);
            holder.receive_orders_item_level = (TextView)convertView.findViewById(R.id.receive_orders_item_level);
            holder.receive_orders_item_setup_type_class = (TextView)convertView.findViewById(R.id.receive_orders_item_setup_type_class);
            holder.receive_setup_type = (TextView)convertView.findViewById(R.id.receive_setup_type);
            holder.receive_item_citys = (TextView)convertView.findViewById(R.id.receive_item_citys);
            holder.receive_adddress = (TextView)convertView.findViewById(R.id.receive_adddress);
            holder.receive_name_tel = (TextView)convertView.findViewById(R.id.receive_name_tel);
            holder.receive_source = (TextView)convertView.findViewById(R.id.receive_source);
            holder.receive_item_payment_type = (TextView)convertView.findViewById(R.id.receive_item_payment_type);
            holder.btn_to_detail = (Button)convertView .findViewById(R.id.btn_to_detail);
            holder.btn_to_receive_orders = (Button)convertView .findViewById(R.id.btn_to_receive_orders);
            convertView .setTag(holder);
        }else {
            holder = (Holder)convertView.getTag();
        }
        // Only an account whose stored LOGIN_TYPE is "5" sees the send-to-shifu link; any other
        // value hides it.
        if (CacheUtils.getSharePreStr(mContext,userName+"LOGIN_TYPE").equals("5")){
            holder.receive_send_to_shifu.setVisibility(View.VISIBLE);
        }else {
            holder.receive_send_to_shifu.setVisibility(View.GONE);
        }
        if (lists != null && !lists.isEmpty()){
            final ReceiveOrdersItemBean ordersItem = lists.get(position);
            if (ordersItem != null){
                // Numbers rows from 1: position 0 shows as "1. " followed by the formatted add
                // time.
                holder.receive_add_time.setText((position+1)+". 下单时间:  "+ TimeUtils.getStrTime(ordersItem.getAdd_time()));
                holder.receive_status.setText("订单状态:  "+ordersItem.getStatus_txt());
                // When the stored PARENT_ID is above 0 the price is left out; for a count of 2 the
                // text ends at "(2套)", otherwise the order amount in yuan follows it.
                if (CacheUtils.getInt(mContext,userName+ "PARENT_ID")>0){
                    holder.receive_setup_type.setText("安装类别:  " + ordersItem.getSetup_type_txt()+"("+ordersItem.getCount()+"套)");
                }else {
                    holder.receive_setup_type.setText("安装类别:  " + ordersItem.getSetup_type_txt()+"("+ordersItem.getCount()+"套)  安装价格:"+ordersItem.getOrder_amount()+"元");
                }
                holder.receive_item_citys.setText("所在地区:  " + ordersItem.getCitys_txt()+ordersItem.getDistricts_txt());
                holder.receive_adddress.setText("安装地址:  " + ordersItem.getCustomer_address());
                holder.receive_source.setText(ordersItem.getSource_txt());
                holder.receive_name_tel.setText("用户名:  "+ordersItem.getCustomer_name()+"    用户电话:  "+ordersItem.getCustomer_phone());
                // The level tag shows only for level "1"; an empty or any other level hides it.
                if (!TextUtils.isEmpty(ordersItem.getLevel()) && ordersItem.getLevel().equals("1")){
                    holder.receive_orders_item_level.setVisibility(View.VISIBLE);
                }else {
                    holder.receive_orders_item_level.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(ordersItem.getSetup_type_class_txt())){
                    holder.receive_orders_item_setup_type_class.setVisibility(View.VISIBLE);
                    holder.receive_orders_item_setup_type_class.setText(ordersItem.getSetup_type_class_txt());
                }else {
                    holder.receive_orders_item_setup_type_class.setVisibility(View.GONE);
                }
                // Maps payment codes 0, 1 and 2 to the platform, manufacturer and user payment
                // labels.
                if (ordersItem.getPayment_type().equals("0")){
                    holder.receive_item_payment_type.setText("平台支付");
                }else if (ordersItem.getPayment_type().equals("1")){
                    holder.receive_item_payment_type.setText("厂家支付");
                }else if (ordersItem.getPayment_type().equals("2")){
                    holder.receive_item_payment_type.setText("用户支付");
                }
                // Listeners are set again on every bind, so a recycled row's buttons act on the
                // order now at this position.
                holder.btn_to_detail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent_info = new Intent(mContext, ReceiveOrdersItemInfoActivity.class);
                        intent_info.putExtra("OrdersID",ordersItem.getId());
                        // Passes both the order id and this row index as extras.
                        intent_info.putExtra("item_position",position);
                        mContext.startActivity(intent_info);
                    }
                });
                holder.btn_to_receive_orders.setText(ordersItem.getBtn_status());
                // A final copy of holder lets the listener read the button text at click time,
                // which after a successful accept is the accepted label rather than the server's
                // original text.
                final Holder finalHolder = holder;
                holder.btn_to_receive_orders.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ordersItem != null && !TextUtils.isEmpty(ordersItem.getId())){
                            // The action depends on the visible label, not on the bean: the accept
                            // label posts the request, the accepted label only shows a toast, and
                            // any other label does nothing.
                            if (finalHolder.btn_to_receive_orders.getText().equals("立即接单")){
                                // The request is sent only when TimeUtils.isFirstClick() returns
                                // true.
                                if (TimeUtils.isFirstClick()){
                                    setOrdersReceiveUpdate(ordersItem.getId(),position);
                                }
                            }else if (finalHolder.btn_to_receive_orders.getText().equals("已接单")){
                                ToastUtil.show("已接单，可在“我的订单”中查看");
                            }
                        }
                    }
                });

                holder.receive_send_to_shifu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent_info = new Intent(mContext, MyShifuActivity.class);
                        intent_info.putExtra("OrdersID",ordersItem.getId());
                        intent_info.putExtra("ShowSendBtn",true);
                        intent_info.putExtra("item_position",position);
                        mContext.startActivity(intent_info);
                    }
                });
            }
        }

        return convertView;
    }

    /**
     * Posts the accept request for order id; position must still index lists, because the bean is
     * fetched from it before the request goes out.
     */
    public void setOrdersReceiveUpdate(String id,final int position){
        final ReceiveOrdersItemBean item = lists.get(position);
        RequestParams params = new RequestParams("https://orders.example/api.php/App/setOrdersReceiveUpdate.html");
        // The order id travels only inside token, as JSON text encrypted with Rsa.encryptByPublic;
        // for id 42 the plaintext is {"id":"42"}.
        params.addBodyParameter("token", Rsa.encryptByPublic("{\"id\":\"" + id + "\"}"));
        params.addBodyParameter("access_token", Constants.accessToken());
        // user_token is read under the same account-prefixed key scheme as the other per-user
        // settings.
        params.addBodyParameter("user_token", CacheUtils.getSharePreStr(mContext,userName+ "USER_TOKEN"));
        // Makes xUtils send the body parameters as one JSON object instead of form fields.
        params.setAsJsonContent(true);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                System.out.println("数据请求成功："+result);
                // An empty reply is ignored with no message; a reply that parses to null shows the
                // retry toast.
                if (!TextUtils.isEmpty(result)){
                    Gson gson = new Gson();
                    BaseEntity baseEntity = gson.fromJson(result,BaseEntity.class);
                    if (baseEntity != null){
                        // On the success code the row is changed locally instead of reloading the
                        // list, but only when the server sent a message; with an empty msg nothing
                        // changes.
                        if (baseEntity.getCode() == BackCode.Back_SetOrdersReceiveUpdateCode ){
                            if (!TextUtils.isEmpty(baseEntity.getMsg())){
                                ToastUtil.show(baseEntity.getMsg());
                                // item is the order taken at click time, so a list replaced via
                                // setList before the reply does not mark another order.
                                item.setStatus_txt("未预约");//如果接单成功，状态变为未预约
                                item.setBtn_status("已接单");//如果接单成功，按钮变为已接单
                                notifyDataSetChanged();
                            }
                        }else if (baseEntity.getCode() == BackCode.Back_SetOrdersReceiveAlreadyCode){
                            if (!TextUtils.isEmpty(baseEntity.getMsg())){
                                ToastUtil.show(baseEntity.getMsg());
                                mContext.sendBroadcast(new Intent("Refresh_Receive_Orders_List"));//刷新所有接单管理列表
                            }
                        }
                    }else {
                        ToastUtil.show("接单失败，请重试");
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Failures are only logged; the user sees no message and the button keeps its
                // label.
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

    /**
     * Caches one row's child views so findViewById runs only once per inflated row.
     */
    class Holder{
        TextView receive_add_time;
        TextView receive_send_to_shifu;
        TextView receive_status;
        TextView receive_orders_item_level;
        TextView receive_orders_item_setup_type_class;
        TextView receive_setup_type;
        TextView receive_item_citys;
        TextView receive_adddress;
        TextView receive_name_tel;
        TextView receive_source;
        TextView receive_item_payment_type;
        Button btn_to_detail;
        Button btn_to_receive_orders;
    }
}
