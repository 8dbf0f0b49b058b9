/*
 * Holds one row of the order list: ids, dates, status texts, amounts, customer and worker
 * contacts, all as strings. Only status_txt and btn_status have setters, so those two display
 * texts can be rewritten after loading while every other field stays as received.
 */
package com.melsatec.myapplication.domain;

/**
 * 订单列表项
 */
public class ReceiveOrdersItemBean {

    private String id;//订单id
    private String add_time;//订单生成日期
    /**
     * The status code is kept as text next to its display name status_txt, so compare codes with
     * equals.
     */
    private String status;//订单状态
    private String status_txt;//状态名称
    private String btn_status;//按钮文字
    private String source_txt;//来源
    /**
     * The flag is text, so test it against "1".
     */
    private String level;//1：显示等级标识
    /**
     * count and order_amount are strings; parse them before any sum, and expect parsing to fail on
     * a null or empty value.
     */
    private String count;//套数
    private String order_amount;
    private String setup_type_txt;
    private String setup_type_class_txt;
    private String payment_type;//支付类型
    private String payment_time;//支付时间
    private String booktime;//预约时间
    private String complete_time;//安装完成时间
    private String citys_txt;
    private String districts_txt;
    private String customer_name;
    private String customer_phone;
    private String customer_address;
    private String parentNickname;//派单师傅
    private String parentMobile;
    private String worker_name;//转派师傅
    private String worker_mobile;
    /**
     * The count is held as text, so parse it before testing whether there are any remarks.
     */
    private String usersReturnLogStatus;//备注数量

    public String getId() {
        return id;
    }

    public String getAdd_time() {
        return add_time;
    }

    public String getStatus() {
        return status;
    }

    public String getStatus_txt() {
        return status_txt;
    }

    /**
     * Replaces the status label in place; status is left unchanged, so after this call the code
     * and its label can disagree.
     */
    public void setStatus_txt(String status_txt) {
        this.status_txt = status_txt;
    }

    public String getBtn_status() {
        return btn_status;
    }

    /**
     * Replaces the button text in place; no other field changes with it.
     */
    public void setBtn_status(String btn_status) {
        this.btn_status = btn_status;
    }

    public String getSource_txt() {
        return source_txt;
    }

    public String getLevel() {
        return level;
    }

    public String getCount() {
        return count;
    }

    public String getOrder_amount() {
        return order_amount;
    }

    public String getSetup_type_txt() {
        return setup_type_txt;
    }

    public String getSetup_type_class_txt() {
        return setup_type_class_txt;
    }

    public String getPayment_type() {
        return payment_type;
    }

    public String getPayment_time() {
        return payment_time;
    }

    public String getBooktime() {
        return booktime;
    }

    public String getComplete_time() {
        return complete_time;
    }

    public String getCitys_txt() {
        return citys_txt;
    }

    public String getDistricts_txt() {
        return districts_txt;
    }

    public String getCustomer_name() {
        return customer_name;
    }

    public String getCustomer_phone() {
        return customer_phone;
    }

    public String getCustomer_address() {
        return customer_address;
    }

    public String getParentNickname() {
        return parentNickname;
    }

    public String getParentMobile() {
        return parentMobile;
    }

    public String getWorker_name() {
        return worker_name;
    }

    public String getWorker_mobile() {
        return worker_mobile;
    }

    public String getUsersReturnLogStatus() {
        return usersReturnLogStatus;
    }
}
