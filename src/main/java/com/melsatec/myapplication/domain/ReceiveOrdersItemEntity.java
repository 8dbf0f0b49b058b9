/*
 * Wraps one page of orders under dataArray: the rows, the last page number and the total order
 * count, with both numbers as strings.
 */
package com.melsatec.myapplication.domain;

import java.util.List;

/**
 * 订单列表
 *
 */
public class ReceiveOrdersItemEntity extends BaseEntity {

    private static final long serialVersionUID = 1L;
    private ReceiveOrdersBean dataArray;

    public ReceiveOrdersBean getDataArray() {
        return dataArray;
    }

    /**
     * 分页数据
     */
    public class ReceiveOrdersBean {
        private List<ReceiveOrdersItemBean> data;
        private String last_page;//最后一页
        private String total;//订单总数

        public List<ReceiveOrdersItemBean> getData() {
            return data;
        }

        public String getLast_page() {
            return last_page;
        }

        public String getTotal() {
            return total;
        }
    }
}
