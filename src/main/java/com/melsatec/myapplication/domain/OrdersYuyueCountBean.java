package com.melsatec.myapplication.domain;

/**
 * 某天订单预约数量
 */
public class OrdersYuyueCountBean {

}
