/*
 * Holds an envelope whose payload splits units into two lists, basics and enhanced, both built
 * from the same Unitdata shape.
 */
package com.priterel.edu.two.model;

import java.util.ArrayList;

public class CourseUnitModel {
    public int code;
    public int cost;
    public int expire;
    public String msg;
    public CourseData data;

    /**
     * Either list may be null independently, since neither field has an initializer.
     */
    public class CourseData {
        public ArrayList<Unitdata> basicslist;
        public ArrayList<Unitdata> enhancedlist;
    }
    public class Unitdata {
        public String unit_id;
        public String unit_name;
        public String unit_pic;
    }
}
