/*
 * Holds an envelope whose payload is a title image plus a list of video entries; v_pos, v_duration
 * and v_type are Strings, so any numeric use needs parsing first.
 */
package com.priterel.edu.two.model;

import java.util.ArrayList;

public class FullVideoRecModel {
    public int code;
    public int cost;
    public int expire;
    public String msg;
    public MVsData data;
    public class MVsData {
        public String t_img;
        public ArrayList<MVdata> datalist;
    }
    public class MVdata {
        public String v_pos; //1
        public String v_name; //名字
        public String v_url; //106
        public String v_id; //e9f7ffa5-d7dd-48e5-87a9-f90e55a954d8
        public String v_screen_shot;
        public String v_duration; //000-00-00
        /**
         * Kept as a String, unlike the int v_type in HomeMVTopicModel, so values from the two
         * models cannot be compared without conversion.
         */
        public String v_type; //类型1 专题 2 专辑 3 视频 4 游戏
    }
}
