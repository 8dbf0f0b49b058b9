/*
 * Wraps the list of installation service types, each an id and name pair held by the non-static
 * inner OrdersTypeBean.
 */
package com.melsatec.myapplication.domain;

import java.util.List;

/**
 * 安装服务类型
 *
 */
public class OrdersTypeEntity extends BaseEntity {

    private static final long serialVersionUID = 1L;
    private List<OrdersTypeBean> data;

    public List<OrdersTypeBean> getData() {
        return data;
    }

    /**
     * 安装服务类型详情
     */
    public class OrdersTypeBean {
        /**
         * The id is kept as text, like every id in these beans.
         */
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
