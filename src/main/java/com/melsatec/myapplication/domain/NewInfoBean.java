/*
 * Holds one news entry's name, creation time and content as strings, readable through getters
 * only.
 */
package com.melsatec.myapplication.domain;

/**
 * 新闻信息
 */
public class NewInfoBean {

    private String name;
    private String create_time;
    private String content;

    public String getName() {
        return name;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getContent() {
        return content;
    }
}
