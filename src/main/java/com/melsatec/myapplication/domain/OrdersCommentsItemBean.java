/*
 * Holds one order remark's text and submit time as strings.
 */
package com.melsatec.myapplication.domain;

/**
 * 订单备注
 */
public class OrdersCommentsItemBean {

    private String msg;//备注内容
    private String add_time;//提交时间

    public String getMsg() {
        return msg;
    }

    public String getAdd_time() {
        return add_time;
    }
}
