/*
 * Wraps one NewInfoBean as the data payload of a BaseEntity response, exposed through a plain
 * getter and setter.
 */
package com.melsatec.myapplication.domain;

/**
 * 获取新闻信息
 *
 */
public class NewInfoEntity extends BaseEntity {
	
	private static final long serialVersionUID = 1L;
	private NewInfoBean data;

	public NewInfoBean getData() {
		return data;
	}

	public void setData(NewInfoBean data) {
		this.data = data;
	}


}
