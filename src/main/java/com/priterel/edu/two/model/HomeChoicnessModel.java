/*
 * Holds an envelope whose payload has an ad field and two lists, twolist and onelist, that share
 * the same ChoicenessBean shape and differ only by which list holds them.
 */
package com.priterel.edu.two.model;

import java.util.ArrayList;

public class HomeChoicnessModel {
    public int code;
    public int cost;
    public int expire;
    public String msg;
    public ChoicesData data;
    public class ChoicesData {
        public String ad;
        public ArrayList<ChoicenessBean> twolist;
        public ArrayList<ChoicenessBean> onelist;
    }
    public class ChoicenessBean {
        public String v_pos; //1
        public String v_name; //名字
        public String v_pic_url; //106
        public String v_id; //e9f7ffa5-d7dd-48e5-87a9-f90e55a954d8
        public String v_intent_type;
        public String v_intent_value;
        public String v_pic_layer;
        /**
         * The only field here that the HomeAlbumModel item lacks; like the rest it is text and
         * needs parsing for any size calculation.
         */
        public String v_width;
    }
}
