/*
 * Shows user rows in a RecyclerView: nickname and mobile, setup type, an installed-count label,
 * and an avatar loaded by the xUtils image loader. Rows come only from setList, which swaps the
 * backing list and redraws every row. A row's delete button calls setArticleMessageDel, which
 * posts the row id with tokens built from Constants and CacheUtils. That row is dropped only when
 * the server replies with the expected code. Tapping the row's inner layout opens
 * MsgItemInfoActivity with the row id as article_id.
 */
package com.melsatec.myapplication.user_app;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melsatec.myapplication.R;
import com.melsatec.myapplication.activity.MsgItemInfoActivity;
import com.melsatec.myapplication.domain.BaseEntity;
import com.melsatec.myapplication.domain.UsersItemInfoBean;
import com.melsatec.myapplication.model.BackCode;
import com.melsatec.myapplication.utils.CacheUtils;
import com.melsatec.myapplication.utils.Constants;
import com.melsatec.myapplication.utils.ToastUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class UserRecommendItemAdapter extends RecyclerView.Adapter<UserRecommendItemAdapter.MyViewHolder> {

    /**
     * setList stores the caller's list itself, so a successful delete also removes the row from
     * that caller's list. getItemCount and onBindViewHolder both accept a null list, which shows
     * as no rows.
     */
    private List<UsersItemInfoBean> lists = new ArrayList<UsersItemInfoBean>();
    private Context mContext;
    //声明一个OnItemClickListener
    private UserHomeRvAdapter.OnItemClickListener mItemClickListener;
    /**
     * Read once at construction from the IS_SAVE_TEL preference, and empty if that key is unset.
     * setArticleMessageDel uses it as the prefix of the user token key, so a later change to the
     * saved value is not seen by this adapter.
     */
    private String userName;

    public UserRecommendItemAdapter(Context context) {
        mContext = context;
        userName = CacheUtils.getSharePreStr(mContext, "IS_SAVE_TEL");
    }

    public void setList(List<UsersItemInfoBean> list) {
        this.lists = list;
        notifyDataSetChanged();
    }

    @Override
    public UserRecommendItemAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.user_home_recommend_item_layout, null);
        UserRecommendItemAdapter.MyViewHolder holder = new UserRecommendItemAdapter.MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(UserRecommendItemAdapter.MyViewHolder holder, final int position) {
        //绑定数据
        if (lists == null || lists.isEmpty()) {
            return;
        }
        final UsersItemInfoBean usersItem = lists.get(position);
        if (usersItem != null) {
            holder.tv_recommend_title.setText(usersItem.getNickname() + "    " + usersItem.getMobile());
            holder.tv_recommend_status.setText(usersItem.getSetup_type());
            holder.tv_recommend_item_setup_num.setText("已安装：" + usersItem.getSetup_num() + "单");

            if (!TextUtils.isEmpty(usersItem.getUser_img())) {
                // The tag under R.id.decive_img remembers the avatar path this recycled view last
                // loaded, and the loader runs only when the path differs. For example, a view
                // tagged P and rebound to P skips loading, while binding it to Q retags it and
                // loads publicUrl + Q. The path is joined to publicUrl as is, so it needs its own
                // leading slash.
                if (null == holder.recommend_item_img.getTag(R.id.decive_img) || !holder.recommend_item_img.getTag(R.id.decive_img).toString().equals(usersItem.getUser_img())) {
                    //设置新的图片路径
                    holder.recommend_item_img.setTag(R.id.decive_img, usersItem.getUser_img());
                    //设置图片
                    x.image().bind(holder.recommend_item_img, Constants.publicUrl + usersItem.getUser_img());

                }
            } else {
                //没有头像时清掉复用行的旧图片
                holder.recommend_item_img.setTag(R.id.decive_img, null);
                // Together with the tag cleared just above, this makes the next row with an avatar
                // take the load branch, even when it has the same path this view showed earlier.
                holder.recommend_item_img.setImageDrawable(null);
            }

            // Listeners are rebuilt on each bind so they capture this row's item and position, not
            // those of the row the view held before it was recycled.
            holder.recommend_item_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setArticleMessageDel(usersItem.getId(), position);
                }
            });
            holder.recommend_item_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent itemInfo = new Intent(mContext, MsgItemInfoActivity.class);
                    if (usersItem != null) {
                        itemInfo.putExtra("article_id", usersItem.getId());
                        mContext.startActivity(itemInfo);
                    }
                }
            });
        }

        // The listener is attached only when one was registered before this bind, so rows bound
        // earlier get it on their next bind. A view bound while none is registered keeps any
        // listener set on an earlier bind.
        if (mItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mItemClickListener.onItemClick(holder.itemView, position);
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return lists != null ? lists.size() : 0;
    }

    public void setOnItemClickListener(UserHomeRvAdapter.OnItemClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }

    //定义一个OnItemClickListener接口
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        // 初始化布局
        LinearLayout recommend_item_layout;
        ImageView recommend_item_img;
        TextView tv_recommend_title;
        TextView tv_recommend_item_setup_num;
        TextView tv_recommend_status;
        Button recommend_item_del;

        public MyViewHolder(View itemView) {
            super(itemView);
            recommend_item_layout = (LinearLayout) itemView.findViewById(R.id.recommend_item_layout);
            recommend_item_img = (ImageView) itemView.findViewById(R.id.recommend_item_img);
            tv_recommend_title = (TextView) itemView.findViewById(R.id.tv_recommend_title);
            tv_recommend_item_setup_num = (TextView) itemView.findViewById(R.id.tv_recommend_item_setup_num);
            tv_recommend_status = (TextView) itemView.findViewById(R.id.tv_recommend_status);
            recommend_item_del = (Button) itemView.findViewById(R.id.recommend_item_del);

        }
    }

    /**
     * msgID goes into a JSON object, so 12 gives {"mid":"12"}, and its UTF-8 bytes are
     * Base64-encoded as token. user_token is read from the key userName + USER_TOKEN, so a
     * userName of abc gives the key abcUSER_TOKEN.
     */
    public void setArticleMessageDel(String msgID, final int position) {
        //按点击时的那一项删除，应答回来时列表可能已经变了
        final UsersItemInfoBean item = lists.get(position);
        //设置地址
        String api_url = Constants.articleMessageDelUrl;
        RequestParams params = new RequestParams(api_url);
        try {
            String jsons = "{\"mid\":\"" + msgID + "\"}";
            params.addBodyParameter("token", Base64.encodeToString(jsons.getBytes("utf-8"), Base64.DEFAULT));
            params.addBodyParameter("access_token", Constants.accessToken());
            params.addBodyParameter("user_token", CacheUtils.getSharePreStr(mContext, userName + Constants.USER_TOKEN));
            params.setAsJsonContent(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                System.out.println("UserHomeItemAdapter 数据请求成功：" + result);
                if (!TextUtils.isEmpty(result)) {
                    Gson gson = new Gson();
                    BaseEntity baseEntity = gson.fromJson(result, BaseEntity.class);
                    if (baseEntity.getCode() == BackCode.Back_ArticleMessageDel) {
                        ToastUtil.show("消息已删除!");
                        if (lists != null && !lists.isEmpty()) {
                            // Removes the item captured at click time, matched with equals, and
                            // only its first match is taken. Because it matches by item rather
                            // than position, positions shifted by other removals cannot make it
                            // delete the wrong row.
                            lists.remove(item);
                            notifyDataSetChanged();
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Failures are only logged: the row stays in the list and the user sees no
                // message.
                System.out.println("UserHomeItemAdapter 数据请求失败！" + ex);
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
