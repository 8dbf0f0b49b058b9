/*
 * Holds a list of news category records, each with numeric id, status and pid plus name and title
 * text.
 */
package com.melsatec.myapplication.domain;

import java.util.List;

public class NewsCategoryBean {

    public List<NewsCategoryData> Category;

    public class NewsCategoryData{
        public int id;
        public String name;
        public String title;
        public int status;
        public int pid;
    }

}
