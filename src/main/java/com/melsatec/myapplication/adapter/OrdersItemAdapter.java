/*
 * Turns a list of order records into the rows of a list view and handles every action a row
 * offers. getView reuses each row's Holder, fills it from the order, and shows or hides fields
 * based on cached shared-preference values: the login type, a parent id and the user token, all
 * stored under keys prefixed with the saved user name. Click handlers can open the detail,
 * comments or worker activities, dial a phone number, or pick and commit a booking date.
 * setOrdersBookTimeUpdate posts the chosen date and, when the server confirms it, marks that order
 * as booked and refreshes the list.
 */
package com.melsatec.myapplication.adapter;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melsatec.myapplication.R;
import com.melsatec.myapplication.activity.MyShifuActivity;
import com.melsatec.myapplication.activity.OrdersCommentsActivity;
import com.melsatec.myapplication.activity.OrdersItemInfoActivity;
import com.melsatec.myapplication.domain.BaseEntity;
import com.melsatec.myapplication.domain.ReceiveOrdersItemBean;
import com.melsatec.myapplication.model.BackCode;
import com.melsatec.myapplication.utils.CacheUtils;
import com.melsatec.myapplication.utils.Constants;
import com.melsatec.myapplication.utils.Rsa;
import com.melsatec.myapplication.utils.TimeUtils;
import com.melsatec.myapplication.utils.ToastUtil;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class OrdersItemAdapter extends BaseAdapter {
    /**
     * Starts as an empty list; setList may replace it with null, which getCount turns into zero
     * rows.
     */
    private List<ReceiveOrdersItemBean> lists = new ArrayList<>();
    private Context mContext;
    private String userName;
    private View change_view;
    private PullToRefreshListView list_view;
    /**
     * Maps an order id to the date picked for it, as "year-month-day". An entry is added by the
     * date picker and removed when a recycled row is bound to a different order.
     */
    private Map<String, String> bookTime = new HashMap<>();
    /**
     * Controls whether the send-to-worker link may appear. It is true unless the second
     * constructor sets it.
     */
    private boolean showSendBtn = true;

    /**
     * Keeps the pull-to-refresh list and reads the saved user name. Every later cache lookup
     * builds its key from that name, so it must be read before any row is bound.
     */
    public OrdersItemAdapter(Context mContext, PullToRefreshListView list_view) {
        this.mContext = mContext;
        this.list_view = list_view;
        userName = CacheUtils.getSharePreStr(mContext, "IS_SAVE_TEL");
    }

    /**
     * Lets the caller hide the send-to-worker link. This constructor leaves list_view null.
     */
    public OrdersItemAdapter(Context mContext, boolean showSendBtn) {
        this.mContext = mContext;
        this.showSendBtn = showSendBtn;
        userName = CacheUtils.getSharePreStr(mContext, "IS_SAVE_TEL");
    }

    /**
     * Swaps in the new list as given, without copying it, and redraws all rows at once.
     */
    public void setList(List<ReceiveOrdersItemBean> lists) {
        this.lists = lists;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return lists != null ? lists.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return lists != null ? lists.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Creates a row and its Holder only when no recycled view is supplied; otherwise it reuses
        // the Holder stored as the view's tag. That avoids repeated findViewById calls.
        Holder holder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.orders_item_layout, null);
            holder = new Holder();
            holder.tv_orders_comments = (TextView) convertView.findViewById(R.id.tv_orders_comments);
            holder.orders_item_add_time = (TextView) convertView.findViewById(R.id.orders_item_add_time);
            holder.orders_item_status = (TextView) convertView.findViewById(R.id.orders_item_status);
            holder.orders_item_level = (TextView) convertView.findViewById(R.id.orders_item_level);
            holder.orders_item_setup_type_class = (TextView) convertView.findViewById(R.id.orders_item_setup_type_class);
            holder.orders_item_setup_type = (TextView) convertView.findViewById(R.id.orders_item_setup_type);
            holder.orders_item_citys = (TextView) convertView.findViewById(R.id.orders_item_citys);
            holder.orders_item_adddress = (TextView) convertView.findViewById(R.id.orders_item_adddress);
            holder.orders_item_name_tel = (TextView) convertView.findViewById(R.id.orders_item_name_tel);
            holder.orders_item_yuyue_time = (TextView) convertView.findViewById(R.id.orders_item_yuyue_time);
            holder.orders_item_anzhuang_time = (TextView) convertView.findViewById(R.id.orders_item_anzhuang_time);
            holder.orders_item_payment_time = (TextView) convertView.findViewById(R.id.orders_item_payment_time);
            holder.parent_name_tel_layout = (LinearLayout) convertView.findViewById(R.id.parent_name_tel_layout);
            holder.orders_item_parent_name_tel = (TextView) convertView.findViewById(R.id.orders_item_parent_name_tel);
            holder.worker_name_tel_layout = (LinearLayout) convertView.findViewById(R.id.worker_name_tel_layout);
            holder.orders_item_worker_name_tel = (TextView) convertView.findViewById(R.id.orders_item_worker_name_tel);
            holder.orders_item_source = (TextView) convertView.findViewById(R.id.orders_item_source);
            holder.orders_item_payment_type = (TextView) convertView.findViewById(R.id.orders_item_payment_type);
            holder.tv_send_to_shifu = (TextView) convertView.findViewById(R.id.tv_send_to_shifu);
            holder.btn_to_detail = (Button) convertView.findViewById(R.id.btn_to_detail);
            holder.btn_to_right_commit = (Button) convertView.findViewById(R.id.btn_to_right_commit);

            holder.rl_commit_bespeak_time = (RelativeLayout) convertView.findViewById(R.id.rl_commit_bespeak_time);
            // The booking panel starts hidden; a recycled view that now shows another order is
            // reset below.
            holder.rl_commit_bespeak_time.setVisibility(View.GONE);
            holder.btn_bespeak_time = (Button) convertView.findViewById(R.id.btn_bespeak_time);
            holder.btn_commit_bespeak_time = (Button) convertView.findViewById(R.id.btn_commit_bespeak_time);

            holder.orders_item_tel = (ImageView) convertView.findViewById(R.id.orders_item_tel);
            holder.orders_item_parent_tel = (ImageView) convertView.findViewById(R.id.orders_item_parent_tel);
            holder.orders_item_worker_tel = (ImageView) convertView.findViewById(R.id.orders_item_worker_tel);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // Gives the click listeners below a final reference, so each one acts on the row it was
        // bound with.
        final Holder boundHolder = holder;
        if (lists == null || lists.isEmpty()) return convertView;
        // Any null order leaves the row with whatever it last showed.
        final ReceiveOrdersItemBean ordersItem = lists.get(position);

        if (ordersItem == null) return convertView;
        // A view bound to another order than before closes its booking panel and drops the date.
        if (!ordersItem.getId().equals(boundHolder.rl_commit_bespeak_time.getTag())) {
            boundHolder.rl_commit_bespeak_time.setTag(ordersItem.getId());
            boundHolder.rl_commit_bespeak_time.setVisibility(View.GONE);
            boundHolder.btn_bespeak_time.setText("选择预约时间");
            bookTime.remove(ordersItem.getId());
        }
        // Numbers rows from 1, so position 0 is shown as "1.", followed by the formatted order
        // time.
        boundHolder.orders_item_add_time.setText((position + 1) + ". 下单时间:  " + TimeUtils.getStrTime(ordersItem.getAdd_time()));
        boundHolder.orders_item_status.setText("订单状态:  " + ordersItem.getStatus_txt());
        // When the cached PARENT_ID for this user is above zero, the price is left out. Otherwise
        // the order amount is added after the count.
        if (CacheUtils.getInt(mContext, userName + "PARENT_ID") > 0)
            boundHolder.orders_item_setup_type.setText("安装类别:  " + ordersItem.getSetup_type_txt() + "(" + ordersItem.getCount() + "套)");
        else
            boundHolder.orders_item_setup_type.setText("安装类别:  " + ordersItem.getSetup_type_txt() + "(" + ordersItem.getCount() + "套)  安装价格:" + ordersItem.getOrder_amount() + "元");
        // Shows the booking date only when the booking time is non-empty, not "0", and the status
        // code is "3". In every other case the line is hidden.
        if (!TextUtils.isEmpty(ordersItem.getBooktime()) && !ordersItem.getBooktime().equals("0")&&ordersItem.getStatus().equals("3")) {
            boundHolder.orders_item_yuyue_time.setVisibility(View.VISIBLE);
            boundHolder.orders_item_yuyue_time.setText("预约时间:  " + TimeUtils.getStrTimeForYMD(ordersItem.getBooktime()));
        } else boundHolder.orders_item_yuyue_time.setVisibility(View.GONE);
        // A completion or payment time of "0" counts as not set, just like an empty value, and
        // hides its line.
        if (!TextUtils.isEmpty(ordersItem.getComplete_time()) && !ordersItem.getComplete_time().equals("0")) {
            boundHolder.orders_item_anzhuang_time.setVisibility(View.VISIBLE);
            boundHolder.orders_item_anzhuang_time.setText("安装时间:  " + TimeUtils.getStrTime(ordersItem.getComplete_time()));
        } else boundHolder.orders_item_anzhuang_time.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(ordersItem.getPayment_time()) && !ordersItem.getPayment_time().equals("0")) {
            boundHolder.orders_item_payment_time.setVisibility(View.VISIBLE);
            boundHolder.orders_item_payment_time.setText("付款时间:  " + TimeUtils.getStrTime(ordersItem.getPayment_time()));
        } else boundHolder.orders_item_payment_time.setVisibility(View.GONE);

        boundHolder.orders_item_citys.setText("所在地区:  " + ordersItem.getCitys_txt() + ordersItem.getDistricts_txt());
        boundHolder.orders_item_adddress.setText("安装地址:  " + ordersItem.getCustomer_address());
        boundHolder.orders_item_source.setText(ordersItem.getSource_txt());
        boundHolder.orders_item_name_tel.setText("客户姓名:  " + ordersItem.getCustomer_name() + "  联系电话: " + ordersItem.getCustomer_phone());
        if (!TextUtils.isEmpty(ordersItem.getParentNickname()))
            boundHolder.orders_item_parent_name_tel.setText("派单师傅:  " + ordersItem.getParentNickname() + "  联系电话: " + ordersItem.getParentMobile());
        boundHolder.orders_item_worker_name_tel.setText("转派师傅:  " + ordersItem.getWorker_name() + "  师傅电话: " + ordersItem.getWorker_mobile());
        // With login type "5", the reassigned worker line is shown only when the worker's number
        // differs from the customer's. Any other login type always hides it.
        if(CacheUtils.getSharePreStr(mContext, userName + "LOGIN_TYPE").equals("5")){
            if(ordersItem.getWorker_mobile().equals(ordersItem.getCustomer_phone())){
                boundHolder.worker_name_tel_layout.setVisibility(View.GONE);
            }else boundHolder.worker_name_tel_layout.setVisibility(View.VISIBLE);
        }else boundHolder.worker_name_tel_layout.setVisibility(View.GONE);
        // The dispatching worker line appears only for login type "1" and only when a parent
        // nickname is present.
        if (CacheUtils.getSharePreStr(mContext, userName + "LOGIN_TYPE").equals("1") && !TextUtils.isEmpty(ordersItem.getParentNickname()))
            boundHolder.parent_name_tel_layout.setVisibility(View.VISIBLE);
        else boundHolder.parent_name_tel_layout.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(ordersItem.getLevel()) && ordersItem.getLevel().equals("1"))
            boundHolder.orders_item_level.setVisibility(View.VISIBLE);
        else boundHolder.orders_item_level.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(ordersItem.getSetup_type_class_txt())) {
            boundHolder.orders_item_setup_type_class.setVisibility(View.VISIBLE);
            boundHolder.orders_item_setup_type_class.setText(ordersItem.getSetup_type_class_txt());
        } else boundHolder.orders_item_setup_type_class.setVisibility(View.GONE);
        // Maps payment type "0", "1" and "2" to three labels. Any other value leaves the text
        // unchanged.
        if (ordersItem.getPayment_type().equals("0"))
            boundHolder.orders_item_payment_type.setText("平台支付");
        else if (ordersItem.getPayment_type().equals("1"))
            boundHolder.orders_item_payment_type.setText("厂家支付");
        else if (ordersItem.getPayment_type().equals("2"))
            boundHolder.orders_item_payment_type.setText("用户支付");
        // Listeners are set again on every bind because the views are recycled. Each new listener
        // captures the current order and position, replacing those of the order the row showed
        // before.
        boundHolder.btn_to_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Closes this row's booking panel before leaving, so it is not left open on
                // return.
                if (boundHolder.rl_commit_bespeak_time.isShown()) {
                    boundHolder.rl_commit_bespeak_time.setVisibility(View.GONE);
                }
                Intent intent_info = new Intent(mContext, OrdersItemInfoActivity.class);
                intent_info.putExtra("OrdersID", ordersItem.getId());
                intent_info.putExtra("ShowOrdersCancel", true);
                intent_info.putExtra("item_position", position);
                mContext.startActivity(intent_info);
            }
        });
        boundHolder.btn_to_right_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action depends on the button text set from getBtn_status further down.
                // "我要预约" toggles the booking panel. Any other text opens the detail screen with
                // ShowOrdersCancel set to false.
                if (boundHolder.btn_to_right_commit.getText().equals("我要预约")) {
                    if (!boundHolder.rl_commit_bespeak_time.isShown()) {
                        boundHolder.rl_commit_bespeak_time.setVisibility(View.VISIBLE);
                    } else {
                        boundHolder.rl_commit_bespeak_time.setVisibility(View.GONE);
                    }
                } else {
                    Intent intent_info = new Intent(mContext, OrdersItemInfoActivity.class);
                    intent_info.putExtra("OrdersID", ordersItem.getId());
                    intent_info.putExtra("ShowOrdersCancel", false);
                    intent_info.putExtra("item_position", position);
                    mContext.startActivity(intent_info);
                }
            }
        });
        // A positive return-log status paints the comments link red with one label. Zero or below
        // paints it grey with the other label. An empty status leaves the link as it was.
        if (!TextUtils.isEmpty(ordersItem.getUsersReturnLogStatus())) {
            if (Integer.parseInt(ordersItem.getUsersReturnLogStatus()) > 0) {
                boundHolder.tv_orders_comments.setTextColor(Color.parseColor("#FF0000"));
                boundHolder.tv_orders_comments.setText("查看备注");
            } else {
                boundHolder.tv_orders_comments.setTextColor(Color.parseColor("#666666"));
                boundHolder.tv_orders_comments.setText("添加备注");
            }
        }
        boundHolder.tv_orders_comments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent_info = new Intent(mContext, OrdersCommentsActivity.class);
                intent_info.putExtra("OrdersID", ordersItem.getId());
                mContext.startActivity(intent_info);
            }
        });
        // Each phone icon opens the dialer with the number filled in, without placing the call.
        // FLAG_ACTIVITY_NEW_TASK lets the intent start from a context that may not be an activity,
        // and an empty number does nothing.
        boundHolder.orders_item_tel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(ordersItem.getCustomer_phone())) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + ordersItem.getCustomer_phone()));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
            }
        });
        boundHolder.orders_item_parent_tel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(ordersItem.getParentMobile())) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + ordersItem.getParentMobile()));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
            }
        });
        boundHolder.orders_item_worker_tel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(ordersItem.getWorker_mobile())) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + ordersItem.getWorker_mobile()));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
            }
        });
        boundHolder.btn_bespeak_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the picker on today's date in the China locale. Calendar months count from
                // 0, so January is 0 and the picker receives that value unchanged.
                Calendar calendar = Calendar.getInstance(Locale.CHINA);
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog.OnDateSetListener setting = new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // Adds 1 to the month for display. A pick with monthOfYear 2 and
                        // dayOfMonth 5 shows month 3 and day 5.
                        boundHolder.btn_bespeak_time.setText(year + "年" + (monthOfYear + 1) + "月" + dayOfMonth + "日");
                        // Numbers are not zero-padded, so day 5 is sent as "-5". bookTime keeps
                        // the date per order id, so a commit sends the date picked for its own row.
                        bookTime.put(ordersItem.getId(), year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                    }
                };
                DatePickerDialog dialog = new DatePickerDialog(mContext, setting, year, month, day);
                dialog.show();
            }
        });
        boundHolder.btn_commit_bespeak_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Commits only when a date was picked for this order. The panel closes right after
                // the request is sent, before any reply, so a failed request leaves it closed with
                // no message shown.
                if (!TextUtils.isEmpty(bookTime.get(ordersItem.getId()))) {
                    setOrdersBookTimeUpdate(bookTime.get(ordersItem.getId()), ordersItem.getId(), position);
                    boundHolder.rl_commit_bespeak_time.setVisibility(View.GONE);
                } else
                    ToastUtil.show("请先选择预约时间!");
            }
        });
        // Sets the server-provided button label. The click handler above compares against this
        // label to choose its action.
        boundHolder.btn_to_right_commit.setText(ordersItem.getBtn_status());
        // The send-to-worker link needs login type "5", showSendBtn true, and a status text of
        // either "未预约" or "已预约". Otherwise it is hidden.
        if (CacheUtils.getSharePreStr(mContext, userName + "LOGIN_TYPE").equals("5") && showSendBtn) {
            if (ordersItem.getStatus_txt().equals("未预约") || ordersItem.getStatus_txt().equals("已预约"))
                boundHolder.tv_send_to_shifu.setVisibility(View.VISIBLE);
            else
                boundHolder.tv_send_to_shifu.setVisibility(View.GONE);
        } else boundHolder.tv_send_to_shifu.setVisibility(View.GONE);
        // Opens the worker list for this order with ShowSendBtn true and the row position.
        boundHolder.tv_send_to_shifu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent_info = new Intent(mContext, MyShifuActivity.class);
                intent_info.putExtra("OrdersID", ordersItem.getId());
                intent_info.putExtra("ShowSendBtn", true);
                intent_info.putExtra("item_position", position);
                mContext.startActivity(intent_info);
            }
        });
        return convertView;
    }

    /**
     * 更改订单预约时间
     */
    public void setOrdersBookTimeUpdate(String bookTime, String OrdersID, final int position) {
        // The order is read from lists at the given position when the request starts, so position
        // must be valid for the current list.
        final ReceiveOrdersItemBean item = lists.get(position);
        RequestParams params = new RequestParams("https://www.orders-service.example/api.php/App/setOrdersBookTimeUpdate.html");
        // The token is the public-key encryption of a JSON text built by concatenation, shaped as
        // {"id":"<OrdersID>","bookTime":"<bookTime>"}. The values are inserted as they are.
        params.addBodyParameter("token", Rsa.encryptByPublic("{\"id\":\"" + OrdersID + "\",\"bookTime\":\"" + bookTime + "\"}"));
        params.addBodyParameter("access_token", Constants.accessToken());
        params.addBodyParameter("user_token", CacheUtils.getSharePreStr(mContext, userName + "USER_TOKEN"));
        // Sends the three body parameters as JSON content rather than as form fields.
        params.setAsJsonContent(true);
        // xUtils runs the request off the main thread. The callbacks below touch views and the
        // adapter, so they rely on the callback being delivered back on the main thread.
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {

                System.out.println("OrdersItemInfoActivity 数据请求成功：" + result);

                if (!TextUtils.isEmpty(result)) {
                    Gson gson = new Gson();

                    // Reads only the response code from the reply body. An empty reply is ignored.
                    BaseEntity entity = gson.fromJson(result, BaseEntity.class);

                    // Only Back_OrdersBookTimeUpdateCode counts as success. Any other code changes
                    // nothing and shows no message.
                    if (entity.getCode() == BackCode.Back_OrdersBookTimeUpdateCode) {
                        ToastUtil.show("预约时间已提交!");
                        // item is the order taken at click time, so a list changed before the
                        // reply arrives does not mark another order.
                        item.setStatus_txt("已预约");
                        // The new button text is not "我要预约", so the next click on that button
                        // opens the detail screen instead of the panel.
                        item.setBtn_status("提交安装");
                        notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                System.out.println("OrdersItemInfoActivity 数据请求失败！" + ex);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Holds one row's child views, found once and stored as the row's tag.
     * rl_commit_bespeak_time's own tag holds the id of the order the row last showed, and getView
     * compares against it to reset the booking panel.
     */
    class Holder {
        TextView tv_orders_comments;
        TextView orders_item_add_time;
        TextView orders_item_status;
        TextView orders_item_level;
        TextView orders_item_setup_type_class;
        TextView orders_item_setup_type;
        TextView orders_item_citys;
        TextView orders_item_adddress;
        TextView orders_item_name_tel;
        TextView orders_item_yuyue_time;
        TextView orders_item_anzhuang_time;
        TextView orders_item_payment_time;
        LinearLayout parent_name_tel_layout;
        TextView orders_item_parent_name_tel;
        LinearLayout worker_name_tel_layout;
        TextView orders_item_worker_name_tel;
        TextView orders_item_source;
        TextView orders_item_payment_type;
        ImageView orders_item_tel;
        ImageView orders_item_parent_tel;
        ImageView orders_item_worker_tel;
        TextView tv_send_to_shifu;
        Button btn_to_detail;
        Button btn_to_right_commit;
        Button btn_bespeak_time;
        Button btn_commit_bespeak_time;
        RelativeLayout rl_commit_bespeak_time;
    }
}
