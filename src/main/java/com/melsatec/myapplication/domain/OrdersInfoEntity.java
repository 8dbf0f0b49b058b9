/*
 * Wraps one OrdersInfoBean as the data payload of a BaseEntity response, exposed through a plain
 * getter and setter.
 */
package com.melsatec.myapplication.domain;

/**
 * 某个订单基本信息
 *
 */
public class OrdersInfoEntity extends BaseEntity {
	
	private static final long serialVersionUID = 1L;
	private OrdersInfoBean data;

	public OrdersInfoBean getData() {
		return data;
	}

	public void setData(OrdersInfoBean data) {
		this.data = data;
	}
	
}
