/*
 * Wraps a page of order remarks under dataArray; unlike the other paged wrappers here, it carries
 * no last_page field.
 */
package com.melsatec.myapplication.domain;

import java.util.List;

/**
 * 订单备注列表
 *
 */
public class OrdersCommentsEntity extends BaseEntity {

    private static final long serialVersionUID = 1L;
    private OrdersCommentsBean dataArray;

    public OrdersCommentsBean getDataArray() {
        return dataArray;
    }

    /**
     * 分页数据
     */
    public class OrdersCommentsBean {
        private List<OrdersCommentsItemBean> data;

        public List<OrdersCommentsItemBean> getData() {
            return data;
        }
    }
}
