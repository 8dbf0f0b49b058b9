/*
 * Binds a list of user records to reusable rows that show name, phone, install count, status and
 * avatar, and lets each row be deleted or opened. A delete click sends the row's id to the server,
 * Base64-wrapped in a JSON body. The record is dropped from the list and the view redrawn only
 * when the reply's code equals BackCode.Back_ArticleMessageDel. The list is held by reference, so
 * whoever passes it in through setList sees the same removals. Opening a row starts
 * UserHomeItemInfoActivity with the record's id as the "user_id" extra.
 */
package com.melsatec.myapplication.user_app;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melsatec.myapplication.R;
import com.melsatec.myapplication.domain.BaseEntity;
import com.melsatec.myapplication.domain.UsersItemInfoBean;
import com.melsatec.myapplication.model.BackCode;
import com.melsatec.myapplication.utils.CacheUtils;
import com.melsatec.myapplication.utils.Constants;
import com.melsatec.myapplication.utils.ToastUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class UserHomeItemAdapter extends BaseAdapter {
    /**
     * This starts as an empty list rather than null, but setList may store null, which is why
     * getCount, getItem and getView check for it.
     */
    private List<UsersItemInfoBean> lists = new ArrayList<>();
    private Context mContext;
    /**
     * The saved phone number is read once in the constructor and prefixes the preferences key of
     * the user token ("<phone>USER_TOKEN"), so a later change to the stored value is not seen by
     * this adapter.
     */
    private String userName;

    public UserHomeItemAdapter(Context context) {
        mContext = context;
        userName = CacheUtils.getSharePreStr(mContext, "IS_SAVE_TEL");
    }

    /**
     * Keeps the caller's list object itself, so deletions made here also remove entries from the
     * caller's list; passing null shows an empty list.
     */
    public void setList(List<UsersItemInfoBean> lists) {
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
        // The row position doubles as the id, so ids shift whenever a record above is removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.user_home_recommend_item_layout, null);
            holder = new Holder();
            holder.recommend_item_layout = (LinearLayout) convertView.findViewById(R.id.recommend_item_layout);
            holder.recommend_item_img = (ImageView) convertView.findViewById(R.id.recommend_item_img);
            holder.tv_recommend_title = (TextView) convertView.findViewById(R.id.tv_recommend_title);
            holder.tv_recommend_item_setup_num = (TextView) convertView.findViewById(R.id.tv_recommend_item_setup_num);
            holder.tv_recommend_status = (TextView) convertView.findViewById(R.id.tv_recommend_status);
            holder.recommend_item_del = (Button) convertView.findViewById(R.id.recommend_item_del);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        if (lists != null && !lists.isEmpty()) {
            final UsersItemInfoBean usersItem = lists.get(position);
            if (usersItem != null) {
                holder.tv_recommend_title.setText(usersItem.getNickname() + "    " + usersItem.getMobile());
                holder.tv_recommend_status.setText(usersItem.getSetup_type());
                holder.tv_recommend_item_setup_num.setText("已安装：" + usersItem.getSetup_num() + "单");
                if (!TextUtils.isEmpty(usersItem.getUser_img())) {
                    if (holder.recommend_item_img.getTag(R.id.decive_img) == null
                            || !holder.recommend_item_img.getTag(R.id.decive_img).toString().equals(usersItem.getUser_img())) {
                        holder.recommend_item_img.setTag(R.id.decive_img, usersItem.getUser_img());
                        x.image().bind(holder.recommend_item_img, "https://www.app-host.example" + usersItem.getUser_img());
                    }
                } else {
                    //没有头像时清掉复用行的旧图片
                    holder.recommend_item_img.setTag(R.id.decive_img, null);
                    holder.recommend_item_img.setImageDrawable(null);
                }
                //删除
                holder.recommend_item_del.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener is reset on each bind of a non-null record, so it carries
                        // the record and position of the row's current content.
                        setArticleMessageDel(usersItem.getId(), position);
                    }
                });
                //点击详情
                holder.recommend_item_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent itemInfo = new Intent(mContext, UserHomeItemInfoActivity.class);
                        //用intent携带师傅id过去
                        itemInfo.putExtra("user_id", usersItem.getId());
                        mContext.startActivity(itemInfo);
                    }
                });
            }
        }
        return convertView;
    }

    class Holder {
        LinearLayout recommend_item_layout;
        ImageView recommend_item_img;//项目图片
        TextView tv_recommend_title;//项目名称
        TextView tv_recommend_status;//项目状态
        TextView tv_recommend_item_setup_num;//已安装单数
        Button recommend_item_del;//删除
    }

    /**
     * Deletes one record on the server, then removes it locally on a matching reply. msgID is
     * wrapped as {"mid":"<id>"}, so id 7 gives {"mid":"7"}. That JSON is Base64-encoded and sent
     * as the token field alongside the app access token and the stored user token. position must
     * be valid in the current list at call time.
     */
    public void setArticleMessageDel(String msgID, final int position) {
        //按点击时的那一项删除，应答回来时列表可能已经变了
        final UsersItemInfoBean item = lists.get(position);
        String url = "https://www.app-host.example/api.php/App/articleMessageDel.html";
        RequestParams params = new RequestParams(url);
        try {
            String jsons = "{\"mid\":\"" + msgID + "\"}";
            //经过base64编码
            String basestr = Base64.encodeToString(jsons.getBytes("utf-8"), Base64.DEFAULT);
            params.addBodyParameter("token", basestr);
            params.addBodyParameter("access_token", Constants.accessToken());
            params.addBodyParameter("user_token", CacheUtils.getSharePreStr(mContext, userName + "USER_TOKEN"));
            //设为true之后以JSON作为RequestBody提交
            params.setAsJsonContent(true);
        } catch (Exception e) {
            // If encoding throws, the remaining body fields are never added, but the post below
            // still goes out.
            e.printStackTrace();
        }
        x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                System.out.println("UserHomeItemAdapter " + "数据请求成功：" + result);
                if (!TextUtils.isEmpty(result)) {
                    Gson gson = new Gson();
                    BaseEntity entity = gson.fromJson(result, BaseEntity.class);
                    // Any other code, including an error reply, leaves the list untouched and
                    // shows no message.
                    if (entity.getCode() == BackCode.Back_ArticleMessageDel) {
                        ToastUtil.show("消息已删除!");
                        if (lists != null && !lists.isEmpty()) {
                            // Removing by object rather than by index finds the record wherever it
                            // now sits, and if it is already gone nothing changes.
                            lists.remove(item);
                            notifyDataSetChanged();
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A network failure is only logged, and the row stays in the list.
                System.out.println("UserHomeItemAdapter " + "数据请求失败！" + ex);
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
