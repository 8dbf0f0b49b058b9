/*
 * Holds a lock body's measurements and options as strings with getters only, so parse the lengths
 * before any arithmetic.
 */
package com.melsatec.myapplication.domain;

/**
 * 锁体测量数据
 */
public class LockInfoBean {

    private String id;
    private String ceDang_A;//A.侧挡片的长度(毫米)
    private String ceDang_B;//B.侧挡片的长度(毫米)
    private String menHou_C;//C.门的总厚度(毫米)
    /**
     * The flag is text, so test it against "1" rather than treating it as a boolean.
     */
    private String is_hook;//1：带天地钩
    private String is_falseLock;//1：带假锁
    private String describe;//备注

    public String getId() {
        return id;
    }

    public String getCeDang_A() {
        return ceDang_A;
    }

    public String getCeDang_B() {
        return ceDang_B;
    }

    public String getMenHou_C() {
        return menHou_C;
    }

    public String getIs_hook() {
        return is_hook;
    }

    public String getIs_falseLock() {
        return is_falseLock;
    }

    public String getDescribe() {
        return describe;
    }
}
