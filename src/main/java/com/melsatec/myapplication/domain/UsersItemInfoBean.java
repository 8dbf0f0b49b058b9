/*
 * Holds one worker or salesperson row: id, name, phone, avatar, installation type and installed
 * count, all strings with getters only.
 */
package com.melsatec.myapplication.domain;

/**
 * 师傅/业务员详情
 */
public class UsersItemInfoBean {

    private String id;
    private String nickname;
    private String mobile;
    private String user_img;
    private String setup_type;//安装类型
    /**
     * The count is text; parse it before arithmetic, and expect null if it is absent.
     */
    private String setup_num;//已安装数量

    public String getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getMobile() {
        return mobile;
    }

    public String getUser_img() {
        return user_img;
    }

    public String getSetup_type() {
        return setup_type;
    }

    public String getSetup_num() {
        return setup_num;
    }
}
