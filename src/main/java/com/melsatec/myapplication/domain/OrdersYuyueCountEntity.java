/*
 * Wraps a per-day list of OrdersYuyueCountBean records as the data payload of a BaseEntity
 * response.
 */
package com.melsatec.myapplication.domain;

import java.util.List;

/**
 * 每天订单预约数量详情
 *
 */
public class OrdersYuyueCountEntity extends BaseEntity {

	/**
	 * {"code":0,"msg":"操作成功","data":[{"book_dates":1514390400,"yuyue_count":3},{"book_dates":1514822400,"yuyue_count":2}],"exe_time":"0.080125"}
	 * "data":[]
	 */

	private static final long serialVersionUID = 1L;
	/**
	 * May be an empty list, as in the second sample, or null if nothing was set; check both before
	 * indexing.
	 */
	private List<OrdersYuyueCountBean> data;

	public List<OrdersYuyueCountBean> getData() {
		return data;
	}

	public void setData(List<OrdersYuyueCountBean> data) {
		this.data = data;
	}
}
