/*
 * Holds one news or message item for a list row: title, summary, cover image, time and read
 * status, all strings.
 */
package com.melsatec.myapplication.domain;

/**
 * 新闻/消息详情
 */
public class NewsItemInfoBean {

    private String id;
    private String name;//标题
    private String describe;//简介
    private String cover_img;//封面图
    private String create_time;
    /**
     * The status is text, so test "0" with equals, not with a numeric comparison.
     */
    private String message_status;//0：未读 1：已读

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescribe() {
        return describe;
    }

    public String getCover_img() {
        return cover_img;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getMessage_status() {
        return message_status;
    }
}
