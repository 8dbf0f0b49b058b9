/*
 * Feeds the note rows of one order to a list view. The owner passes the data through setList,
 * which replaces it and redraws; getView recycles row views through a Holder kept in the view tag
 * and fills in the note text and a formatted time.
 */
package com.melsatec.myapplication.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melsatec.myapplication.R;
import com.melsatec.myapplication.domain.OrdersCommentsItemBean;
import com.melsatec.myapplication.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter for the notes of one order; each row shows the note text and the time it was added.
 */
public class OrdersCommentsItemAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Starts empty but may become null through setList, which is why every accessor below checks
     * it.
     */
    private List<OrdersCommentsItemBean> lists=new ArrayList<>();
    public OrdersCommentsItemAdapter(Context context){
        this.mContext=context;
    }
    public void setList(List<OrdersCommentsItemBean> list){
        // The caller's list object is kept as is, not copied.
        this.lists=list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return lists!=null?lists.size():0;
    }

    @Override
    public Object getItem(int position) {
        return lists!=null?lists.get(position):null;
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id; rows have no stable id of their own.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // A new row is inflated only when the list has no recycled view; the Holder saved in its
        // tag spares repeated findViewById calls on reuse.
        if (convertView==null){
            convertView=View.inflate(mContext, R.layout.orders_comments_item_layout,null);
            holder=new Holder();
            holder.comments_item_msg=(TextView) convertView.findViewById(R.id.comments_item_msg);
            holder.comments_item_time=(TextView) convertView.findViewById(R.id.comments_item_time);
            convertView.setTag(holder);
        }else{
            holder= (Holder) convertView.getTag();
        }
        if (lists!=null&&!lists.isEmpty()){
            OrdersCommentsItemBean commentsItem= lists.get(position);
            if (commentsItem!=null){
                holder.comments_item_msg.setText(commentsItem.getMsg());
                // add_time is a unix time in seconds; an empty or "0" value shows no time.
                if (!TextUtils.isEmpty(commentsItem.getAdd_time())&&!commentsItem.getAdd_time().equals("0")){
                    holder.comments_item_time.setText(TimeUtils.getStrTime(commentsItem.getAdd_time()));
                }else{
                    // Cleared explicitly because a recycled row would otherwise keep the time of
                    // the note it showed before.
                    holder.comments_item_time.setText("");
                }
            }
        }
        return convertView;
    }

    class Holder{
        TextView comments_item_msg;
        TextView comments_item_time;
    }
}
