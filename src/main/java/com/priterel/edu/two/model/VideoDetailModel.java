/*
 * Holds a detailed video record: core fields plus two lists, vcountlist of entries and reclist of
 * related items with extra course fields. Every class implements Serializable, so the whole object
 * can pass through Java serialization.
 */
package com.priterel.edu.two.model;

import java.io.Serializable;
import java.util.ArrayList;

public class VideoDetailModel implements Serializable {
    public int code;
    public int cost;
    public int expire;
    public String msg;
    public VideoDetail data;
    /**
     * Non-static inner classes keep a hidden reference to their enclosing VideoDetailModel, so
     * serializing any one of them also writes that outer object.
     */
    public class VideoDetail implements Serializable {
        public String v_name; //名字
        public String v_id; //cid
        public String v_cur;
        public String v_pic;
        public String v_type; //2-专辑 3-视频
        public String v_playurl;
        public String v_info;
        public String v_bkg;
        public ArrayList<CountData> vcountlist;
        public ArrayList<RecData> reclist;
    }
    public class CountData implements Serializable {
        public String v_id; //vid
        public String v_name; //名字
        public String v_type; //2-专辑 3-视频
        public String v_url;
    }
    /**
     * Adds position, picture, duration and the course, edition, grade and unit fields that
     * CountData lacks.
     */
    public class RecData implements Serializable {
        public String v_id; //vid
        public String v_name; //名字
        public String v_type; //2-专辑 3-视频 1-专题
        public String v_url;
        public String v_pos;
        public String v_pic;
        public String v_duration;
        public String course;
        public String courseedition;
        public String courseid;
        public String grade;
        public String unitname;
    }
}
