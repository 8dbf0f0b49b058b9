/*
 * Feeds a list widget with one row per DevicesInfoBean, showing the device id, name, creation time
 * and a cover image. setList replaces the backing list and triggers a redraw. getView reuses
 * inflated rows through a Holder kept in the row tag and binds the data for the requested
 * position. The cover image is fetched through the xUtils image binder from a fixed host plus the
 * device's relative path, and the image view's tag is used to skip reloads.
 */
package com.melsatec.myapplication.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsatec.myapplication.R;
import com.melsatec.myapplication.domain.DevicesInfoBean;

import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

public class NotesItemAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Empty until setList is called; a null list from setList is treated as zero rows by getCount
     * and getItem.
     */
    private List<DevicesInfoBean> lists=new ArrayList<>();
    public NotesItemAdapter(Context context){
        this.mContext=context;
    }
    /**
     * Stores the caller's list itself rather than a copy, then asks the widget to redraw.
     */
    public void setList(List<DevicesInfoBean> list){
        this.lists=list;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return lists!=null?lists.size():0;
    }

    @Override
    public Object getItem(int position) {
        // A position past the end makes List.get throw.
        return lists!=null?lists.get(position):null;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it changes when items move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView==null){
            // Runs only when no recycled row is available. It inflates the layout and looks up ten
            // child views once, then saves them in the tag for later binds.
            convertView=View.inflate(mContext, R.layout.notes_item_layout,null);
            holder=new Holder();
            holder.tv_notes_time=convertView.findViewById(R.id.tv_notes_time);
            holder.tv_water_num=convertView.findViewById(R.id.tv_water_num);
            holder.notes_info_text=convertView.findViewById(R.id.notes_info_text);
            holder.notes_icon=convertView.findViewById(R.id.notes_icon);
            holder.item_image01=convertView.findViewById(R.id.item_image01);
            holder.item_image02=convertView.findViewById(R.id.item_image02);
            holder.item_image03=convertView.findViewById(R.id.item_image03);
            holder.item_image04=convertView.findViewById(R.id.item_image04);
            holder.item_image05=convertView.findViewById(R.id.item_image05);
            holder.item_image06=convertView.findViewById(R.id.item_image06);
            convertView.setTag(holder);
        }else{
            holder= (Holder) convertView.getTag();
        }
        // Leaves a recycled row unchanged when the list is null or empty.
        if (lists!=null&&!lists.isEmpty()){
            DevicesInfoBean deviceItem= lists.get(position);
            if (deviceItem!=null){
                // The id is appended to a fixed label, so a null id is shown as the text "null".
                holder.notes_info_text.setText("设备ID:"+deviceItem.getId());
                // Is_basic is compared as the string "1", which marks the default device; a null
                // value counts as not default.
                if ("1".equals(deviceItem.getIs_basic())){
                    holder.tv_water_num.setText(deviceItem.getName()+"(默认)");
                }else{
                    holder.tv_water_num.setText(deviceItem.getName());
                }

                holder.tv_notes_time.setText(deviceItem.getCreate_time());
                // Only reload the image when the recycled view shows a different one
                if (!TextUtils.isEmpty(deviceItem.getCover_path())){
                    // The cover path is kept as a tag so a recycled row that already shows this
                    // path is not rebound. Rows with an empty path clear the image and tag below.
                    if (holder.notes_icon.getTag(R.id.decive_img)==null||(!holder.notes_icon.getTag(R.id.decive_img).toString().equals(deviceItem.getCover_path()))){
                        holder.notes_icon.setTag(R.id.decive_img, deviceItem.getCover_path());
                        x.image().bind(holder.notes_icon,"https://www.site-host.example"+deviceItem.getCover_path());
                    }
                }else{
                    // The tag is cleared as well, so a later item with a cover path on this
                    // recycled view always triggers a load.
                    holder.notes_icon.setTag(R.id.decive_img, null);
                    holder.notes_icon.setImageDrawable(null);
                }

            }
        }
        return convertView;
    }
    /**
     * Caches every looked-up child view of one row. getView binds only four of them; the six
     * item_image views are looked up but not filled here.
     */
    class Holder{
        TextView notes_info_text;
        TextView tv_water_num;
        TextView tv_notes_time;
        ImageView notes_icon;
        ImageView item_image01;
        ImageView item_image02;
        ImageView item_image03;
        ImageView item_image04;
        ImageView item_image05;
        ImageView item_image06;
    }
}
