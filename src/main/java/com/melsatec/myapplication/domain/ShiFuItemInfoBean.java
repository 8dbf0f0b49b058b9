/*
 * Holds one worker's id, name, phone, installation type and area, plus completed and uncompleted
 * order counts that callers may overwrite.
 */
package com.melsatec.myapplication.domain;

/**
 * 工人师傅详情
 */
public class ShiFuItemInfoBean {

    private String id;//工人师傅工号id
    private String nickname;
    private String mobile;
    private String setup_type_txt;
    private String setup_area_txt;
    /**
     * Both counts start as "0" rather than null when the object is built by its constructor; the
     * setters replace them with any text.
     */
    private String setup_number = "0";//已完成安装订单数量
    private String setup_number_not = "0";//未完成安装订单数量

    public String getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getMobile() {
        return mobile;
    }

    public String getSetup_type_txt() {
        return setup_type_txt;
    }

    public String getSetup_area_txt() {
        return setup_area_txt;
    }

    public String getSetup_number() {
        return setup_number;
    }

    public void setSetup_number(String setup_number) {
        this.setup_number = setup_number;
    }

    public String getSetup_number_not() {
        return setup_number_not;
    }

    public void setSetup_number_not(String setup_number_not) {
        this.setup_number_not = setup_number_not;
    }
}
