/*
 * Status code and message common to server responses; subclasses add their payload, and the fields
 * are read only through getters.
 */
package com.melsatec.myapplication.domain;

import java.io.Serializable;

/**
 * 接口返回的公共部分: code 为状态码, msg 为提示信息
 *
 */
public class BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    private int code;//状态码
    private String msg;//提示信息

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
