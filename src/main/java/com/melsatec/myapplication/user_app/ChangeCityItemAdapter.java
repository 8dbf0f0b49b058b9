/*
 * Feeds cities to an AdapterView, one row each, with a letter header above the first city of each
 * group. Groups are keyed by the uppercase first character of each city's letter, and
 * getPositionForSection finds a group's first row.
 */
package com.melsatec.myapplication.user_app;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melsatec.myapplication.R;
import com.melsatec.myapplication.domain.CitysItemEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市列表适配器，按首字母分组显示
 */
public class ChangeCityItemAdapter extends BaseAdapter {
    private List<CitysItemEntity.CitysItemBean> lists = new ArrayList<>();
    private Context mContext;

    public ChangeCityItemAdapter(Context context) {
        mContext = context;
    }

    /**
     * Stores the given list itself and redraws; a null list shows no rows.
     */
    public void setList(List<CitysItemEntity.CitysItemBean> lists) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // Row views are recycled, so header visibility below is set in both branches to clear
        // state left over from an earlier row.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.change_city_item_layout, null);
            holder = new Holder();
            holder.tv_city_letter = (TextView) convertView.findViewById(R.id.tv_city_letter);
            holder.tv_city_name = (TextView) convertView.findViewById(R.id.tv_city_name);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        CitysItemEntity.CitysItemBean cityItem = lists.get(position);
        holder.tv_city_name.setText(cityItem.getName());
        //每组第一个城市显示首字母
        if (position == 0 || getSectionForPosition(position) != getSectionForPosition(position - 1)) {
            // Letters "a", "A", "b" give sections 65, 65, 66, so headers appear above rows 0 and
            // 2; the header shows the raw letter, so row 0 reads "a".
            holder.tv_city_letter.setVisibility(View.VISIBLE);
            holder.tv_city_letter.setText(cityItem.getLetter());
        } else {
            holder.tv_city_letter.setVisibility(View.GONE);
        }
        return convertView;
    }

    //城市首字母（大写）
    private int getSectionForPosition(int position) {
        String letter = lists.get(position).getLetter();
        // Returns the character code, for example "b" gives 'B' = 66; an empty or null letter
        // gives -1, so such cities form their own group.
        return TextUtils.isEmpty(letter) ? -1 : Character.toUpperCase(letter.charAt(0));
    }

    /**
     * 首字母为 section 的第一个城市的位置，没有时返回-1
     */
    public int getPositionForSection(int section) {
        // A linear scan that returns the first match; section is a character code, so look up
        // letter "C" with 'C' (67).
        for (int i = 0; i < getCount(); i++) {
            if (getSectionForPosition(i) == section) {
                return i;
            }
        }
        return -1;
    }

    class Holder {
        TextView tv_city_letter;
        TextView tv_city_name;
    }
}
