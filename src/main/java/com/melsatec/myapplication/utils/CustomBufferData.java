/*
 * Mutable pair of a header object and a raw byte payload, both null until set.
 */
package com.melsatec.myapplication.utils;

public class CustomBufferData {
    public CustomBufferHead head = null;
    public byte[] data = null;
}
