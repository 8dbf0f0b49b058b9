/*
 * Carries the url string returned for an uploaded image, with a getter only.
 */
package com.melsatec.myapplication.domain;

/**
 * 上传图片返回
 *
 */
public class UploadImgBean extends BaseEntity {

    private static final long serialVersionUID = 1L;
    private String url;//图片相对路径

    public String getUrl() {
        return url;
    }
}
