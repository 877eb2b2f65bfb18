/*
 * Same layout as HomeMVModel minus v_author: an image plus a list of video entries, all fields
 * Strings.
 */
package com.priterel.edu.two.model;

import java.util.ArrayList;

public class TopicModel {
    public int code;
    public int cost;
    public int expire;
    public String msg;
    public MVsData data;
    public class MVsData {
        public String t_img; //图片
        public ArrayList<MVdata> datalist;
    }
    /**
     * Non-static, so a new entry needs a TopicModel instance, written model.new MVdata().
     */
    public class MVdata {
        public String v_pos;
        public String v_name; //名字
        public String v_url; //106
        public String v_id; //e9f7ffa5-d7dd-48e5-87a9-f90e55a954d8
        public String v_pic; //图片
        public String v_duration; //000-00-00
        public String v_type; //类型
    }
}
