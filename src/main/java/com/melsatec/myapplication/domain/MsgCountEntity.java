/*
 * Carries a single count in data as a string, null until filled; parse it before comparing.
 */
package com.melsatec.myapplication.domain;

/**
 * 新消息/新订单数量, data 为数量
 *
 */
public class MsgCountEntity extends BaseEntity {

    private static final long serialVersionUID = 1L;
    private String data;

    public String getData() {
        return data;
    }
}
