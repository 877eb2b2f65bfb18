/*
 * Holds an envelope plus a list of editions, each pairing a course id with a display name.
 */
package com.priterel.edu.two.model;

import java.util.ArrayList;

public class CourseEditionModel {
    public int code;
    public int cost;
    public int expire;
    public String msg;
    public CourseEditionData data;
    public class CourseEditionData {
        /**
         * Null unless filled in; no default empty list is created.
         */
        public ArrayList<Editiondata> datalist;
    }
    public class Editiondata {
        public String courseid;
        public String name;
    }
}
