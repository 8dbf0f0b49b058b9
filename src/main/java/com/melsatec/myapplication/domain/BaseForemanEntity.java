/*
 * Response wrapper extending BaseEntity whose dataArray list holds UsersItemInfoBean entries, read
 * and replaced through a plain getter and setter.
 */
package com.melsatec.myapplication.domain;

import java.util.List;

public class BaseForemanEntity  extends BaseEntity{

    /**
     * 业务员
     */
    private List<UsersItemInfoBean> dataArray;



    public List<UsersItemInfoBean> getDataArray() {
        return dataArray;
    }

    public void setDataArray(List<UsersItemInfoBean> dataArray) {
        this.dataArray = dataArray;
    }

}
