/*
 * Feeds a list widget with one row per NewsItemInfoBean, reusing each row's child views through a
 * Holder stored in the row's tag. setList swaps the backing list and triggers a redraw; getView
 * then fills in the title, description, time and cover image for each position. Cover images are
 * loaded through the xUtils image binder from a fixed host plus the item's relative path. Tapping
 * a row starts NewsItemInfoActivity with the item's id as the "article_id" extra.
 */
package com.melsatec.myapplication.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melsatec.myapplication.R;
import com.melsatec.myapplication.activity.NewsItemInfoActivity;
import com.melsatec.myapplication.domain.NewsItemInfoBean;

import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

public class NewsItemAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Starts empty so the counts are zero before setList is called; setList may later store null,
     * which getCount and getItem treat as having no rows.
     */
    private List<NewsItemInfoBean> lists=new ArrayList<>();
    public NewsItemAdapter(Context context){
        this.mContext=context;
    }
    /**
     * Keeps the caller's list reference itself, so later edits to that list appear only after
     * another notifyDataSetChanged.
     */
    public void setList(List<NewsItemInfoBean> list){
        this.lists=list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return lists!=null?lists.size():0;
    }

    @Override
    public Object getItem(int position) {
        // A position outside the list makes List.get throw rather than return null.
        return lists!=null?lists.get(position):null;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it follows the row's place in the list, not the item.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // A null convertView means no recycled row is available, so the layout is inflated and its
        // children are looked up once; otherwise the Holder saved by setTag is reused.
        if (convertView==null){
            convertView=View.inflate(mContext, R.layout.news_item_layout,null);
            holder=new Holder();
            holder.news_item_layout=convertView.findViewById(R.id.news_item_layout);
            holder.news_msg_title=convertView.findViewById(R.id.news_msg_title);
            holder.news_msg_desc=convertView.findViewById(R.id.news_msg_desc);
            holder.news_msg_time=convertView.findViewById(R.id.news_msg_time);
            holder.news_msg_icon=convertView.findViewById(R.id.news_msg_icon);
            convertView.setTag(holder);
        }else{
            holder= (Holder) convertView.getTag();
        }
        if (lists!=null&&!lists.isEmpty()){
            final NewsItemInfoBean newsItem= lists.get(position);
            if (newsItem!=null){
                holder.news_msg_title.setText(newsItem.getName());
                holder.news_msg_desc.setText(newsItem.getDescribe());
                holder.news_msg_time.setText(newsItem.getCreate_time());
                // Only reload the image when the recycled view shows a different one
                if (!TextUtils.isEmpty(newsItem.getCover_img())){
                    // The cover path is stored as a tag on the image view, so a recycled row with
                    // the same path skips the reload. A row with no cover clears both below.
                    if (holder.news_msg_icon.getTag(R.id.new_head_img)==null||(!holder.news_msg_icon.getTag(R.id.new_head_img).toString().equals(newsItem.getCover_img()))){
                        holder.news_msg_icon.setTag(R.id.new_head_img, newsItem.getCover_img());
                        x.image().bind(holder.news_msg_icon,"https://www.site-host.example"+newsItem.getCover_img());
                    }
                }else{
                    holder.news_msg_icon.setTag(R.id.new_head_img, null);
                    holder.news_msg_icon.setImageDrawable(null);
                }
                // The listener is set again on every bind, so a recycled row opens the item it now
                // shows. newsItem is final so the listener can capture it.
                holder.news_item_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent itemInfo=new Intent(mContext, NewsItemInfoActivity.class);
                        if (newsItem!=null){
                            itemInfo.putExtra("article_id", newsItem.getId());
                            mContext.startActivity(itemInfo);
                        }
                    }
                });
            }
        }
        return convertView;
    }
    /**
     * Caches the child views of one inflated row; there is one Holder per row view, reached
     * through its tag.
     */
    class Holder{
        RelativeLayout news_item_layout;
        TextView news_msg_title;
        TextView news_msg_desc;
        TextView news_msg_time;
        ImageView news_msg_icon;
    }
}
