/*
 * Lists messages with title, time and read status, and lets each row open the message or delete it
 * on the server. getView binds a recycled row and attaches click listeners that capture the row's
 * item and position. The delete listener calls setArticleMessageDel, which posts the request and,
 * when the reply code matches, removes that same item from the list and redraws. The user name
 * read in the constructor is the prefix of the preferences key that holds the user token sent with
 * the request.
 */
package com.melsatec.myapplication.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melsatec.myapplication.R;
import com.melsatec.myapplication.activity.MsgItemInfoActivity;
import com.melsatec.myapplication.domain.BaseEntity;
import com.melsatec.myapplication.domain.NewsItemInfoBean;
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

public class MsgItemAdapter extends BaseAdapter {
	private List<NewsItemInfoBean> lists = new ArrayList<NewsItemInfoBean>();
	private Context mContext;
	private String userName = "";

	public MsgItemAdapter(Context mContext) {
		this.mContext = mContext;
		userName = CacheUtils.getSharePreStr(mContext,
				"IS_SAVE_TEL");
	}

	public void setList(List<NewsItemInfoBean> lists) {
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
			convertView = View.inflate(mContext, R.layout.msg_item_layout, null);
			holder = new Holder();
			holder.msg_item_layout = (RelativeLayout) convertView
					.findViewById(R.id.msg_item_layout);
			holder.tv_msg_title = (TextView) convertView
					.findViewById(R.id.tv_msg_title);
			holder.tv_msg_time = (TextView) convertView
					.findViewById(R.id.tv_msg_time);
			holder.tv_msg_status = (TextView) convertView
					.findViewById(R.id.tv_msg_status);
			holder.msg_item_del = (Button) convertView
					.findViewById(R.id.msg_item_del);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		if (lists != null && !lists.isEmpty()) {
			final NewsItemInfoBean msgItem = lists.get(position);
			if (msgItem != null) {

				holder.tv_msg_title.setText(msgItem.getName());

				holder.tv_msg_time.setText(msgItem.getCreate_time());

				// Status "0" shows red unread text and "1" shows grey read text; any other value
				// leaves whatever text and colour the recycled row already had.
				if (msgItem.getMessage_status().equals("0")) {

					holder.tv_msg_status.setText("未读");
					holder.tv_msg_status.setTextColor(Color.parseColor("#FF0000"));
				} else if (msgItem.getMessage_status().equals("1")) {
					holder.tv_msg_status.setText("已读");
					holder.tv_msg_status.setTextColor(Color.parseColor("#999999"));
				}

				// Listeners are replaced on every bind, so a recycled row acts on the item at its
				// current position rather than the one it showed before.
				holder.msg_item_del.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						setArticleMessageDel(msgItem.getId(), position);
					}
				});

				holder.msg_item_layout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent itemInfo = new Intent(mContext, MsgItemInfoActivity.class);
						if (msgItem != null) {
							itemInfo.putExtra("article_id", msgItem.getId());
							mContext.startActivity(itemInfo);
						}
					}
				});
			}
		}

		return convertView;
	}

	class Holder {
		RelativeLayout msg_item_layout;
		TextView tv_msg_title;
		TextView tv_msg_time;
		TextView tv_msg_status;
		Button msg_item_del;
	}

	/**
	 * 删除消息
	 *
	 * @param msgID
	 */
	public void setArticleMessageDel(String msgID, final int position) {
		//按点击时的那一条删除，应答回来时列表可能已经变了
		final NewsItemInfoBean item = lists.get(position);
		RequestParams params = new RequestParams(
				"https://www.appserver.example/api.php/App/articleMessageDel.html");
		try {

			// The token is the JSON {"mid":"<id>"}, turned into UTF-8 bytes and then Base64; if
			// getBytes throws, the exception is printed and the post below still runs with
			// whatever parameters were added before the failure.
			params.addBodyParameter(
					"token",
					Base64.encodeToString(
							("{\"mid\":\"" + msgID + "\"}").getBytes("utf-8"),
							Base64.DEFAULT));
			params.addBodyParameter("access_token", Constants.accessToken());
			params.addBodyParameter("user_token", CacheUtils.getSharePreStr(
					mContext,
					userName + "USER_TOKEN"));
			// Asks xUtils to send the body parameters as JSON content rather than as form fields.
			params.setAsJsonContent(true);

		} catch (Exception e) {
			e.printStackTrace();
		}
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				System.out.println("MsgItemAdapter 数据请求成功：" + result);

				if (!TextUtils.isEmpty(result)) {
					Gson gson = new Gson();
					BaseEntity entity = gson.fromJson(result, BaseEntity.class);
					// Only this reply code counts as a deletion; other codes leave the list
					// unchanged, and request errors are only printed.
					if (entity.getCode() == BackCode.Back_ArticleMessageDel) {
						ToastUtil.show("消息已删除!");

						if (lists != null && !lists.isEmpty()) {
							// remove(Object) matches by equals rather than by index, so shifted
							// rows don't change the target; if setList swapped in a list without
							// this item, nothing is removed but the list still redraws.
							lists.remove(item);
							notifyDataSetChanged();
						}
					}
				}

			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {

				System.out.println("MsgItemAdapter 数据请求失败！" + ex);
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
