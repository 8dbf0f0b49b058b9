/*
 * Wraps one page of news or message items under dataArray, pairing the item list with last_page as
 * a string for paging checks.
 */
package com.melsatec.myapplication.domain;

import java.util.List;

/**
 * 新闻/消息列表
 *
 */
public class NewsItemEntity extends BaseEntity {

    private static final long serialVersionUID = 1L;
    private NewsItemBean dataArray;

    public NewsItemBean getDataArray() {
        return dataArray;
    }

    /**
     * 分页数据
     */
    public class NewsItemBean {
        private List<NewsItemInfoBean> data;
        private String last_page;//最后一页

        public List<NewsItemInfoBean> getData() {
            return data;
        }

        public String getLast_page() {
            return last_page;
        }
    }
}
