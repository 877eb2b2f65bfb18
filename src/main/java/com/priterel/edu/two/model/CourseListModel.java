/*
 * Holds a named video with its list of entries; every class here implements Serializable, so the
 * whole tree can go through Java serialization.
 */
package com.priterel.edu.two.model;

import java.io.Serializable;
import java.util.ArrayList;

public class CourseListModel implements Serializable {
    public int code;
    public int cost;
    public int expire;
    public String msg;
    public VideoDetail data;
    /**
     * Being a non-static inner class, each instance keeps a hidden reference to its enclosing
     * CourseListModel, which is serialized along with it.
     */
    public class VideoDetail implements Serializable {
        public String v_name;
        public ArrayList<CourseData> vcountlist;
    }
    public class CourseData implements Serializable{
        public String v_id;
        public String v_name;
        public String v_type;
        public String v_url;
    }
}
