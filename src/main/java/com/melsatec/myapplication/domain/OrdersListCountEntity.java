/*
 * Wraps one OrdersListCountBean as the data payload of a BaseEntity response. toString builds a
 * JSON-like text around that payload.
 */
package com.melsatec.myapplication.domain;

/**
 * 订单数量
 *
 */
public class OrdersListCountEntity extends BaseEntity {

	/**
	 * {"code":0,"msg":"操作成功","data":{"quanbu":"2","yianzhuang":"0","weianzhuang":"0","weifukuan":"1","yifukuan":"1"},"exe_time":"1.734340"}
	 * {"code":0,"msg":"操作成功","data":{"quanbu":"0","yianzhuang":"0","weianzhuang":"0","weifukuan":"0","yifukuan":"0"},"exe_time":"1.151997"}
	 */

	private static final long serialVersionUID = 1L;
	private OrdersListCountBean data;

	public OrdersListCountBean getData() {
		return data;
	}

	public void setData(OrdersListCountBean data) {
		this.data = data;
	}

	/**
	 * Only data varies; code, msg and exe_time are fixed literals. String concatenation calls
	 * data's own toString, and a null data prints as null.
	 */
	@Override
	public String toString() {
		return "{" +
				"\"code\":0" +
				",\"msg\":\"操作成功\"" +
				",\"data\":" + data +
				",\"exe_time\":\"1.734340\"" +
				'}';
	}
}
