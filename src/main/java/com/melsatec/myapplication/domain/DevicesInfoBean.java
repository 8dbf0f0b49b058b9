/*
 * Holds one device's details as string fields with getters only, so nothing in this class sets
 * them and each stays null until filled from outside it.
 */
package com.melsatec.myapplication.domain;

/**
 * 设备详情
 */
public class DevicesInfoBean {

    private String id;//设备id
    private String name;
    private String device_model;//型号
    private String device_suid;
    private String device_suser;
    private String device_spwd;
    private String device_duid;
    private String cover_path;//设备图片
    /**
     * The flag is text, so test it with "1".equals(is_basic); a null value then reads as not
     * default.
     */
    private String is_basic;//1：默认设备
    private String create_time;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDevice_model() {
        return device_model;
    }

    public String getDevice_suid() {
        return device_suid;
    }

    public String getDevice_suser() {
        return device_suser;
    }

    public String getDevice_spwd() {
        return device_spwd;
    }

    public String getDevice_duid() {
        return device_duid;
    }

    public String getCover_path() {
        return cover_path;
    }

    public String getIs_basic() {
        return is_basic;
    }

    public String getCreate_time() {
        return create_time;
    }
}
