/*
 * Supplies the rows of the side-menu device list from a list set by setList, which replaces the
 * list and redraws. getView reuses an inflated row through its Holder and writes the device id,
 * the name (with a suffix when is_basic is "1") and a cover image. The image is loaded only when
 * the path stored on the view differs from the new one.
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

public class LeftDeviceItemAdapter extends BaseAdapter {
	/**
	 * May become null through setList; getCount then returns zero, so no row is requested.
	 */
	private List<DevicesInfoBean> lists = new ArrayList<DevicesInfoBean>();
	private Context mContext;

	public LeftDeviceItemAdapter(Context mContext) {
		this.mContext = mContext;
	}

	public void setList(List<DevicesInfoBean> lists) {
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
		// The Holder is built once per inflated row and kept in its tag; recycled rows read it
		// back instead of searching the view tree.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.left_menu_device_item,
					null);
			holder = new Holder();
			holder.tv_id = (TextView) convertView.findViewById(R.id.tv_id);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.decive_img = (ImageView) convertView.findViewById(R.id.decive_img);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		if (lists != null && !lists.isEmpty()) {
			DevicesInfoBean deviceItem = lists.get(position);
			if (deviceItem != null) {
				holder.tv_id.setText("设备ID:" + deviceItem.getId());

				if ("1".equals(deviceItem.getIs_basic())) {
					holder.tv_name.setText(deviceItem.getName() + "(默认)");
				} else {
					holder.tv_name.setText(deviceItem.getName());
				}
				// Only reload the image when the cover path bound to this view changed
				if(!TextUtils.isEmpty(deviceItem.getCover_path()) && (holder.decive_img.getTag(R.id.decive_img) == null || !holder.decive_img.getTag(R.id.decive_img).toString().equals(deviceItem.getCover_path()))){
					// Tagging the view with the cover path before binding lets the check above
					// compare against it when this view is reused, so rebinding the same path
					// leaves the current image untouched.
					holder.decive_img.setTag(R.id.decive_img,deviceItem.getCover_path());
					x.image().bind(holder.decive_img,"https://www.appserver.example" + deviceItem.getCover_path());
				} else if (TextUtils.isEmpty(deviceItem.getCover_path())) {
					// With no path the row must not keep another device's picture, so the tag and
					// the drawable are both cleared.
					holder.decive_img.setTag(R.id.decive_img, null);
					holder.decive_img.setImageDrawable(null);
				}
			}
		}

		return convertView;
	}

	class Holder {
		TextView tv_id;
		TextView tv_name;
		ImageView decive_img;
	}
}
