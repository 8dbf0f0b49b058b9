/*
 * Wraps one LockInfoBean as the data payload of a BaseEntity response, exposed through a plain
 * getter and setter.
 */
package com.melsatec.myapplication.domain;

/**
 * 获取锁待足迹信息
 *
 */
public class LockInfoEntity extends BaseEntity {
	
	private static final long serialVersionUID = 1L;
	private LockInfoBean data;

	public LockInfoBean getData() {
		return data;
	}

	public void setData(LockInfoBean data) {
		this.data = data;
	}


}
