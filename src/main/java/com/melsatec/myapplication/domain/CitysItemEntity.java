/*
 * Server response carrying a list of cities, each with its name and initial letter, on top of the
 * shared code and message.
 */
package com.melsatec.myapplication.domain;

import java.util.List;

/**
 * 城市列表
 *
 */
public class CitysItemEntity extends BaseEntity {

    private static final long serialVersionUID = 1L;
    private List<CitysItemBean> dataArray;

    public List<CitysItemBean> getDataArray() {
        return dataArray;
    }

    /**
     * 城市
     */
    public class CitysItemBean {
        private String name;//城市名称
        private String letter;//城市拼音首字母

        public String getName() {
            return name;
        }

        public String getLetter() {
            return letter;
        }
    }
}
