/*
 * Plain holder of two public ints: a data length and startcode.
 */
package com.melsatec.myapplication.utils;

public class CustomBufferHead {
    /**
     * length 数据的长度
     */
    public int length;
    public int startcode;
}
