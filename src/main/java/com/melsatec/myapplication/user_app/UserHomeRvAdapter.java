/*
 * Feeds a fixed set of menu entries to a RecyclerView from two parallel arrays, where entry i
 * shows mText[i] with the drawable mImg[i]. The item count comes from mText, so mImg must be at
 * least as long. A click on a row is forwarded with its position to the listener the screen
 * registers.
 */
package com.melsatec.myapplication.user_app;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melsatec.myapplication.R;

import java.util.List;

/**
 * 首页功能列表
 */

public class UserHomeRvAdapter extends RecyclerView.Adapter<UserHomeRvAdapter.MyViewHolder> {
    private String[] mText;
    private int[] mImg;
    private Context mContext;
    private List<String> mDatas;
    private OnItemClickListener mItemClickListener;

    public UserHomeRvAdapter(Context context, String[] text, int[] img) {
        mContext = context;
        mText = text;
        mImg = img;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent drops the layout params declared on the item's root
        // element.
        View view = LayoutInflater.from(mContext).inflate(R.layout.user_home_griditem_layout, null);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        holder.tv_user_home_item_title.setText(mText[position]);
        holder.user_home_item_img.setBackground(mContext.getResources().getDrawable(mImg[position]));

        // The click handler is attached only at bind time, so rows bound before
        // setOnItemClickListener is called stay unclickable until they are bound again.
        if (mItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This is the position captured at bind; the arrays are not changed anywhere
                    // in this class, so it still points at the same entry.
                    mItemClickListener.onItemClick(holder.itemView, position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mText != null ? mText.length : 0;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    public interface OnItemClickListener {
        public void onItemClick(View view, int pos);
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView user_home_item_img;//项目图片
        TextView tv_user_home_item_title;//项目名称
        LinearLayout user_item_view_ll;

        public MyViewHolder(View itemView) {
            super(itemView);
            user_home_item_img = (ImageView) itemView.findViewById(R.id.user_home_item_img);
            tv_user_home_item_title = (TextView) itemView.findViewById(R.id.tv_user_home_item_title);
        }
    }
}
