/*
 * Declares one no-argument callback, onPagerClick, that implementers must provide.
 */
package com.melsatec.myapplication.base;

public interface OnPagerImageClickListener {
    void onPagerClick();
}
