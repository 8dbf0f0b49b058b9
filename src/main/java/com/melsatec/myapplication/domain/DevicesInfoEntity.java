/*
 * Wraps a list of device details in the data field, and getData returns null until that field is
 * filled.
 */
package com.melsatec.myapplication.domain;

import java.util.List;

/**
 * 设备列表
 *
 */
public class DevicesInfoEntity extends BaseEntity {

    private static final long serialVersionUID = 1L;
    private List<DevicesInfoBean> data;

    public List<DevicesInfoBean> getData() {
        return data;
    }
}
