/*
 * Wraps one page of worker entries under dataArray with last_page as a string, the same paging
 * shape as the news wrapper.
 */
package com.melsatec.myapplication.domain;

import java.util.List;

/**
 * 师傅列表
 *
 */
public class UsersItemEntity extends BaseEntity {

    private static final long serialVersionUID = 1L;
    private UsersItemBean dataArray;

    public UsersItemBean getDataArray() {
        return dataArray;
    }

    /**
     * 分页数据
     */
    public class UsersItemBean {
        private List<UsersItemInfoBean> data;
        private String last_page;//最后一页

        public List<UsersItemInfoBean> getData() {
            return data;
        }

        public String getLast_page() {
            return last_page;
        }
    }
}
