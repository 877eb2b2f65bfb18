/*
 * Holds a paged list of course entries: totalpage sits beside the envelope fields, and data wraps
 * the course list.
 */
package com.priterel.edu.two.model;

import java.util.ArrayList;

public class CollectCourseModel {
    public int code;
    public int cost;
    public int totalpage;
    public String msg;
    public CollCourseData data;
    public class CollCourseData {
        /**
         * Null until assigned, since the field has no initializer; check both data and courselist
         * before iterating.
         */
        public ArrayList<CollCourse> courselist;
    }

    public class CollCourse {
        public String v_id;
        public String v_name;
        public String v_pub;
        public String v_url;
    }
}
