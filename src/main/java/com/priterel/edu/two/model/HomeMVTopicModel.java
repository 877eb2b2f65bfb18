/*
 * Same envelope and list layout as HomeMVModel, except that MVdata is a static nested class and
 * v_type is an int.
 */
package com.priterel.edu.two.model;

import java.util.ArrayList;

public class HomeMVTopicModel {
    public int code;
    public int cost;
    public int expire;
    public String msg;
    public MVsData data;
    public class MVsData {
        public String t_img;
        public ArrayList<MVdata> datalist;
    }
    /**
     * Static, so entries can be created without an outer object, written new
     * HomeMVTopicModel.MVdata().
     */
    public static class MVdata {
        public String v_pos; //1
        public String v_name; //名字
        public String v_url; //106
        public String v_id; //e9f7ffa5-d7dd-48e5-87a9-f90e55a954d8
        public String v_pic;
        public String v_duration; //000-00-00
        public String v_author;
        /**
         * An int defaults to 0 when unset, whereas the String v_type in the other models defaults
         * to null.
         */
        public int v_type; //类型
    }
}
