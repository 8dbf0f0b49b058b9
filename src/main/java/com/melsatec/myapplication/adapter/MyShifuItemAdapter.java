/*
 * Shows shifu entries with phone, name, installed and not-installed counts, type and area, plus
 * one action button per row whose role is fixed when the adapter is built. With showSendBtn set,
 * the button dispatches the constructor's order to that entry through setOrdersDispatch. On
 * success that method broadcasts list refreshes and finishes the hosting Activity. Otherwise the
 * button asks for confirmation and then calls setUsersSubAccountLifted, which on success removes
 * the entry from the list. Both requests carry an access token and a user token read from
 * preferences under the cached user name plus "USER_TOKEN".
 */
package com.melsatec.myapplication.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melsatec.myapplication.R;
import com.melsatec.myapplication.domain.BaseEntity;
import com.melsatec.myapplication.domain.ShiFuItemInfoBean;
import com.melsatec.myapplication.model.BackCode;
import com.melsatec.myapplication.utils.CacheUtils;
import com.melsatec.myapplication.utils.Constants;
import com.melsatec.myapplication.utils.Rsa;
import com.melsatec.myapplication.utils.ToastUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class MyShifuItemAdapter extends BaseAdapter {
    /**
     * setList may replace this with null; getCount and getItem then report no rows.
     */
    private List<ShiFuItemInfoBean> lists = new ArrayList<ShiFuItemInfoBean>();
    private Context mContext;
    private String userName = "";
    /**
     * Fixed for the adapter's life; it decides the button label, and the label in turn decides
     * which action a click runs.
     */
    private boolean showSendBtn = false;

    /**
     * Order id sent by setOrdersDispatch; it is only used when showSendBtn is true, because only
     * then does the button carry the dispatch label.
     */
    private String ordersID = "";

    /**
     * userName comes from the "IS_SAVE_TEL" preference and only serves as the prefix of the stored
     * user token's key.
     */
    public MyShifuItemAdapter(Context mContext, boolean showSendBtn, String ordersID) {
        this.mContext = mContext;
        this.showSendBtn = showSendBtn;
        this.ordersID = ordersID;
        userName = CacheUtils.getSharePreStr(mContext,
                "IS_SAVE_TEL");
    }

    public void setList(List<ShiFuItemInfoBean> lists) {
        this.lists = lists;
        this.notifyDataSetChanged();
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.my_shifu_item_layout,
                    null);
            holder = new Holder();
            holder.shifu_item_layout = (RelativeLayout) convertView
                    .findViewById(R.id.shifu_item_layout);
            holder.tv_shifu_tel = (TextView) convertView
                    .findViewById(R.id.tv_shifu_tel);
            holder.tv_shifu_name = (TextView) convertView
                    .findViewById(R.id.tv_shifu_name);
            holder.tv_setup_number = (TextView) convertView
                    .findViewById(R.id.tv_setup_number);
            holder.tv_setup_number_not = (TextView) convertView
                    .findViewById(R.id.tv_setup_number_not);
            holder.tv_shifu_type = (TextView) convertView
                    .findViewById(R.id.tv_shifu_type);
            holder.tv_shifu_address = (TextView) convertView
                    .findViewById(R.id.tv_shifu_address);
            holder.btn_send_shifu = (Button) convertView.findViewById(R.id.btn_send_shifu);

            // The label is set only when a row is inflated; that is enough because showSendBtn
            // never changes, so recycled rows already carry the right label.
            if (showSendBtn) {
                holder.btn_send_shifu.setText("转派");
            } else {
                holder.btn_send_shifu.setText("解除合作");
            }

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        if (lists != null && !lists.isEmpty()) {
            final ShiFuItemInfoBean shifuItem = lists.get(position);
            if (shifuItem != null) {
                // A final copy of the holder lets the anonymous listeners read the row's current
                // text at click time.
                final Holder holderRef = holder;

                holder.tv_shifu_tel.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Dials the number shown in the row at click time, which is the
                                // mobile set just below; FLAG_ACTIVITY_NEW_TASK lets the dial
                                // screen start even from a context that is not an Activity.
                                Intent callIntent = new Intent(
                                        Intent.ACTION_DIAL, Uri
                                        .parse("tel:" + holderRef.tv_shifu_tel.getText()));
                                callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                mContext.startActivity(callIntent);
                            }
                        }
                );
                holder.tv_shifu_tel.setText(shifuItem.getMobile());
                holder.tv_shifu_name.setText(shifuItem.getNickname());

                // E.g. setup_number 3 and setup_number_not 1 give "已安装:3次" and "未安装:1次".
                holder.tv_setup_number.setText("已安装:"
                        + shifuItem.getSetup_number() + "次");
                holder.tv_setup_number_not.setText("未安装:"
                        + shifuItem.getSetup_number_not() + "次");

                holder.tv_shifu_type.setText(shifuItem.getSetup_type_txt());
                holder.tv_shifu_address.setText(shifuItem.getSetup_area_txt());

                holder.btn_send_shifu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The branch is chosen by comparing the button's text with the two labels
                        // set at inflation, so a change to either label string must be matched
                        // here.
                        if (holderRef.btn_send_shifu.getText().equals("转派")) {
                            setOrdersDispatch(ordersID, shifuItem.getId(), shifuItem.getNickname());
                        } else if (holderRef.btn_send_shifu.getText().equals("解除合作")) {
                            android.support.v7.app.AlertDialog.Builder alterDialog = new android.support.v7.app.AlertDialog.Builder(mContext);
                            alterDialog.setMessage("确定与 " + shifuItem.getNickname() + " 解除合作关系?");
                            // Back and outside touches do not close the dialog, so one of its two
                            // buttons must be chosen.
                            alterDialog.setCancelable(false);
                            alterDialog.setPositiveButton("确定",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(
                                                DialogInterface dialog, int which) {
                                            // The bind-time position is passed so the method can
                                            // capture the entry before its request starts.
                                            setUsersSubAccountLifted(shifuItem.getId(), shifuItem.getNickname(), position);
                                            // The dialog closes at once while the request goes on;
                                            // Cancel only closes it.
                                            dialog.dismiss();
                                        }
                                    });
                            alterDialog.setNegativeButton("取消",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            dialog.cancel();
                                        }
                                    });
                            alterDialog.show();
                        }
                    }
                });
            }
        }

        return convertView;
    }

    class Holder {
        RelativeLayout shifu_item_layout;
        TextView tv_shifu_tel;
        TextView tv_shifu_name;
        TextView tv_setup_number;
        TextView tv_setup_number_not;
        TextView tv_shifu_type;
        TextView tv_shifu_address;
        Button btn_send_shifu;
    }

    /**
     * 转派订单给师傅
     *
     * @param ordersID
     */
    public void setOrdersDispatch(final String ordersID, String shifu_ID, final String shifu_name) {
        org.xutils.http.RequestParams params = new org.xutils.http.RequestParams(
                "https://www.appserver.example/api.php/App/setOrdersDispatch.html");
        try {

            // The token is the JSON {"oid":"<order>","uid":"<shifu>"} passed through
            // Rsa.encryptByPublic; any exception is printed and the post still goes out with only
            // the parameters added before the failure.
            params.addBodyParameter("token",
                    Rsa.encryptByPublic(
                            "{\"oid\":\"" + ordersID + "\","
                                    + "\"uid\":\"" + shifu_ID + "\"" + "}"));
            params.addBodyParameter("access_token", Constants.accessToken());
            params.addBodyParameter("user_token", CacheUtils
                    .getSharePreStr(mContext, userName + "USER_TOKEN"));
            // xUtils then sends the body parameters as JSON content.
            params.setAsJsonContent(true);

        } catch (Exception e) {
            e.printStackTrace();
        }
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                System.out.println("MyShifuItemAdapter 数据请求成功：" + result);

                if (!TextUtils.isEmpty(result)) {
                    Gson gson = new Gson();
                    BaseEntity entity = gson.fromJson(result, BaseEntity.class);
                    // Only this code counts as a successful dispatch; any other code changes
                    // nothing on screen.
                    if (entity.getCode() == BackCode.Back_SetOrdersDispatchCode) {
                        ToastUtil.show("已将订单：" + ordersID + ",转派给师傅：" + shifu_name);
                        //发送刷新订单列表的通知
                        mContext.sendBroadcast(new Intent("Refresh_Orders_List"));

                        // Both broadcasts go out before the cast below finishes the screen, so
                        // this path needs the adapter to be built with an Activity context.
                        mContext.sendBroadcast(new Intent("Refresh_Receive_Orders_List"));

                        ((Activity) mContext).finish();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

                // Failures are only printed; the screen stays open, so another choice can be made.
                System.out.println("MyShifuItemAdapter 数据请求失败！" + ex);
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
     * 解除师傅合作
     *
     * @param shifu_ID
     */
    public void setUsersSubAccountLifted(String shifu_ID, final String shifu_name, final int pos) {
        //按点击时的那一位删除，应答回来时列表可能已经变了
        final ShiFuItemInfoBean item = lists.get(pos);
        org.xutils.http.RequestParams params = new org.xutils.http.RequestParams(
                "https://www.appserver.example/api.php/App/setUsersSubAccountLifted.html");
        try {

            // Unlike the dispatch request, this token is plain Base64 of the UTF-8 JSON
            // {"uid":"<shifu>"}; an encoding failure is printed and the request still posts.
            params.addBodyParameter(
                    "token",
                    Base64.encodeToString(
                            ("{\"uid\":\"" + shifu_ID + "\"}").getBytes("utf-8"),
                            Base64.DEFAULT));
            params.addBodyParameter("access_token", Constants.accessToken());
            params.addBodyParameter("user_token", CacheUtils
                    .getSharePreStr(mContext, userName + "USER_TOKEN"));
            params.setAsJsonContent(true);

        } catch (Exception e) {
            e.printStackTrace();
        }
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                System.out.println("MyShifuItemAdapter 数据请求成功：" + result);

                if (!TextUtils.isEmpty(result)) {
                    Gson gson = new Gson();
                    BaseEntity entity = gson.fromJson(result, BaseEntity.class);
                    // Only on this code is the captured entry removed; any other code leaves the
                    // list as it is.
                    if (entity.getCode() == BackCode.Back_SetUsersSubAccountLiftedCode) {
                        ToastUtil.show("已与 " + shifu_name + " 解除合作关系!");

                        if (lists != null && !lists.isEmpty()) {
                            // remove(Object) drops the entry by equals rather than by index, so
                            // rows that moved meanwhile don't change the target; if setList
                            // swapped in a list without it, nothing is removed but the list still
                            // redraws.
                            lists.remove(item);
                            notifyDataSetChanged();
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

                System.out.println("MyShifuItemAdapter 数据请求失败！" + ex);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
}
